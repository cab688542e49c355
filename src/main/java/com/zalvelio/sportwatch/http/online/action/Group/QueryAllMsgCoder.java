/*
 * Requests messages of the types the caller picks and splits the data object of the reply into two
 * lists, packed into one AllMsgEntity. Comment and praise entries go into one combined list, and
 * join-group messages go into a separate one. The factory copies the varargs into msgTypeList,
 * which onPrepareData sends as a JSON array.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.msg.AllMsgEntity;
import com.elbevik.android4g2.entities.msg.JoinGroupMsg;
import com.elbevik.android4g2.entities.sync.CommentMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询消息（点赞、评论；加入小组的消息）
public class QueryAllMsgCoder extends BaseBusinessCoder<AllMsgEntity> {

	/**
	 * Keeps the order of the varargs; a call with no types sends an empty msgType array.
	 */
	private List<String> msgTypeList = new ArrayList<String>();
	private QueryAllMsgCoder(Context context) {
		super(context);
		setService("user.queryAllMsg");
	}

	public static QueryAllMsgCoder newInstance(Context context,String... msgTypes) {
		QueryAllMsgCoder coder = new QueryAllMsgCoder(context);
		for (String s : msgTypes) {
			coder.msgTypeList.add(s);
		}
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
      JSONArray array = new JSONArray();
      for(int i = 0;i<msgTypeList.size();i++){
    	  array.put(msgTypeList.get(i));
      }
      jsonObj.put("msgType", array);
	}

	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// Here data is parsed as a JSON object string, not as an array like in the list coders.
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			AllMsgEntity entity = new AllMsgEntity();
			try {
				JSONObject json = new JSONObject(data);
				JSONArray commentsArrays = json.optJSONArray("comments");
				JSONArray praiseArrays = json.optJSONArray("praise");
				// Comment entries are added first and praise entries after them, in one list;
				// setIsPraise marks which source array each entry came from.
				List<CommentMsg> comments = new ArrayList<CommentMsg>();
				if(commentsArrays!=null){
					for (int i=0;i<commentsArrays.length();i++){
						String comment =  commentsArrays.getString(i);
						CommentMsg cmsg = JsonUtils.toObject(comment, CommentMsg.class);
						cmsg.setIsPraise(1);
						comments.add(cmsg);
					}
				}
				
				if(praiseArrays!=null){
					for (int i=0;i<praiseArrays.length();i++){
						String praise =  praiseArrays.getString(i);
						CommentMsg cmsg = JsonUtils.toObject(praise, CommentMsg.class);
						cmsg.setIsPraise(0);
						comments.add(cmsg);
					}
				}
				
				entity.setPraiseAndCommentList(comments);
				
				// If joinMsg is absent, setJoinGroupMsgList is never called, so the entity keeps
				// whatever default that list has.
				JSONArray joinMsgArrays = json.optJSONArray("joinMsg");
				if(joinMsgArrays!=null){
					List<JoinGroupMsg> joinGroupMsgList = new ArrayList<JoinGroupMsg>();
					for(int i=0;i<joinMsgArrays.length();i++){
						JoinGroupMsg joinGroupMsg = JsonUtils.toObject(joinMsgArrays.getString(i), JoinGroupMsg.class);
						joinGroupMsgList.add(joinGroupMsg);
					}
					entity.setJoinGroupMsgList(joinGroupMsgList);
				}
				
				callbackSuccess(entity);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackFail(-2, "data is null");
			}
		} else {
			callbackFail(-2, "data is null");
		}
	}
}

/*
 * Fetches new-message tips unencrypted but with the session id attached, and turns the "data"
 * payload into one list of CommentMsg. Entries from the "comments" array come first, then entries
 * from "praise". Each entry is tagged with a different isPraise value according to which array it
 * came from, so callers can tell the two sources apart.
 */
package com.zalvelio.sportwatch.http.online.action.impl.get;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.sync.CommentMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewMsgTips extends BaseBusinessCoder<List<CommentMsg>> {

	private GetNewMsgTips(Context context) {
		super(context);
		this.setUrl(ServiceConstant.URL);
		this.setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
		this.setService("user.queryNewMsgTip");
		this.setNoneEncryptHasSid(true);
	}
	public static GetNewMsgTips newInstance(Context context) {
		return new GetNewMsgTips(context);
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
	}
	
	/**
	 * "data" holds a JSON object whose "comments" and "praise" arrays are flattened into one list.
	 * A missing array adds nothing.
	 */
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				JSONArray commentsArrays = json.optJSONArray("comments");
				JSONArray praiseArrays = json.optJSONArray("praise");
				
				List<CommentMsg> comments = new ArrayList<CommentMsg>();
				// Both loops share one counter, and each loop resets it to 0.
				int i = 0;
				for (i = 0; commentsArrays != null && i < commentsArrays.length(); i++) {
					String comment = commentsArrays.getString(i);
					CommentMsg cmsg =JsonUtils.toObject(comment, CommentMsg.class);
					// Comment entries get flag 1 and praise entries get flag 0. Two comments and
					// one praise give a list of three flagged 1, 1, 0.
					cmsg.setIsPraise(1);
					comments.add(cmsg);
				}
				for (i = 0; praiseArrays != null && i < praiseArrays.length(); i++) {
					String praise = praiseArrays.getString(i);
					CommentMsg cmsg =JsonUtils.toObject(praise, CommentMsg.class);
					cmsg.setIsPraise(0);
					comments.add(cmsg);
				}
				callbackSuccess(comments);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackFail(-2, "data is null");						
			}
		} else {
			callbackFail(-2, "data is null");	
		}
	}
}

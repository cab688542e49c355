/*
 * Sends a "user.shareComment" request that either posts a comment on a share or, with action 0,
 * refers to an existing entry by id. The factories choose the mode through isShareComment,
 * onPrepareData writes only the fields that mode needs, and the reply's "data" string is wrapped
 * in a ShareResult.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

public class ShareCommentCoder extends BaseBusinessCoder<ShareResult> {

	/**
	 * True for both comment factories and false for the id-based one; it decides the action code
	 * and which fields are sent.
	 */
	private boolean isShareComment;
	private String loginId;
	private String shareId;
	private String nickName;
	private String content;
	private String id;
	private String retLoginId;
	private String retNickName;
	
	private ShareCommentCoder(Context context){
		super(context);
		setService("user.shareComment");
	}
	
	public static ShareCommentCoder newInstance(Context context,String loginId,String nickName,String shareId,String retLoginId,String retNickName,String content){
		// Delegates to the four-value factory, which sets comment mode, and then adds the reply
		// target.
		ShareCommentCoder coder=ShareCommentCoder.newInstance(context,loginId, nickName, shareId, content);
		coder.retLoginId = retLoginId;
		coder.retNickName = retNickName;
		return coder;
	}
	
	public static ShareCommentCoder newInstance(Context context,String loginId,String nickName,String shareId,String content){
		ShareCommentCoder coder=new ShareCommentCoder(context);
		coder.loginId=loginId;
		coder.shareId=shareId;
		coder.nickName=nickName;
		coder.content=content;
		coder.isShareComment=true;
		return coder;
	}
	
	public static ShareCommentCoder newInstance(Context context,String id,String shareId){
		ShareCommentCoder coder=new ShareCommentCoder(context);
		coder.isShareComment=false;
		coder.id=id;
		coder.shareId=shareId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		
		// The action is sent as the string "1" in comment mode and "0" otherwise.
		jsonObj.put("action", (isShareComment?1:0)+"");
		// Only the id-based factory sets id, so comment requests leave it out.
		if(!TextUtils.isEmpty(this.id)){
			jsonObj.put("id", this.id);
		}
		jsonObj.put("shareId", this.shareId);
		
		if(isShareComment){
			jsonObj.put("loginId", this.loginId);
			jsonObj.put("nickName", this.nickName);
			jsonObj.put("content", this.content);
			// Reply targets are optional, and null or empty values are not written.
			if(!TextUtils.isEmpty(retLoginId)){
				jsonObj.put("retLoginId", this.retLoginId);
			}
			if(!TextUtils.isEmpty(retNickName)){
				jsonObj.put("retNickName", this.retNickName);
			}
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data=JsonUtils.stringTypeValue(response, "data");
		// Success is always reported as true, carrying whatever stringTypeValue returned for data.
		ShareResult shareResult = new ShareResult();
		shareResult.setResult(data);
		shareResult.setSuccess(true);
		callbackSuccess(shareResult);
	}

}

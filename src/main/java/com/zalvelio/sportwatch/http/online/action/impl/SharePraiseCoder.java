/*
 * Sends a "user.sharePraise" request for a share. The factory taking a nickname sets isPraise to
 * true, and the one without a nickname sets it to false. onPrepareData maps that flag to action
 * "1" or "0", and any successful reply is reported as true.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class SharePraiseCoder extends BaseBusinessCoder<Boolean> {

	private boolean isPraise;
	private String loginId;
	private String nickName;
	private String shareId;
	private SharePraiseCoder(Context context){
		super(context);
		setService("user.sharePraise");
	}
	
	public static SharePraiseCoder newInstance(Context context,String loginId,String nickName,String shareId){
		SharePraiseCoder coder=new SharePraiseCoder(context);
		coder.loginId=loginId;
		coder.nickName=nickName;
		coder.shareId=shareId;
		coder.isPraise=true;
		return coder;
	}
	
	public static SharePraiseCoder newInstance(Context context,String loginId,String shareId){
		SharePraiseCoder coder=new SharePraiseCoder(context);
		coder.loginId=loginId;
		coder.shareId=shareId;
		coder.isPraise=false;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("loginId", this.loginId);
		jsonObj.put("action", (this.isPraise?1:0)+"");
		jsonObj.put("shareId", this.shareId);
		// Only action "1" carries nickName, so the two-value factory never needs one.
		if(this.isPraise){
			jsonObj.put("nickName", this.nickName);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

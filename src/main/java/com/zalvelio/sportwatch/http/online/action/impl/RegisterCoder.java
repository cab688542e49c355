/*
 * Builds the "user.regisUser" request from a login id, nickname and password, and turns the reply
 * into a LoginEntity. The factory stores the inputs, onPrepareData writes them into the request
 * JSON, and onParseSuccessResponse parses the "data" string of the reply.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.encypt.Md5;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

public class RegisterCoder extends BaseBusinessCoder<LoginEntity>  {

	private String id;
	private String password;
	private String nickname;
	private boolean isEncryptPwd;
	private RegisterCoder(Context context){
		super(context);
		setService("user.regisUser");
	}
	
	public static RegisterCoder newInstance(Context context,String id,String nickname,String password,boolean isEncryptPwd){
		RegisterCoder coder=new RegisterCoder(context);
		coder.id=id;
		coder.password=password;
		coder.nickname=nickname;
		coder.isEncryptPwd=isEncryptPwd;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("loginId", id);
		jsonObj.put("nickName", nickname);
		// When isEncryptPwd is true, the password is passed to Md5.getMD5CodeHex as its
		// platform-default-charset bytes, so it must not be null in that case; otherwise it is
		// sent unchanged.
		if (isEncryptPwd) {
			jsonObj.put("password", Md5.getMD5CodeHex(password.getBytes()));
		}else {
			jsonObj.put("password", password);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data"); 
		// If stringTypeValue gives null or an empty string, the call ends in callbackFail with
		// code -2 and no LoginEntity is built.
		if(!TextUtils.isEmpty(data)){
			callbackSuccess(JsonUtils.toObject(data, LoginEntity.class));
		}else {
			callbackFail(-2, "data is null");
		}
	}
	
	
}

/*
 * Builds a user.login request whose md5 flag, chosen in newInstance, decides whether the password
 * is hashed or sent as given. The response's data member becomes a LoginEntity, after which the
 * userExtend, user and watch sub-objects are logged.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.encypt.Md5;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

public class LoginCoderExt extends BaseBusinessCoder<LoginEntity>{
	
	private String id;
	
	private String password;
	
	/**
	 * md5加密登录
	 */
	private boolean md5 = true;
	
	private LoginCoderExt(Context context) {
		super(context);
		setService("user.login");
	}

	public static LoginCoderExt newInstance(Context context, String id, String password, boolean md5){
		LoginCoderExt coder = new LoginCoderExt(context);
		coder.id = id;
		coder.password = password;
		coder.md5 = md5;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// A null or empty id reports failure 998 and returns before any field is written.
		if(TextUtils.isEmpty(id)){
			callbackFail(998, "ID is null");
			return;
		}
		jsonObj.put("loginId", id);
		String tempPwd;
		// A single-space, empty or null password ignores the md5 flag and is sent unchanged.
		// Otherwise, md5 true sends the hex MD5 of the password bytes in the platform default
		// charset, and false sends the plain text.
		if (" ".equals(password) || TextUtils.isEmpty(password)) {
			tempPwd = password;
		} else{
			if(!md5){
				tempPwd = password;
			}else{
				tempPwd = Md5.getMD5CodeHex(password.getBytes());
			}
		}
		jsonObj.put("password", tempPwd);
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			callbackSuccess(JsonUtils.toObject(data, LoginEntity.class));
			
			JSONObject userExtendObj = response.optJSONObject("data").optJSONObject("userExtend");
			JSONObject userObj = response.optJSONObject("data").optJSONObject("user");
			JSONObject watch = response.optJSONObject("data").optJSONObject("watch");
			LogPrinter.i("dataObj :" + userExtendObj);
			LogPrinter.i("userObj :" + userObj);
			LogPrinter.i("watch :" + watch);
		} else {
			callbackFail(-2, "data is null");
		}
	}
	
}

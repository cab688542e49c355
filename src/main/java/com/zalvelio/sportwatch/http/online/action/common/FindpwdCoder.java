/*
 * Calls common.getPassword for one login id without encryption and reports plain success or
 * failure.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

/**
 * 获取密码
 */
public class FindpwdCoder extends ProtocolCoder<Boolean> {
	
	private String loginId;

	private FindpwdCoder(Context context) {
		super(context);
		setService("common.getPassword");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE);
	}
	
	public static FindpwdCoder newInstance(Context context, String loginId) {
		FindpwdCoder coder = new FindpwdCoder(context);
		// The login id is kept on the instance and later sent under the key loginId.
		coder.loginId = loginId;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// 确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("loginId", loginId);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		// Type "200" yields true. Type "500" fails with code 500 and the server's msg. Any other
		// value fails with -2 and no message.
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		if ("200".equals(type)) {
			callbackSuccess(true);
		} else if("500".equals(type)){
			String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
			callbackFail(500, msg);
		}else{
			callbackFail(-2, null);
		}
	}

}

/*
 * Sends step 1002 of common.resetPassword with vid and vcode and reports true when the server
 * answers type "200". Unlike step 1001, it adds no onceId, timestamp or sign.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

/**
 * 验证密令(step=1002)
 */
public class ResetpwdCoderSecondStep extends ProtocolCoder<Boolean> {

	private String vid;
	private String vcode;

	private ResetpwdCoderSecondStep(Context context) {
		super(context);
		setService("common.resetPassword");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
	}

	public static ResetpwdCoderSecondStep newInstance(Context context,String vid,String verificationCode) {
		ResetpwdCoderSecondStep coder = new ResetpwdCoderSecondStep(context);
		coder.vcode = verificationCode;
		// The factory takes vid before the verification code; swapping the arguments sends each
		// value under the other key.
		coder.vid = vid;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// 确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("vid", vid);
		jsonObj.put("vcode", vcode);
		jsonObj.put("step", 1002);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		// Type "500" fails with code 500 and the server's msg; any other non-200 type fails with
		// -2 and no message.
		if ("200".equals(type)) {
			callbackSuccess(true);
		} else if ("500".equals(type)){
			String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
			callbackFail(500, msg);
		} else {
			callbackFail(-2, null);
		}
	}

}

/*
 * Sends step 1003 of common.resetPassword with vid, vcode, the mobile number and the new password,
 * and reports true on type "200". The fields are taken from the factory and written into the
 * request as given.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

/**
 * 修改密码(step=1003)
 */
public class ResetpwdCoderThirdStep extends ProtocolCoder<Boolean> {

	private String vid;
	private String vcode;
	private String phoneNum;
	private String pwd;
	private ResetpwdCoderThirdStep(Context context) {
		super(context);
		setService("common.resetPassword");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
	}

	/**
	 * Parameters come in the order phoneNum, pwd, vid, verificationCode, unlike the step 1002
	 * factory, which starts with vid.
	 */
	public static ResetpwdCoderThirdStep newInstance(Context context,String phoneNum,String pwd,String vid,String verificationCode) {
		ResetpwdCoderThirdStep coder = new ResetpwdCoderThirdStep(context);
		coder.vcode = verificationCode;
		coder.vid = vid;
		coder.pwd = pwd;
		coder.phoneNum = phoneNum;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// 确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("vid", vid);
		// The mobile number goes under mobileNum, the same key step 1001 uses.
		jsonObj.put("mobileNum", phoneNum);
		jsonObj.put("newPassword", pwd);
		jsonObj.put("vcode", vcode);
		jsonObj.put("step", 1003);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		// Outcomes match step 1002: true for "200", code 500 with msg for "500", and -2 otherwise.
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

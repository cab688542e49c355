/*
 * Starts the password reset with step 1001 of common.resetPassword, sending the mobile number plus
 * a signature, and returns the server's data string on success. The two other reset coders call
 * the same service and differ only in their step value and fields. Type "500" fails with the
 * server message; any other non-200 type fails with -2.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import cn.zalvelio.www.encrypt.EncryptUtils;

import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 获取密令(step=1001)
 */
public class ResetpwdCoderFirstStep extends ProtocolCoder<String> {

	private String mobileNum;

	private ResetpwdCoderFirstStep(Context context) {
		super(context);
		setService("common.resetPassword");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
	}

	public static ResetpwdCoderFirstStep newInstance(Context context, String mobilenum) {
		ResetpwdCoderFirstStep coder = new ResetpwdCoderFirstStep(context);
		coder.mobileNum = mobilenum;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// 确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("mobileNum", mobileNum);
		jsonObj.put("step", 1001);

		// 签名验证
		String uuid = UUID.randomUUID().toString();
		// A new onceId and timestamp are made on every call, so each request carries a different
		// signature.
		long timestamp = System.currentTimeMillis();

		jsonObj.put("onceId", uuid);
		jsonObj.put("timestamp", timestamp);
		// The sign covers mobileNum, onceId and the timestamp as a decimal string, the same values
		// placed in the body.
		String sign = EncryptUtils.encryptString(mobileNum, uuid, String.valueOf(timestamp));
		jsonObj.put("sign", sign);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		if ("200".equals(type)) {
			String data = JsonUtils.stringTypeValue(jsonObj, "data");
			callbackSuccess(data);
		} else if("500".equals(type)){
			String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
			callbackFail(500, msg);
		}else{
			callbackFail(-2, null);
		}
	}
}

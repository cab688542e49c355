/*
 * Asks common.sendSMS to send a code to one phone number, without encryption but with a signature,
 * and returns the server's data string on success.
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
 * 发送短信验证码到手机
 */
public class SendSmsCoder extends ProtocolCoder<String> {

	private String phone;

	private SendSmsCoder(Context context) {
		super(context);
		setService("common.sendSMS");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE);
	}
	
	public static SendSmsCoder newInstance(Context context, String phone) {
		SendSmsCoder coder = new SendSmsCoder(context);
		coder.phone = phone;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("phone", phone);
		
		// 不加密时sign加密密令签名验证
		String uuid = UUID.randomUUID().toString();
		// The onceId and timestamp are new on every call and are signed together with the phone
		// number, just as in step 1001 of the reset flow.
		long timestamp = System.currentTimeMillis();

		jsonObj.put("onceId", uuid);
		jsonObj.put("timestamp", timestamp);
		String sign = EncryptUtils.encryptString(phone, uuid, String.valueOf(timestamp));
		jsonObj.put("sign", sign);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		if ("200".equals(type)) {
			String data = JsonUtils.stringTypeValue(jsonObj, "data");
			callbackSuccess(data);
		} else {
			String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
			callbackFail(500, msg);
		}
	}

}

/*
 * Asks the server's common.checkLoginId service about one login id, sent unencrypted, and reports
 * a Boolean through the success callback.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

/**
 * 验证登陆ID
 */
public class ExistLoginIdCoder extends ProtocolCoder<Boolean> {
	
	private String id;

	private ExistLoginIdCoder(Context context) {
		super(context);
		setService("common.checkLoginId");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE);
	}
	
	public static ExistLoginIdCoder newInstance(Context context, String id) {
		ExistLoginIdCoder coder = new ExistLoginIdCoder(context);
		// The id is set after construction, so it is only read once onPrepareData builds the
		// request.
		coder.id = id;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// 确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("loginId", id);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		if ("200".equals(type)) {
			String data = JsonUtils.stringTypeValue(jsonObj, "data");
			// The result is true only when data is exactly the string "0". Any other value, such
			// as "1", gives false.
			callbackSuccess("0".equals(data));
		} else {
			// Any other type is forwarded as failure code 500 with the server's own message.
			String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
			callbackFail(500, msg);
		}
	}

}

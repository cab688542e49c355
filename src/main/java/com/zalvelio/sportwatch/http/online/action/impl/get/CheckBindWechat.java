/*
 * Asks the server whether a login ID is bound, sending the ID unencrypted on the GET-style channel
 * and returning a Boolean read from the response's "data" string. Build it with newInstance so
 * that loginId is set before onPrepareData puts it into the request.
 */
package com.zalvelio.sportwatch.http.online.action.impl.get;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;

import org.json.JSONObject;

public class CheckBindWechat extends BaseBusinessCoder<Boolean>{

	private String loginId;
	/**
	 * Only this exact string counts as bound. Any other non-empty value gives false.
	 */
	private final String BINDED = "1";
	private CheckBindWechat(Context context) {
		super(context);
		this.setUrl(ServiceConstant.URL);
		this.setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
		this.setService("common.checkBind");
	}
	public static CheckBindWechat newInstance(Context context,String loginId){
		CheckBindWechat coder = new CheckBindWechat(context);
		coder.loginId = loginId;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("loginId", loginId);
	}
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String result = response.optString("data");
		// optString returns "" for a missing key, so a missing "data" and an empty one both fail
		// with -2.
		if (TextUtils.isEmpty(result)) {
			this.callbackFail(-2, "data is null");			
		} else {
			this.callbackSuccess(BINDED.equals(result));
		}
	}
	@Override
	protected void parseResponseJSONObject(JSONObject response) {
		// The base parsing runs first, and then the raw response is logged.
		super.parseResponseJSONObject(response);
		LogPrinter.i("response >> " + response);
	}
}

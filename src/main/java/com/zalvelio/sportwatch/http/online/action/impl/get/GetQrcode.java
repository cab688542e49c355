/*
 * Requests a QR code value unencrypted but with the session id. It expects "data" to be an object
 * holding a "qrcode" string, which is passed back unchanged on success.
 */
package com.zalvelio.sportwatch.http.online.action.impl.get;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;

import org.json.JSONObject;

public class GetQrcode extends BaseBusinessCoder<String>{

	private GetQrcode(Context context) {
		super(context);
		this.setUrl(ServiceConstant.URL);
		this.setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
		this.setService("user.queryWeixinQrcode");
		this.setNoneEncryptHasSid(true);
	}
	public static GetQrcode newInstance(Context context){
		return new GetQrcode(context);
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
	}
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		JSONObject qrcodeObj = response.optJSONObject("data");
		// optJSONObject returns null when "data" is missing or is not an object, so both cases
		// fail with -2.
		if (qrcodeObj == null) {
			this.callbackFail(-2, "data is null");
		} else {
			String qrcode = qrcodeObj.optString("qrcode");
			// An empty "qrcode" fails with its own message, so the two failures can be told apart.
			if (!TextUtils.isEmpty(qrcode)) {
				this.callbackSuccess(qrcode);
			} else {
				this.callbackFail(-2, "qrcode is null");				
			}
		}
	}
}

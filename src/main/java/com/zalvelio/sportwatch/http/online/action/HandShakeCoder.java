/*
 * Obtains a session id from the common.getSid service and can then continue with a wrapped coder
 * that needs it. execute() skips the network call when StaticDataArea already holds a sid.
 * Otherwise the plain request runs, and the reply data is DES-decoded into
 * StaticDataArea.sessionId and saved through ShareData. With a wrapped coder, success submits that
 * coder, and every failure goes through the wrapped coder's callbackFail, so its listener sees the
 * error. Without a wrapped coder, the sid itself is the result.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.online.util.HttpUtils;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.zalvelio.sportwatch.store.ShareData;

import org.json.JSONObject;

public class HandShakeCoder extends ProtocolCoder<String> {

	/**
	 * Request to run once a sid exists; null when the handshake is used on its own.
	 */
	private ProtocolCoder<?> coder;

	private HandShakeCoder(Context context) {
		this(context, null);
	}

	private HandShakeCoder(Context context, ProtocolCoder<?> coder) {
		super(context);
		setService("common.getSid");
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE);
		if (coder != null) {
			this.coder = coder;
		}
	}
	

	public static HandShakeCoder newInstance(Context context,
			ProtocolCoder<?> coder) {
		return new HandShakeCoder(context, coder);
	}
	
	public static HandShakeCoder newInstance(Context context) {
		return new HandShakeCoder(context);
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {

	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String type = JsonUtils.stringTypeValue(jsonObj, "type");
		String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
		
		if ("200".equals(type)) {

			String sessionId = JsonUtils.stringTypeValue(jsonObj, "data");
			try {
				// If decoding throws, the exception is only printed and sessionId keeps its
				// previous value, which the emptiness check below then judges.
				StaticDataArea.sessionId = HttpUtils.decodeDES(sessionId);
				LogPrinter.i("sid received");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (!TextUtils.isEmpty(StaticDataArea.sessionId)) {

				ShareData.setSessionId(context,
						StaticDataArea.sessionId);

				// continue with the request that needed the session
				if (coder != null) {
					LogPrinter.i("execute coder ");
					execute(coder);

				} else {
					callbackSuccess(StaticDataArea.sessionId);
				}

			} else {
				callbackFail(-2,
						"session get null");
			}

		} else if ("403".equals(type)) {
			StaticDataArea.sessionId = null;
			StaticDataArea.loginEntity = null;
			callbackFail(403, msg);
		} else if ("500".equals(type)) {
			callbackFail(500, msg);
		} else {
			// Any other type has to be a numeric string, e.g. "401" fails with state 401; a
			// non-numeric type makes parseInt throw.
			callbackFail(Integer.parseInt(type), msg);
		}
	}

	@Override
	protected void callbackFail(int state, String errorMsg) {
		if (coder == null)
			super.callbackFail(state, errorMsg);
		else
			coder.callbackFail(state, errorMsg);
	}
	
	@Override
	public void execute() {
		if (!TextUtils.isEmpty(StaticDataArea.sessionId)) {			
			if (coder != null) {
				execute(coder);
			} else {
				callbackSuccess(StaticDataArea.sessionId);
			}
		} else {
			super.execute();
		}
	}

}

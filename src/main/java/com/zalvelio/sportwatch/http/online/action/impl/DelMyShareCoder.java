/*
 * Builds the user.delMyShare request, sending the given id, and reports success with true without
 * reading the response body.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class DelMyShareCoder extends BaseBusinessCoder<Boolean> {

	private String id;

	private DelMyShareCoder(Context context) {
		super(context);
		setService("user.delMyShare");
	}
	
	public static DelMyShareCoder newInstance(Context context, String id) {
		DelMyShareCoder coder = new DelMyShareCoder(context);
		coder.id = id;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// With a null id, org.json removes the key instead of storing null, so the request then
		// carries no id field.
		jsonObj.put("id",id );
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

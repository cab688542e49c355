/*
 * Builds the user.getUserExtend request with no fields and turns the response's data member into a
 * UserExtend for the success callback.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

public class GetUserExtendCoder extends BaseBusinessCoder<UserExtend> {

	private GetUserExtendCoder(Context context) {
		super(context);
		setService("user.getUserExtend");
	}

	public static GetUserExtendCoder newInstance(Context context) {
		return new GetUserExtendCoder(context);
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {

	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// Reading data as a string first lets JsonUtils.toObject map its JSON text straight onto
		// UserExtend; the request body stays empty because onPrepareData adds nothing.
		String data = JsonUtils.stringTypeValue(response, "data");
		callbackSuccess(JsonUtils.toObject(data, UserExtend.class));
	}

}

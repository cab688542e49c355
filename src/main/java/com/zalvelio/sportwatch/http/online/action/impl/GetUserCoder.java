/*
 * Builds the user.getUser request with no fields and turns the response's data member into a
 * UserEntity for the success callback.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

public class GetUserCoder extends BaseBusinessCoder<UserEntity> {

	private GetUserCoder(Context context) {
		super(context);
		setService("user.getUser");
	}

	public static GetUserCoder newInstance(Context context) {
		return new GetUserCoder(context);
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {

	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// The data member is read back as a string and handed to JsonUtils.toObject, so its JSON
		// text is mapped onto UserEntity in a single step.
		String data = JsonUtils.stringTypeValue(response, "data");
		callbackSuccess(JsonUtils.toObject(data, UserEntity.class));
	}

}

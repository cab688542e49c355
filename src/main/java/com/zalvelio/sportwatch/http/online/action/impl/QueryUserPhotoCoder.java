/*
 * Sends a list of login ids to user.queryUserPhoto and maps each object in the response's data
 * array onto a UserPhotoHolder, delivering the collected list as the success result.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UserPhotoHolder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryUserPhotoCoder extends BaseBusinessCoder<List<UserPhotoHolder>> {

	private List<UserPhotoHolder> result = new ArrayList<UserPhotoHolder>();

	private List<String> loginIds;

	private QueryUserPhotoCoder(Context context) {
		super(context);
		setService("user.queryUserPhoto");
	}

	public static QueryUserPhotoCoder newInstance(Context context, List<String> loginIds) {
		QueryUserPhotoCoder coder = new QueryUserPhotoCoder(context);
		coder.loginIds = loginIds;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		JSONArray photoArray = new JSONArray();
		// Ids are copied in list order into a JSON array under loginIds; an empty list sends an
		// empty array.
		for (String loginId : loginIds) {
			photoArray.put(loginId);
		}
		jsonObj.put("loginIds", photoArray);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		JSONArray array = response.optJSONArray("data");

		// Any failure, including a missing data array, stops the loop but still reports success
		// with the holders parsed so far, so a bad third entry yields a list of two.
		try {
			for (int i = 0; i < array.length(); i++) {
				UserPhotoHolder photoHolder = JsonUtils.toObject(array.getJSONObject(i).toString(), UserPhotoHolder.class);
				result.add(photoHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callbackSuccess(result);
	}

}

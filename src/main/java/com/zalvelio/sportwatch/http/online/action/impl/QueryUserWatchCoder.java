/*
 * Requests the user's watches through user.qryUserWatch with no fields and maps each element of
 * the response's data array onto a WatchEntity, returning them as an array.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserWatchCoder extends BaseBusinessCoder<WatchEntity[]> {

	private QueryUserWatchCoder(Context context) {
		super(context);
		setService("user.qryUserWatch");
	}

	public static QueryUserWatchCoder newInstance(Context context) {
		return new QueryUserWatchCoder(context);
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {

	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// If data is absent or is not an array, getJSONArray throws and onParseFailResponse
		// receives the exception with data's raw string form, which is empty when data is absent.
		try {
			JSONArray arrays = response.getJSONArray("data");
			WatchEntity[] watchs = new WatchEntity[arrays.length()];
			for (int i = 0; i < arrays.length(); i++) {
				watchs[i] = JsonUtils.toObject(arrays.get(i).toString(), WatchEntity.class);
			}
			callbackSuccess(watchs);
		} catch (JSONException e) {
			e.printStackTrace();
			onParseFailResponse(e, response.optString("data"));
		}
	}

}

/*
 * Builds the user.getSysTime request, which sends no fields, and passes the response's data value
 * through unchanged as a string.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONObject;

/**
 * @desc: 获得系统时间
 */
public class GetSystemTimeCoder extends BaseBusinessCoder<String> {

	
	private GetSystemTimeCoder(Context context) {
		super(context);
		setService("user.getSysTime");
	}

	public static GetSystemTimeCoder newInstance(Context context){
		return new GetSystemTimeCoder(context);
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// No parsing happens here: the caller receives the raw string read by
		// JsonUtils.stringTypeValue and must interpret its format itself.
		String data = JsonUtils.stringTypeValue(response, "data");
		callbackSuccess(data);
	}

}

/*
 * Requests weather for one city, pointing the coder at ServiceConstant.URL_NEW_SERVICE with the
 * ProtocolCoder.ENCRYPT_TYPE_NONE_NEW_SERVICE_GET encryption type. The request carries a language
 * code and the URL-encoded city name. The first entry of the response's data array becomes the
 * WeatherInfo result.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeatherCoder extends BaseBusinessCoder<WeatherInfo> {

	private String cityName;

	private GetWeatherCoder(Context context) {
		super(context);
		setUrl(ServiceConstant.URL_NEW_SERVICE);
		setService("weather");
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_NEW_SERVICE_GET);
	}

	public static GetWeatherCoder newInstance(Context context, String cityName) {
		GetWeatherCoder coder = new GetWeatherCoder(context);
		coder.cityName = cityName;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// Only a default locale equal to Locale.CHINA (zh_CN) gives "zh"; zh_TW or any other
		// locale sends "en".
		jsonObj.put("lang", Locale.getDefault().equals(Locale.CHINA) ? "zh" : "en");
		try {
			jsonObj.put("city", URLEncoder.encode(cityName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// A missing type, or any value other than 200, fails with -2 and "Request Fail". An empty
		// or absent data array fails with -2 and "data is null". When several entries are
		// returned, only element 0 is used.
		Number type = JsonUtils.numberTypeValue(response, "type");
		if (type != null && type.intValue() == 200) {
			try {
				JSONArray jsonArray = response.getJSONArray("data");
				if (jsonArray.length() > 0) {
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					callbackSuccess(JsonUtils.toObject(jsonObj.toString(), WeatherInfo.class));
				} else {
					callbackFail(-2, "data is null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callbackFail(-2, "data is null");
			}
		} else {
			callbackFail(-2, "Request Fail");
		}
	}
}

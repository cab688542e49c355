/*
 * Queries message counts from the sync URL with an empty request body, and turns the "data" string
 * into an AllMsgNum through JsonUtils.
 */
package com.zalvelio.sportwatch.http.online.action.impl.get;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.msg.AllMsgNum;

import org.json.JSONObject;

public class GetAllMsgNumCoder extends BaseBusinessCoder<AllMsgNum> {

	private GetAllMsgNumCoder(Context context) {
		super(context);
		this.setUrl(ServiceConstant.URL_SYNC);
		this.setService("user.queryAllMsgNum");
	}
	public static GetAllMsgNumCoder newInstance(Context context) {
		return new GetAllMsgNumCoder(context);
	}
	
	/**
	 * No parameters are added. The service name alone selects the query.
	 */
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		// An empty or missing "data" value fails with code -2 and never reaches the JSON
		// conversion.
		if (!TextUtils.isEmpty(data)) {
			AllMsgNum allMsgNum = JsonUtils.toObject(data, AllMsgNum.class);
			
			callbackSuccess(allMsgNum);			
		} else {
			callbackFail(-2, "data is null");	
		}
	}
}

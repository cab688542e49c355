/*
 * Requests one page of the user's shares through user.queryNewMyShare and maps the data member
 * onto a CommentInfo. Each share then has its content set up before the result is delivered; an
 * empty or missing data value fails with -2.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Shares;

import org.json.JSONObject;

public class QueryMyShareCoder extends BaseBusinessCoder<CommentInfo> {
	
	private int page;
	
	private int pageSize;

	private QueryMyShareCoder(Context context) {
		super(context);
		setService("user.queryNewMyShare");
	}

	public static QueryMyShareCoder newInstance(Context context, int page, int pageSize){
		QueryMyShareCoder coder = new QueryMyShareCoder(context);
		coder.page = page;
		coder.pageSize = pageSize;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("page", page);
		jsonObj.put("pageSize", pageSize);
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			// A null result from JsonUtils.toObject skips both the setup loop and the callback.
			CommentInfo myShares = JsonUtils.toObject(data, CommentInfo.class);
			if(myShares != null){
				// Shares whose isGPlatform is true get setupDataContentGpsLocus and the rest get
				// setupDataContentStepCount; this runs before callbackSuccess, so the caller
				// receives shares already set up.
				for (Shares shares : myShares.getShares()) {
					if (shares.isGPlatform()) {
						shares.setupDataContentGpsLocus();
					} else{
						shares.setupDataContentStepCount();
					}
				}
				callbackSuccess(myShares);
			}
		} else {
			callbackFail(-2, "data is null");
		}
	}
	
}

/*
 * Fetches a page of a user's zone as a CommentInfo and prepares the content of each share before
 * handing the result over.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Shares;

import org.json.JSONObject;

public class QueryZoneCoder extends BaseBusinessCoder<CommentInfo> {
	
	private String loginId;
	
	private int page,pageSize;
	
	private QueryZoneCoder(Context context) {
		super(context);
		setService("user.queryZone");
	}
	
	public static QueryZoneCoder newInstance(Context context,String loginId,int page,int pageSize) {
		QueryZoneCoder coder = new QueryZoneCoder(context);
		coder.loginId = loginId;
		coder.page = page;
		coder.pageSize = pageSize;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("page", page);
		jsonObj.put("pageSize", pageSize);
		jsonObj.put("loginId", loginId);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			CommentInfo info = JsonUtils.toObject(data, CommentInfo.class);
			if(info!=null){
				// Each share picks its setup by platform: when isGPlatform is true it calls
				// setupDataContentGpsLocus, otherwise setupDataContentStepCount, so every share is
				// prepared once before callbackSuccess.
				for(Shares share:info.getShares()){
					if(share.isGPlatform()){
						share.setupDataContentGpsLocus();
					}else{
						share.setupDataContentStepCount();
					}
				}
				callbackSuccess(info);
			}
		}else {
			// Only a null or empty data string fails with -2; a non-null CommentInfo is delivered
			// after its shares are set up.
			callbackFail(-2, "data is null");
		}
	}
	
}

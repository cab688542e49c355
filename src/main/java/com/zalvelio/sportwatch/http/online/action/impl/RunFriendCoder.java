/*
 * Requests a page of shared activity entries from "user.queryNewShareInfo" and returns them as a
 * CommentInfo. The factory stores the paging values and an optional share id, and onPrepareData
 * writes them into the request. On a non-empty reply each share has its content set up according
 * to its platform before the result is delivered.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Shares;

import org.json.JSONObject;

public class RunFriendCoder extends BaseBusinessCoder<CommentInfo> {

	private int page;
	private int pageSize;
	private int shareId;
	private RunFriendCoder(Context context){
		super(context);
		setService("user.queryNewShareInfo");
	}
	
	public static RunFriendCoder newInstance(Context context,int page,int pageSize,int shareId){
		RunFriendCoder coder=new RunFriendCoder(context);
		coder.page=page;
		coder.pageSize=pageSize;
		coder.shareId=shareId;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// page and pageSize are sent as strings, so page 2 becomes "2", while id stays numeric.
		jsonObj.put("page", "" + this.page);
		jsonObj.put("pageSize", "" + this.pageSize);
		// A negative shareId, such as -1, leaves the id field out of the request.
		if(this.shareId >= 0){
			jsonObj.put("id", this.shareId);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data"); 
		if(!TextUtils.isEmpty(data)){
			CommentInfo commentInfo = JsonUtils.toObject(data, CommentInfo.class);
			if(commentInfo != null){
				// Shares from the G platform get setupDataContentGpsLocus and all others get
				// setupDataContentStepCount, so every share's content is set up before
				// callbackSuccess.
				for (Shares share : commentInfo.getShares()) {
					if(share.isGPlatform()){
						share.setupDataContentGpsLocus();
					}else {
						share.setupDataContentStepCount();
					}
				}
				callbackSuccess(commentInfo);
			}
		}else {
			callbackFail(-2, "data is null");
		}
	}

}

/*
 * Shares a GPS track through "user.shareByClient", the same service ShareStepCoder uses with
 * platform "S". Here the platform code is "G" and the table name is "gps_locus". Any successful
 * reply is reported as true.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.elbevik.android4g2.entities.sync.GpsLocus;

import org.json.JSONObject;

public class ShareGpsLocusCoder extends BaseBusinessCoder<Boolean> {

	
	private GpsLocus gpsLocus;
	private String remark;
	private String userId;
	
	private ShareGpsLocusCoder(Context context){
		super(context);
		setService("user.shareByClient");
	}
	
	public static ShareGpsLocusCoder newInstance(Context context,GpsLocus gpsLocus,String remark,String userId){
		ShareGpsLocusCoder coder=new ShareGpsLocusCoder(context);
		coder.gpsLocus=gpsLocus;
		coder.remark=remark;
		coder.userId=userId;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("userid", userId);
		jsonObj.put("platform", "G");
		jsonObj.put("remark", remark);
		// Without a GpsLocus only userid, platform and remark are sent; with one, totalMetre is
		// fixed at 0 and content is the track's own content value.
		if (gpsLocus != null) {
			jsonObj.put("totalMetre", 0);
			jsonObj.put("tableName", "gps_locus");
			jsonObj.put("content", gpsLocus.getContent());
		}
		
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

/*
 * Shares a step-count record through "user.shareByClient" with platform "S" and table name
 * "step_count". The StepCount is turned into JSON and can be extended with check-in figures and
 * the watch type. The combined object is sent as a string in the content field, and any successful
 * reply is reported as true.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.HttpUtils;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;

import org.json.JSONObject;

public class ShareStepCoder extends BaseBusinessCoder<Boolean> {

	private StepCount stepCount;
	private StepCheckin checkin;
	private String remark;
	private String watchType;
	private String userId;
	
	private ShareStepCoder(Context context){
		super(context);
		setService("user.shareByClient");
	}
	
	public static ShareStepCoder newInstance(Context context,StepCount stepCount,StepCheckin checkin,String watchType,String remark,String userId){
		ShareStepCoder coder=new ShareStepCoder(context);
		coder.stepCount=stepCount;
		coder.checkin=checkin;
		coder.remark=remark;
		coder.watchType=watchType;
		coder.userId=userId;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("userid", this.userId);
		jsonObj.put("platform", "S");
		jsonObj.put("remark", this.remark);
		// Without a StepCount only userid, platform and remark are sent, so checkin and watchType
		// are left out as well.
		if (this.stepCount != null) {
			jsonObj.put("totalMetre", 0);
			jsonObj.put("tableName", "step_count");
			
			// The StepCount is serialized by HttpUtils.toJson and parsed again, so more keys can
			// be added to the same object.
			JSONObject jobj = new JSONObject(HttpUtils.toJson(this.stepCount));
			// Check-in values go into a nested "checkin" object under the keys psteps, pmetres and
			// ptimes.
			if (this.checkin != null) {
				JSONObject checkinObj = new JSONObject();
				checkinObj.put("psteps", this.checkin.getpSteps());
				checkinObj.put("pmetres", this.checkin.getpMetres());
				checkinObj.put("ptimes", this.checkin.getpTimes());
				
				jobj.put("checkin", checkinObj);
			}
			jobj.put("watchType", this.watchType);
			// content holds the nested object's string form, so the request carries escaped JSON
			// text in that field, not a child object.
			String content = jobj.toString();
			jsonObj.put("content", content);
					
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

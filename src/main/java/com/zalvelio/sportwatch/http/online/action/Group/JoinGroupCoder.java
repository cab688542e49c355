/*
 * Sends a join request for one group with a reason text, and reports plain true from the response
 * hook without reading the body.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

//加入群组申请
public class JoinGroupCoder extends BaseBusinessCoder<Boolean> {
	
	private int groupId;
	private String applicationReason;
	
	private JoinGroupCoder(Context context) {
		super(context);
		setService("user.joinGroup");
	}
	
	public static JoinGroupCoder newInstance(Context context,int groupId,String applicationReason) {
		JoinGroupCoder coder = new JoinGroupCoder(context);
		coder.groupId = groupId;
		coder.applicationReason = applicationReason;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("groupId", groupId);
		// With org.json a null applicationReason removes the key, so the request then carries only
		// groupId.
		jsonObj.put("applicationReason", applicationReason);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}
}

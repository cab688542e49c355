/*
 * Sends the id of the group to leave and reports true from the response hook without inspecting
 * the reply; the private constructor leaves newInstance as the only way to build one.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class LeaveGroupCoder extends BaseBusinessCoder<Boolean> {
	
	private int groupId;
	
	private LeaveGroupCoder(Context context) {
		super(context);
		setService("user.leaveGroup");
	}
	
	public static LeaveGroupCoder newInstance(Context context,int groupId) {
		LeaveGroupCoder coder = new LeaveGroupCoder(context);
		coder.groupId = groupId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("groupId", groupId);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}
}

/*
 * Sends a decision on a join application as an id and a result code, and reports true once the
 * response hook runs, ignoring the reply body.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

//审核加入群的申请(同意加入或拒绝加入)
public class VerifyGroupCoder extends BaseBusinessCoder<Boolean> {
	
	private int id;
	private int result;
	
	private VerifyGroupCoder(Context context) {
		super(context);
		setService("user.verifyJoin");
	}
	
	public static VerifyGroupCoder newInstance(Context context,int id,int result) {
		VerifyGroupCoder coder = new VerifyGroupCoder(context);
		coder.id = id;
		coder.result = result;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("id", id);
		// Both values are passed through unchecked, so any int the caller gives reaches the
		// server.
		jsonObj.put("result", result);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

/*
 * Removes a watch entry through "user.userWatch" with action "del", identified by id, uuid, type
 * and name. The result type is Void, so success is reported with null and the reply body is not
 * read.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class WatchDelActionCoder extends BaseBusinessCoder<Void> {

	private int id;
	private String uuid;
	private String type;
	private String name;
	private WatchDelActionCoder(Context context){
		super(context);
		setService("user.userWatch");
	}
	
	public static WatchDelActionCoder newInstance(Context context,int id,String uuid,String type,String name){
		WatchDelActionCoder coder=new WatchDelActionCoder(context);
		coder.id=id;
		coder.uuid=uuid;
		coder.type=type;
		coder.name=name;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// The numeric id is sent as a string, so 42 becomes "42".
		jsonObj.put("id", "" + this.id);
		jsonObj.put("uuid", this.uuid);
		jsonObj.put("type", this.type);
		jsonObj.put("name", this.name);
		jsonObj.put("action", "del");
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(null);
	}

}

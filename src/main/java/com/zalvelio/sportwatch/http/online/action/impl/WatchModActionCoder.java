/*
 * Updates a watch entry through "user.userWatch" with action "mod", sending id, uuid, type, name
 * and detail. Like the delete coder, it reports success with null and does not read the reply
 * body.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class WatchModActionCoder extends BaseBusinessCoder<Void> {

	private int id;
	private String uuid;
	private String type;
	private String name;
	private String detail;
	private WatchModActionCoder(Context context){
		super(context);
		setService("user.userWatch");
	}
	
	public static WatchModActionCoder newInstance(Context context,int id,String uuid,String type,String name, String detail){
		WatchModActionCoder coder=new WatchModActionCoder(context);
		coder.id=id;
		coder.uuid=uuid;
		coder.type=type;
		coder.name=name;
		coder.detail=detail;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// The id goes out as a string, so 7 becomes "7". A null name or detail is left out of the
		// request, because org.json's put removes the key when the value is null.
		jsonObj.put("id", "" + this.id);
		jsonObj.put("uuid", this.uuid);
		jsonObj.put("type", this.type);
		jsonObj.put("name", this.name);
		jsonObj.put("detail", this.detail);
		jsonObj.put("action", "mod");
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(null);
	}

}

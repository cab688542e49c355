/*
 * Adds a watch entry through "user.userWatch" with action "add", the service the modify and delete
 * coders also use. The request carries uuid, type, name and detail. The reply's data object is
 * copied field by field into a new WatchEntity.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class WatchAddActionCoder extends BaseBusinessCoder<WatchEntity> {

	private String uuid;
	private String type;
	private String name;
	private String detail;
	
	private WatchAddActionCoder(Context context){
		super(context);
		setService("user.userWatch");
	}
	
	public static WatchAddActionCoder newInstance(Context context,String uuid,String type,String name, String detail){
		WatchAddActionCoder coder=new WatchAddActionCoder(context);
		coder.uuid=uuid;
		coder.type=type;
		coder.name=name;
		coder.detail=detail;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("uuid", this.uuid);
		jsonObj.put("type", this.type);
		jsonObj.put("name", this.name);
		jsonObj.put("action", "add");
		jsonObj.put("detail", this.detail);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		// If data is absent, an empty WatchEntity is still passed to callbackSuccess. Missing
		// fields fall back through the opt methods, so id becomes 0 and strings become "".
		JSONObject data =response.optJSONObject("data");
		WatchEntity watch = new WatchEntity();
		if (data != null) {
			watch.setId(data.optInt("id"));
			watch.setUuid(data.optString("uuid"));
			watch.setType(data.optString("type"));
			watch.setName(data.optString("name"));
			watch.setUpdateTime(data.optString("updateTime"));
			watch.setDetail(data.optString("detail"));
		}
		callbackSuccess(watch);
	}

}

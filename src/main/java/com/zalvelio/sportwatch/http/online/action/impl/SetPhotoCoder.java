/*
 * Uploads a profile photo through "user.setPhoto", either as raw image bytes or as an already
 * prepared string. Each factory fills only one of the two fields, and any successful reply is
 * reported as true.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.encypt.Base64;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONObject;

public class SetPhotoCoder extends BaseBusinessCoder<Boolean> {

	private String photo;
	private byte[] bmpData;
	private SetPhotoCoder(Context context){
		super(context);
		setService("user.setPhoto");
	}
	
	public static SetPhotoCoder newInstance(Context context,byte[] bmpData){
		SetPhotoCoder coder=new SetPhotoCoder(context);
		coder.bmpData=bmpData;
		return coder;
	}
	
	public static SetPhotoCoder newInstance(Context context,String photo){
		SetPhotoCoder coder=new SetPhotoCoder(context);
		coder.photo=photo;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// Bytes are Base64-encoded before sending and take precedence over the string; if neither
		// is set, no photo field is written.
		if(this.bmpData != null){
			jsonObj.put("photo", Base64.encodeToString(this.bmpData));
		}else if(photo != null){
			jsonObj.put("photo", this.photo);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

/*
 * Builds the user.modUserExtendField request, sending parallel arrays of field names and values as
 * a list of name/value objects, and reports true on any success response. The single-field factory
 * wraps its arguments in one-element arrays so that both factories feed the same loop.
 */
package com.zalvelio.sportwatch.http.online.action.impl;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModUserExtendFieldCoder extends BaseBusinessCoder<Boolean> {

	private String fieldName[];
	private String fieldValue[];
	
	private ModUserExtendFieldCoder(Context context) {
		super(context);
		setService("user.modUserExtendField");
	}

	public static ModUserExtendFieldCoder newInstance(Context context, String fieldName, String fieldValue){
		ModUserExtendFieldCoder coder = new ModUserExtendFieldCoder(context);
		coder.fieldName = new String[1];
		coder.fieldName[0] = fieldName;
		
		coder.fieldValue = new String[1];
		coder.fieldValue[0] = fieldValue;
		return coder;
	}
	
	public static ModUserExtendFieldCoder newInstance(Context context, String fieldName[], String fieldValue[]){
		ModUserExtendFieldCoder coder = new ModUserExtendFieldCoder(context);
		coder.fieldName = fieldName;
		coder.fieldValue = fieldValue;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		JSONArray value = new JSONArray();
		// fieldValue must be at least as long as fieldName. Pairs with a null value are dropped,
		// so names {"a","b"} with values {"1", null} send [{"fieldName":"a","fieldValue":"1"}].
		for(int i = 0; i < fieldName.length; i++){
			if(fieldValue[i] != null){
				JSONObject fields = new JSONObject();
				fields.put("fieldName", fieldName[i]);
				fields.put("fieldValue", fieldValue[i]);
				value.put(fields);
			}
		}
		jsonObj.put("field", value);
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		callbackSuccess(true);
	}

}

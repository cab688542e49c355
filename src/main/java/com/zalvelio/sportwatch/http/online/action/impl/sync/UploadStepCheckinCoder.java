/*
 * Builds the upload request for a batch of step check-in records and wraps the server reply in an
 * UploadResultHolder. newInstance copies the records in. onPrepareData sends the column names from
 * getUploadFiedls and builds each row by hand from six getters. onParseSuccessResponse reports the
 * returned time through callbackSuccess.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.entities.sync.StepCheckin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadStepCheckinCoder extends BaseBusinessCoder<UploadResultHolder>{

	private List<StepCheckin> checkInData;
	
	private UploadStepCheckinCoder(Context context){
		super(context);
		this.checkInData = new ArrayList<StepCheckin>();
		setService("sync.syncTable");
	}
	
	public static UploadStepCheckinCoder newInstance(Context context,List<StepCheckin> data){
		UploadStepCheckinCoder coder = new UploadStepCheckinCoder(context);
		// Copies references into the coder's own list; later changes to the caller's list are not
		// seen, and a null list throws.
		coder.checkInData.addAll(data);
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		String[] uploadFields = StepCheckin.getUploadFiedls();
		JSONArray fieldArr = new JSONArray();
		for (int i = 0; i < uploadFields.length; i++) {
			fieldArr.put(uploadFields[i]);
		}
		JSONArray allItemsArr = new JSONArray();
		// Every record adds one row of exactly six values, so two records give items of two
		// six-element arrays.
		for (int i = 0; i < checkInData.size(); i++) {
			JSONArray itemsArr = new JSONArray();
			// Values are positional: this fixed order has to match the order of names from
			// getUploadFiedls, or columns and values are misaligned.
			itemsArr.put(checkInData.get(i).getWatchId());
			itemsArr.put(checkInData.get(i).getTimeZone());
			itemsArr.put(checkInData.get(i).getDay());
			itemsArr.put(checkInData.get(i).getpTimes());
			itemsArr.put(checkInData.get(i).getpSteps());
			itemsArr.put(checkInData.get(i).getpMetres());
			allItemsArr.put(itemsArr);
		}
		try {
			jsonObj.put("tableName", "step_checkin");
			jsonObj.put("fields", fieldArr);
			jsonObj.put("items", allItemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		UploadResultHolder holder = new UploadResultHolder();
		// optLong returns 0 when "data" is absent or not numeric.
		holder.setTime(response.optLong("data", 0));
		holder.setSuccess(true);
		callbackSuccess(holder);
	}

}

/*
 * Builds the upload request for a batch of GPS check-in records and turns the server reply into an
 * UploadResultHolder. newInstance copies the records into the coder. onPrepareData writes the
 * table name, the column names and one value array per record into the request object.
 * onParseSuccessResponse passes the server's returned time on through callbackSuccess. Column
 * names and row values are both read through SynDataGetUtils with the same ignore list.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.SynDataGetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGpsCheckinEntityCoder extends BaseBusinessCoder<UploadResultHolder>{

	/**
	 * Records to upload, filled only by newInstance.
	 */
	private List<GpsCheckin> datas;
	
	private UploadGpsCheckinEntityCoder(Context context){
		super(context);
		this.datas = new ArrayList<GpsCheckin>();
		setService("sync.syncTable");
	}
	
	public static UploadGpsCheckinEntityCoder newInstance(Context context,List<GpsCheckin> data){
		UploadGpsCheckinEntityCoder coder = new UploadGpsCheckinEntityCoder(context);
		// addAll copies the element references into the coder's own list, so later adds or
		// removals on the caller's list do not change what is sent; a null list throws here.
		coder.datas.addAll(data);
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		List<String> fields = SynDataGetUtils.getFields(GpsCheckin.class, GpsCheckin.getIgnoreFiedls());
		JSONArray fieldArr = new JSONArray();
		for (int i = 0; i < fields.size(); i++) {
			fieldArr.put(fields.get(i));
		}
		// Each inner list holds one record's values and becomes one row array in items; it uses
		// the same ignore list as the field-name call above.
		List<List<Object>> fieldValues = SynDataGetUtils.getFieldValues(datas, GpsCheckin.getIgnoreFiedls());
		JSONArray allItemsArr = new JSONArray();
		for (int i = 0; i < fieldValues.size(); i++) {
			JSONArray itemsArr = new JSONArray();
			List<Object> singleValues = fieldValues.get(i);
			for (int j = 0; j < singleValues.size(); j++) {
				itemsArr.put(singleValues.get(j));
			}
			allItemsArr.put(itemsArr);
		}
		try {
			jsonObj.put("tableName", "gps_checkin");
			jsonObj.put("fields", fieldArr);
			jsonObj.put("items", allItemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		UploadResultHolder holder = new UploadResultHolder();
		// optLong gives 0 when "data" is missing or not a number, so a time of 0 can mean no value
		// came back.
		holder.setTime(response.optLong("data", 0));
		holder.setSuccess(true);
		callbackSuccess(holder);
	}

}

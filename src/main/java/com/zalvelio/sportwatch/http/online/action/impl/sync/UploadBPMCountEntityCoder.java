/*
 * Uploads BPMCount records to the bpm_count table as a list of column names plus one value array
 * per record, and reports the time the server returns. SynDataGetUtils supplies both the column
 * names and the per-record values, each built with BPMCount.getIgnoreFiedls(), so the same columns
 * are left out of both.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.SynDataGetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBPMCountEntityCoder extends BaseBusinessCoder<UploadResultHolder> {
	/**
	 * Holds a copy of the records taken in newInstance, so later additions to or removals from the
	 * caller's list do not reach the request.
	 */
	private List<BPMCount> datas = new ArrayList<BPMCount>();

	private UploadBPMCountEntityCoder(Context context) {
		super(context);
		setService("sync.syncTable");
	}
	
	public static UploadBPMCountEntityCoder newInstance(Context context,List<BPMCount> data) {
		UploadBPMCountEntityCoder coder = new UploadBPMCountEntityCoder(context);
		coder.datas.addAll(data);
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		List<String> fields = SynDataGetUtils.getFields(BPMCount.class, BPMCount.getIgnoreFiedls());
		
		JSONArray fieldArr = new JSONArray();
		for (int i = 0; i < fields.size(); i++) {
			fieldArr.put(fields.get(i));
		}
		
		List<List<Object>> fieldValues = SynDataGetUtils.getFieldValues(datas, BPMCount.getIgnoreFiedls());
		
		JSONArray allItemsArr = new JSONArray();
		// Each record becomes one inner array. Two records of three values each give items
		// [[a,b,c],[d,e,f]].
		for (int i = 0; i < fieldValues.size(); i++) {
			
			JSONArray itemsArr = new JSONArray();
			List<Object> singleValues = fieldValues.get(i);
			for (int j = 0; j < singleValues.size(); j++) {
				itemsArr.put(singleValues.get(j));
			}
			allItemsArr.put(itemsArr);
		}
		
		try {
			jsonObj.put("tableName", "bpm_count");
			jsonObj.put("fields", fieldArr);
			jsonObj.put("items", allItemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		UploadResultHolder holder = new UploadResultHolder();
		// "data" is read as a long and defaults to 0 when absent. Every response that reaches this
		// method is marked successful.
		holder.setTime(response.optLong("data", 0L));
		holder.setSuccess(true);
		callbackSuccess(holder);
	}
}

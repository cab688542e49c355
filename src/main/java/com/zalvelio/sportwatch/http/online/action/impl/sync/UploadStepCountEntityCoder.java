/*
 * Builds the upload request for a batch of step count records and turns the server reply into an
 * UploadResultHolder. newInstance copies the records in. onPrepareData writes the table name, the
 * column names and one value array per record. onParseSuccessResponse sends the returned time to
 * callbackSuccess. Column names and values both come from SynDataGetUtils, excluding the fields on
 * the type's ignore list.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.entities.sync.SynDataGetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadStepCountEntityCoder extends BaseBusinessCoder<UploadResultHolder>{

	private List<StepCount> datas;
	
	private UploadStepCountEntityCoder(Context context){
		super(context);
		this.datas = new ArrayList<StepCount>();
		setService("sync.syncTable");
	}
	
	public static UploadStepCountEntityCoder newInstance(Context context,List<StepCount> data){
		UploadStepCountEntityCoder coder = new UploadStepCountEntityCoder(context);
		// addAll copies the element references, so the upload batch is fixed at creation; a null
		// list throws.
		coder.datas.addAll(data);
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		List<String> fields = SynDataGetUtils.getFields(StepCount.class, StepCount.getIgnoreFiedls());
		JSONArray fieldArr = new JSONArray();
		for (int i = 0; i < fields.size(); i++) {
			fieldArr.put(fields.get(i));
		}
		// Passing the same ignore list as for the names keeps columns and row values built from
		// one exclusion set; each inner list becomes one row array.
		List<List<Object>> fieldValues = SynDataGetUtils.getFieldValues(datas, StepCount.getIgnoreFiedls());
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
			jsonObj.put("tableName", "step_count");
			jsonObj.put("fields", fieldArr);
			jsonObj.put("items", allItemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		UploadResultHolder holder = new UploadResultHolder();
		// optLong falls back to 0 if "data" is missing or not a number.
		holder.setTime(response.optLong("data", 0));
		holder.setSuccess(true);
		callbackSuccess(holder);
	}

}

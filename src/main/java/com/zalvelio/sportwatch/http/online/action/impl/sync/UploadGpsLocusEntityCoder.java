/*
 * Builds the upload request for a batch of GPS track records and wraps the server reply in an
 * UploadResultHolder. newInstance copies the records in, and onPrepareData writes the table name,
 * the column names and one value array per record. onParseSuccessResponse reports the returned
 * time through callbackSuccess. Unlike the ignore-list coders, an explicit upload field list
 * chooses the columns here.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.SynDataGetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGpsLocusEntityCoder extends BaseBusinessCoder<UploadResultHolder>{

	private List<GpsLocus> datas;
	
	private UploadGpsLocusEntityCoder(Context context){
		super(context);
		this.datas = new ArrayList<GpsLocus>();
		setService("sync.syncTable");
	}
	
	public static UploadGpsLocusEntityCoder newInstance(Context context,List<GpsLocus> data){
		UploadGpsLocusEntityCoder coder = new UploadGpsLocusEntityCoder(context);
		// Copies the references into the coder's own list; a null list throws.
		coder.datas.addAll(data);
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		String[] uploadFields = GpsLocus.getUploadFiedls();
		JSONArray fieldArr = new JSONArray();
		for (int i = 0; i < uploadFields.length; i++) {
			fieldArr.put(uploadFields[i]);
		}
		// The field list is fetched again rather than reusing uploadFields, so both calls must
		// keep returning the same names in the same order for values to sit under the right
		// column.
		List<List<Object>> fieldValues = SynDataGetUtils.getUploadFieldValues(datas, GpsLocus.getUploadFiedls());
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
			jsonObj.put("tableName", "gps_locus");
			jsonObj.put("fields", fieldArr);
			jsonObj.put("items", allItemsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		UploadResultHolder holder = new UploadResultHolder();
		// A missing or non-numeric "data" yields 0.
		holder.setTime(response.optLong("data", 0));
		holder.setSuccess(true);
		callbackSuccess(holder);
	}

}

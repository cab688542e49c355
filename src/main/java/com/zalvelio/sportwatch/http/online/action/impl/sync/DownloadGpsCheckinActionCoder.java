/*
 * Downloads one page of gps_checkin rows newer than syncTime and converts them into GpsCheckin
 * objects inside a DataHolder. Column names come in "fields" and row values in "items", which
 * JsonUtils combines into entities. The holder also carries the page number and a flag saying
 * whether another page is expected, set by comparing the returned count with pageSize.
 */
package com.zalvelio.sportwatch.http.online.action.impl.sync;

import android.content.Context;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.sync.GpsCheckin;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadGpsCheckinActionCoder extends BaseBusinessCoder<DataHolder<GpsCheckin>>{
	private int pageSize;
	private int page;
	private String syncTime;
	/**
	 * One holder per coder instance. It receives the converted rows and is passed to
	 * callbackSuccess.
	 */
	private DataHolder<GpsCheckin> result = new DataHolder<GpsCheckin>();
	
	private DownloadGpsCheckinActionCoder(Context context) {
		super(context);
		setService("sync.syncFromService");
	}
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("tableName", "gps_checkin"); //表名
		jsonObj.put("syncTime", syncTime); //同步时间
		// pageSize and page are sent as strings, not numbers.
		jsonObj.put("pageSize", ""+pageSize); //每页数量
		jsonObj.put("page", ""+page); //页数
	}
	
	/**
	 * 返回的有效数据条数小于pageSize时，表示已同步完成。
     * @param context 上下文
	 * @param syncTime 同步时间
	 * @param page 第几页
	 * @param pageSize 每页数量
	 * @return DownloadGpsCheckinActionCoder
	 */
	public static DownloadGpsCheckinActionCoder newInstance(Context context,String syncTime,int page, int pageSize){
		DownloadGpsCheckinActionCoder coder = new DownloadGpsCheckinActionCoder(context);
		coder.page =page;
		coder.syncTime = syncTime;
		coder.pageSize = pageSize;
		return coder;
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		try {
			long startMillis = System.currentTimeMillis();
			// A missing or non-object "data" throws here and is routed to onParseFailResponse
			// together with the raw response text.
			JSONObject dataObj = response.getJSONObject("data");
			int count = dataObj.optInt("count");
			LogPrinter.i("count :"+count);
			// When count is 0, items and fields are not read, and the result succeeds with no new
			// rows.
			if(count > 0){
				JSONArray items = dataObj.optJSONArray("items");
				JSONArray fields = dataObj.optJSONArray("fields");
				result.addAllData(JsonUtils.toObject(items, fields, GpsCheckin.class));
			}
			// Fewer rows than requested marks the last page. With pageSize 20, a count of 20 keeps
			// hasMoreData true and a count of 7 makes it false.
			if (count < pageSize) {
				result.setHasMoreData(false);
			} else {
				result.setHasMoreData(true);
			}
			result.setPage(page);
			LogPrinter.i("time :"+(System.currentTimeMillis()-startMillis));
			callbackSuccess(result);
		} catch (Exception e) {
			e.printStackTrace();
			onParseFailResponse(e,response.toString());
		}
	}
}

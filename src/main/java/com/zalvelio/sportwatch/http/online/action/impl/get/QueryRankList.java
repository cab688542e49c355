/*
 * Builds a paged ranking-list request for one product series and collects the returned entries
 * into a RankInfoList. newInstance sets the page fields and the series flag before the request is
 * prepared. Each request asks for the today, this-week and this-month types together.
 */
package com.zalvelio.sportwatch.http.online.action.impl.get;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.UserRankHolder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜列表接口
 */
public class QueryRankList extends BaseBusinessCoder<RankInfoList> {

	/**
	 * Selects which set of three ranking types onPrepareData sends. false selects the S_SERIES
	 * set.
	 */
	private boolean isGSeries = false;
	protected QueryRankList(Context context) {
		super(context);
		this.setService("user.queryRankingList");
	}
	
	private int pageSize;
	private int page;
	
	/**
	 * Must run before onPrepareData, or pageSize and page are sent as 0.
	 */
	protected void setupPageInfos(int pageSize, int page,boolean isGSeries){
		this.isGSeries = isGSeries;
		this.pageSize = pageSize;
		this.page = page;
	}
	
	public static QueryRankList newInstance(Context context, int pageSize,
			int page,boolean isGSeries) {
		QueryRankList coder = new QueryRankList(context);
		coder.setupPageInfos(pageSize, page,isGSeries);
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		JSONArray array=new JSONArray();
		if(isGSeries){
			array.put("G_SERIES_TODAY");
			array.put("G_SERIES_THIS_WEEK");
			array.put("G_SERIES_THIS_MONTH");
		}else{
			array.put("S_SERIES_TODAY");
			array.put("S_SERIES_THIS_WEEK");
			array.put("S_SERIES_THIS_MONTH");
		}		
		// Unlike the sync coders, this one sends pageSize and page as JSON numbers, not strings.
		jsonObj.put("queryTypeList", array);
		jsonObj.put("pageSize", pageSize);
		jsonObj.put("page", page);
	}
	
	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			RankInfoList rankInfo=new RankInfoList();
			JSONArray array;
			try {
				// "data" must be a JSON array. Each element is converted to a UserRankHolder and
				// added in array order.
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {					
					UserRankHolder holder=JsonUtils.toObject(array.get(i).toString(), UserRankHolder.class);
					rankInfo.putUserRankHolder(holder);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			this.callbackSuccess(rankInfo);
		} else {
			this.callbackFail(-2, "data is null");			
		}
	}
}

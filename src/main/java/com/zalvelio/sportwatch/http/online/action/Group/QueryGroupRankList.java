/*
 * Reuses QueryRankList for one group's ranking. It sets the group service name, stores paging
 * through setupPageInfos, and writes groupId before handing over to the parent's onPrepareData for
 * the rest of the request.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.impl.get.QueryRankList;

import org.json.JSONObject;

public class QueryGroupRankList extends QueryRankList {

	private int groupId;
	
	private QueryGroupRankList(Context context) {
		super(context);
		setService("user.queryGroupRankingList");
	}
	
	
	public static QueryGroupRankList newInstance(Context context,int groupId,int pageSize,int page,boolean isGSeries) {
		QueryGroupRankList coder = new QueryGroupRankList(context);
		coder.setupPageInfos(pageSize, page, isGSeries);
		coder.groupId = groupId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// Response parsing is not overridden here and is inherited unchanged from QueryRankList.
		jsonObj.put("groupId", groupId);
		super.onPrepareData(jsonObj);
	}
	
}

/*
 * Pages through group lists in one of three modes and maps the array in the data of the reply to
 * GroupProfile objects. The mode decides whether the request carries a search text or a province
 * and city pair. Page, pageSize and queryType are always sent.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.group.GroupProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//查询群列表
public class QueryGroupListCoder extends BaseBusinessCoder<List<GroupProfile>> {
	/**
	 * These values go to the server as queryType; only QUERY_SEARCH_GROUP changes which fields
	 * onPrepareData writes.
	 */
	public static final int QUERY_MY_GROUP = 1;
	public static final int QUERY_ALL_GROUP = 2;
	public static final int QUERY_SEARCH_GROUP = 3;
	
	private String province;
	private String city;
	private String likeText;
	private int page;
	private int pageSize;
	private int queryType = QUERY_MY_GROUP;//若该值为搜索（即：QUERY_SEARCH_GROUP），则发送likeText；否则发送province和city
	
	private QueryGroupListCoder(Context context) {
		super(context);
		setService("user.queryGroupList");
	}
	
	public static QueryGroupListCoder newInstance(Context context,int queryType,String likeText,int page,int pageSize
			,String province,String city) {
		QueryGroupListCoder coder = new QueryGroupListCoder(context);
		coder.likeText = likeText;
		coder.queryType = queryType;
		coder.page = page;
		coder.pageSize = pageSize;
		coder.province = province;
		coder.city = city;
		return coder;
	}

	/**
	 * Leaves province and city null, and for a non-search type org.json then drops both keys; for
	 * example, queryType 1 sends only page, pageSize and queryType.
	 */
	public static QueryGroupListCoder newInstance(Context context,int queryType,String likeText,int page,int pageSize
			) {
		QueryGroupListCoder coder = new QueryGroupListCoder(context);
		coder.likeText = likeText;
		coder.queryType = queryType;
		coder.page = page;
		coder.pageSize = pageSize;
		return coder;
	}
	
	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("page", page);
		jsonObj.put("pageSize", pageSize);
		jsonObj.put("queryType", queryType);
		
		if (queryType == QUERY_SEARCH_GROUP) {
			jsonObj.put("likeText", likeText);
		}else {
			jsonObj.put("province", province);
			jsonObj.put("city", city);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if(!TextUtils.isEmpty(data)){
			List<GroupProfile> list = new ArrayList<>();
			try {
				// data is parsed from its string form, so a value that is not an array throws and
				// ends in the catch.
				JSONArray array=new JSONArray(data);
				for (int i=0;i<array.length();i++){
					GroupProfile profile= JsonUtils.toObject(array.getJSONObject(i).toString(),GroupProfile.class);
					list.add(profile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			callbackSuccess(list);
		}else{
			callbackFail(-2,"data is null");
		}
	}
}

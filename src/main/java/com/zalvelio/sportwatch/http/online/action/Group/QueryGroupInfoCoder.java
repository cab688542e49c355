/*
 * Fetches one group's details by id and maps the data of the reply onto a GroupDetailInfo, failing
 * with -2 when data is null or empty.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.group.GroupDetailInfo;

import org.json.JSONObject;

//获取群组基本信息
public class QueryGroupInfoCoder extends BaseBusinessCoder<GroupDetailInfo> {
	
	private int groupId;
	
	private QueryGroupInfoCoder(Context context) {
		super(context);
		setService("user.queryGroupInfo");
	}
	
	public static QueryGroupInfoCoder newInstance(Context context,int groupId) {
		QueryGroupInfoCoder coder = new QueryGroupInfoCoder(context);
		coder.groupId = groupId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("groupId", groupId);
		// The member count to show is fixed at 5 here; callers can't set it through newInstance.
		jsonObj.put("showMemberNum", 5);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			// No null check follows, so whatever toObject returns is passed straight to
			// callbackSuccess.
			GroupDetailInfo info = JsonUtils.toObject(data, GroupDetailInfo.class);
			callbackSuccess(info);
		}else {
			callbackFail(-2, "data is null");
		}
	}
	
}

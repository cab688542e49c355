/*
 * Requests one page of a group's members and maps each object of the data array in the reply to a
 * GroupMember.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.group.GroupMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//查询群成员信息
public class QueryGroupMembersCoder extends BaseBusinessCoder<List<GroupMember>> {

	private int groupId;
	private int page,pageSize;

	private QueryGroupMembersCoder(Context context) {
		super(context);
		setService("user.queryGroupMembers");
	}

	public static QueryGroupMembersCoder newInstance(Context context,int groupId,int page, int pageSize) {
		QueryGroupMembersCoder coder = new QueryGroupMembersCoder(context);
		coder.groupId = groupId;
		coder.page = page;
		coder.pageSize = pageSize;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("page", page);
		jsonObj.put("pageSize", pageSize);
		jsonObj.put("groupId", groupId);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			// The array is read from the response object itself, not from the data string, so data
			// must be a JSON array here.
			JSONArray jsonArray = response.optJSONArray("data");
			if (jsonArray != null) {
				List<GroupMember> groupMembers = new ArrayList<GroupMember>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is parsed inside its own try, so one bad member is logged and
					// skipped while the rest still arrive; with members 0 and 2 valid and member 1
					// malformed, the list has two items.
					try {
						GroupMember groupMember = JsonUtils.toObject(jsonArray.getJSONObject(i).toString(),
								GroupMember.class);
						groupMembers.add(groupMember);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callbackSuccess(groupMembers);
			}
		} else {
			// Reached only when the data string is null or empty.
			callbackFail(-2, "data is null");
		}
	}
}

/*
 * Builds a request to create a group from a GroupInfo and turns the data of the reply into a
 * GroupInfo. The static factory stores the info, and onPrepareData later copies its fields into a
 * nested groupInfo object. The response side either delivers the parsed group or fails with code
 * -2.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.group.GroupInfo;

import org.json.JSONObject;

public class CreateGroupCoder extends BaseBusinessCoder<GroupInfo> {
	
	/**
	 * Set only by newInstance and read in onPrepareData, so it must be non-null by the time the
	 * request is built.
	 */
	private GroupInfo groupInfo;
	
	private CreateGroupCoder(Context context) {
		super(context);
		setService("user.createGroup");
	}
	
	public static CreateGroupCoder newInstance(Context context, GroupInfo groupInfo) {
		CreateGroupCoder coder = new CreateGroupCoder(context);
		coder.groupInfo = groupInfo;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		// No id field is written here; UpdateGroupCoder sends the same fields plus the id.
		JSONObject groupObj = new JSONObject();
		groupObj.put("province", groupInfo.getProvince());
		groupObj.put("city", groupInfo.getCity());
		groupObj.put("groupName", groupInfo.getGroupName());
		groupObj.put("watchType", groupInfo.getWatchType());
		groupObj.put("joinType", groupInfo.getJoinType());
		groupObj.put("groupDescription", groupInfo.getGroupDescription());
		jsonObj.put("groupInfo", groupObj);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		if (!TextUtils.isEmpty(data)) {
			GroupInfo info = JsonUtils.toObject(data, GroupInfo.class);
			callbackSuccess(info);
		}else {
			callbackFail(-2, "data is null");
		}
	}

}

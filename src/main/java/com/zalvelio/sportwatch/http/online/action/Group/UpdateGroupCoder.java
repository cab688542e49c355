/*
 * Sends edited group fields, including the group id, nested under groupInfo, and reports true from
 * the response hook without reading the reply.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.elbevik.android4g2.entities.group.GroupInfo;

import org.json.JSONObject;

//修改群组基本信息
public class UpdateGroupCoder extends BaseBusinessCoder<Boolean> {
	
	/**
	 * Read only in onPrepareData, so newInstance must set it and it must be non-null when the
	 * request is built.
	 */
	private GroupInfo groupInfo;
	
	private UpdateGroupCoder(Context context) {
		super(context);
		setService("user.updateGroupInfo");
	}
	
	public static UpdateGroupCoder newInstance(Context context,GroupInfo groupInfo) {
		UpdateGroupCoder coder = new UpdateGroupCoder(context);
		coder.groupInfo = groupInfo;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		JSONObject groupObj = new JSONObject();
		// The id is the one field this request adds over the ones CreateGroupCoder sends.
		groupObj.put("id", groupInfo.getId());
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
		callbackSuccess(true);
	}

}

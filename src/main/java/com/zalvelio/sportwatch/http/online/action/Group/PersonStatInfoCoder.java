/*
 * Queries per-person statistics for a login id and turns the data array of the reply into a list
 * of PersonStatInfo.
 */
package com.zalvelio.sportwatch.http.online.action.Group;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.group.PersonStatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonStatInfoCoder extends BaseBusinessCoder<List<PersonStatInfo>> {
	
	private String loginId;
	
	private PersonStatInfoCoder(Context context) {
		super(context);
		setService("user.queryPersonStatInfo");
	}
	
	public static PersonStatInfoCoder newInstance(Context context,String loginId) {
		PersonStatInfoCoder coder = new PersonStatInfoCoder(context);
		coder.loginId = loginId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		jsonObj.put("loginId", loginId);
	}

	@Override
	protected void onParseSuccessResponse(JSONObject response) {
		String data = JsonUtils.stringTypeValue(response, "data");
		// A data string that is null or empty fails with -2; otherwise a list is always delivered.
		if(!TextUtils.isEmpty(data)){
			List<PersonStatInfo> infos=new ArrayList<>();
			try {
				JSONArray array=response.getJSONArray("data");
				for (int i=0;i<array.length();i++){
					infos.add(JsonUtils.toObject(array.getJSONObject(i).toString(),PersonStatInfo.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			callbackSuccess(infos);
		}else{
			callbackFail(-2,"data is null");
		}

	}
	
}

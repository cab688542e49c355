/*
 * Queries picture metadata of one type through user.queryPicInfo and returns the first entry as a
 * ServerPicInfo. The request is sent unencrypted but with the session id attached. onPrepareData
 * picks which id key to send from the type, and onParseSuccessResponse reads data as a JSON array
 * string.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询图片信息
 */
public class QueryPicInfo extends BaseBusinessCoder<ServerPicInfo> {

	private String type;
	private String id;

	private QueryPicInfo(Context context) {
		super(context);
		setUrl(ServiceConstant.URL);
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_GET);
		setService("user.queryPicInfo");
		setNoneEncryptHasSid(true);
	}

	public static QueryPicInfo newInstance(Context context, String type) {
		QueryPicInfo coder = new QueryPicInfo(context);
		coder.type = type;
		return coder;
	}
	
	public static QueryPicInfo newInstance(Context context,String type,String id){
		QueryPicInfo coder = new QueryPicInfo(context);
		coder.type = type;
		coder.id = id;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		JSONArray array = new JSONArray();
		array.put(type);
		// picType is always an array with exactly one element, for example ["group"].
		jsonObj.put("picType", array);
		// group只传groupId，其他类型有loginId时才传
		if("group".equals(type)){
			jsonObj.put("groupId", id);
		}else{
			// With the one-argument factory, id stays null, so no loginId key is sent for
			// non-group types.
			if(!TextUtils.isEmpty(id)){
				jsonObj.put("loginId", id);
			}
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		String data = JsonUtils.stringTypeValue(jsonObj, "data");
		LogPrinter.i("QueryPicInfo response :" + jsonObj);
		if (!TextUtils.isEmpty(data)) {
			try {
				// Only element 0 is used. For data "[]", optJSONObject(0) returns null and
				// toString throws, so the catch below reports failure instead.
				ServerPicInfo spi = JsonUtils.toObject(new JSONArray(data).optJSONObject(0).toString(), ServerPicInfo.class);
				callbackSuccess(spi);
			} catch (Exception e) {
				callbackFail(-2, "data is null");
				e.printStackTrace();
			}
		}else{
			callbackFail(-2, "data is null");
		}
	}

}

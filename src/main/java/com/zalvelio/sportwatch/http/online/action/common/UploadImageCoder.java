/*
 * Uploads one image file through user.uploadPic as a file-upload request and returns the server's
 * data string. Callers pick a picture type from the four constants. The JSON part carries picType,
 * plus groupId for group pictures, and getUploadFile supplies the file from the stored path.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.action.BaseBusinessCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传图片
 * 
 * */
public class UploadImageCoder extends BaseBusinessCoder<String> {
	
	/**
	 * These strings are the picType values the server receives.
	 */
	public static final String PIC_UPLOAD_TYPE_USER = "userIcon";
	public static final String PIC_UPLOAD_TYPE_PERSON = "pcIcon";
	public static final String PIC_UPLOAD_TYPE_GROUP = "group";
	public static final String PIC_UPLOAD_TYPE_FRIEND = "friends";
	
	private String filePath;
	private String type;
	private int groupId;

	private UploadImageCoder(Context context) {
		super(context);
		setUrl(ServiceConstant.URL);
		setService("user.uploadPic");
		setEncryptType(ProtocolCoder.ENCRYPT_TYPE_NONE_FILE_UPLOAD);
	}

	public static UploadImageCoder newInstance(Context context, String filePath, String type) {
		UploadImageCoder coder = new UploadImageCoder(context);
		coder.filePath = filePath;
		coder.type = type;
		return coder;
	}
	
	public static UploadImageCoder newInstance(Context context,String filePath, int groupId) {
		UploadImageCoder coder = new UploadImageCoder(context);
		coder.filePath = filePath;
		// This factory always sets the group type, so onPrepareData also sends groupId.
		coder.type=PIC_UPLOAD_TYPE_GROUP;
		coder.groupId=groupId;
		return coder;
	}

	@Override
	protected void onPrepareData(JSONObject jsonObj) throws Exception {
		//  确保上传参数的变量名与服务端接口定义保持一致
		jsonObj.put("picType", type);
		// If the first factory is called with type "group", groupId stays 0, and groupId 0 is
		// sent.
		if(PIC_UPLOAD_TYPE_GROUP.equals(type)){
			jsonObj.put("groupId", groupId);
		}
	}

	@Override
	protected void onParseSuccessResponse(JSONObject jsonObj) {
		// data goes to the success callback with no check of a type field, unlike the other coders
		// here.
		String data = JsonUtils.stringTypeValue(jsonObj, "data");
		
		callbackSuccess(data);
		
	}

	@Override
	protected void parseResponseJSONObject(JSONObject jsonObj) {
		super.parseResponseJSONObject(jsonObj);
	}
	
	@Override
	protected File getUploadFile() {
		return new File(filePath);
	}
}

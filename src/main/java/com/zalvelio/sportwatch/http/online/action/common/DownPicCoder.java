/*
 * Downloads one JPEG from the file server and returns it as a PicProfile. The constructor builds
 * the URL from type and loginId, so each instance fetches a single image. A successful response is
 * decoded into a Bitmap and paired with a file id chosen by type.
 */
package com.zalvelio.sportwatch.http.online.action.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvelio.sportwatch.http.online.action.BaseDownFileCoder;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.elbevik.android4g2.entities.PicProfile;
import com.elbevik.android4g2.entities.group.GroupProfile;

/**
 * 此接口不需要遵守协议，只是输出获取圖片信息
 */
public class DownPicCoder extends BaseDownFileCoder<PicProfile> {

	private String type;
	private String loginId;

	private DownPicCoder(Context context, String type, String loginId) {
		super(context);
		this.type = type;
		this.loginId = loginId;
		// For type "group" and loginId "7" the URL ends in pic/group/7.jpg.
		setUrl(ServiceConstant.getDebugUrl(ServiceConstant.URL_FILE) + "pic/" + type + "/" + loginId + ".jpg");
	}
	
	public static DownPicCoder newInstance(Context context, String type, String loginId) {
		return new DownPicCoder(context,type,loginId);
	}

	@Override
	protected void onParseSuccessResponse(byte[] returnBytes, int byteCount, String contentType) {
		try {
			PicProfile picProfile = new PicProfile();
			Bitmap bmp = BitmapFactory.decodeByteArray(returnBytes, 0, returnBytes.length);
			// Group images use the id GroupProfile derives from loginId; other types use loginId
			// unchanged.
			if("group".equals(type)){
				picProfile.setFileId(GroupProfile.getStoreId(loginId));
			}else{
				picProfile.setFileId(loginId);
			}
			picProfile.setBitmap(bmp);
			callbackSuccess(picProfile);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building the profile fails with code -2 and the exception
			// message.
			callbackFail(-2, e.getMessage());
		}
	}
	
}

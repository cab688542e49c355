/*
 * Lets the user set a background picture from the gallery, the camera or the built-in default.
 * Chosen pictures are cropped through PicClipActivity, saved to a per-user file and uploaded. The
 * host activity must forward its results to OnActivityResult, which decodes the picked or captured
 * image. At load time, the local file is shown and then, when online, compared with the server
 * copy by size and modification time to decide between upload and download. ShareData flags keyed
 * by type plus loginId record whether the default is in use and whether the last upload succeeded.
 */
package com.elbevik.android4g2.widget.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.store.ShareData;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.dialog.BackgroundSelectDialog;
import com.elbevik.android4g2.entities.PicProfile;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ImageGetUtils;
import com.elbevik.android4g2.util.MediaScanUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.clip.PicClipActivity;

import java.io.File;

public class BackgroundPicProxy {

	/**
	 * These codes are passed straight to the host activity's startActivityForResult, so they must
	 * not clash with the host's own codes.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private Activity activity;
	private BackgroundSelectDialog dialog;
	private OnBackgroundLoadListener listener;
	private File imgFile;
	private BackgroundType type;
	private boolean isUserBackground = true;
	private String userbgPath = ConstantValue.DIR_BG_CACHES
			+ File.separator;
	private String runfriendbgPath = ConstantValue.DIR_BG_CACHES
			+ File.separator;
	private String loginId;
	private int width = 120;
	/**
	 * Only height is passed on, as the crop band height.
	 */
	private int height = 120;
	private MediaScanUtils mediaScanUtils;

	public enum BackgroundType {
		Me, Friends
	}

	/**
	 * Uses the logged-in user's id, so a login entity must exist when this runs.
	 */
	public BackgroundPicProxy(Activity activity, BackgroundType type) {
		this.activity = activity;
		this.type = type;
		loginId = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
		isUserBackground = true;
		mediaScanUtils = new MediaScanUtils(activity);
	}

	public BackgroundPicProxy(Activity activity, BackgroundType type,
			String loginId) {
		this.activity = activity;
		this.type = type;
		this.loginId = loginId;
		isUserBackground = false;
		mediaScanUtils = new MediaScanUtils(activity);
	}

	/**
	 * Non-positive sizes are ignored and the previous values kept.
	 */
	public void setPicSize(int width, int height) {
		if (width > 0 && height > 0) {
			this.width = width;
			this.height = height;
		}
	}

	private void showDialog() {
		// The dialog and its listener are built once, on first use.
		if (dialog == null) {
			dialog = new BackgroundSelectDialog(activity);
			dialog.setOnSelectListener(new BackgroundSelectDialog.OnSelectListener() {

				@Override
				public void onSelect(int which) {
					switch (which) {
					case 1:
						// 相册
						Intent photeIntent = new Intent(Intent.ACTION_PICK);
						photeIntent.setType("image/*");
						activity.startActivityForResult(photeIntent,
								IMAGE_REQUEST_CODE);
						break;
					case 2:
						// 拍照
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						setupIntent(intentFromCapture);
						activity.startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
						break;
					case 3:
						// 恢复默认
						Bitmap bmp = BitmapFactory.decodeResource(activity
								.getResources(), R.drawable.bg_runfriend_default);
						
						// Restoring the default only runs when the default is not already marked.
						// The listener gets the default image, the flag is set, and the image is
						// saved to the user's file and uploaded.
						if(!ShareData.isUseDefaultBg(activity, type+loginId)){
							if (listener != null) {
								listener.onBackgroundPic(bmp);
							}
							//点击使用默认背景后在点击不做操作
							ShareData.setIsUseDefaultBg(activity, type+loginId, true);
							storeBitmap(bmp);  
							uploadBgPic();
						}
						break;
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * The capture target gets a timestamp name and is kept in imgFile so the camera result can
	 * find it.
	 */
	private File getCameraPath() {
		imgFile = new File(ConstantValue.DIR_BITMAP_CACHES,
				System.currentTimeMillis() + ".png");
		return imgFile;
	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks return nothing and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					String imgPath = ImageGetUtils.getImageAbsolutePath(activity,
							originalUri);

					// 大于2000 进行压缩
					BitmapFactory.Options ops = new BitmapFactory.Options();
					ops.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgPath, ops);

					Bitmap bmp = null;
					// Uses the same halving rule as PicClipActivity for images over 2000 px on
					// either side.
					if (ops.outWidth > 2000 || ops.outHeight > 2000) {
						ops.inSampleSize = 2;
						ops.inJustDecodeBounds = false;
						bmp = BitmapFactory.decodeFile(imgPath, ops);
					} else {
						bmp = BitmapFactory.decodeFile(imgPath);
					}

					PicClipActivity.show(activity, bmp, height, new PicClipActivity.OnClipDoneListener() {

						@Override
						public void onClipDone(Bitmap bitmap) {
							save(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CAMERA_REQUEST_CODE:
				if (DeviceUtils.hasSdcard()) {
					// imgFile is set only by setupIntent on this instance, so a camera result
					// reaching an instance that did not start the capture is dropped.
					if (imgFile == null) {
						break;
					}
					String imgPath = imgFile.getAbsolutePath();	
					
					try {
						
						BitmapFactory.Options ops = new BitmapFactory.Options();
						// Camera photos are always decoded at half size, and wider-than-tall ones
						// are passed to rotaingImageView with 90.
						ops.inSampleSize = 2;
						Bitmap bmp = BitmapFactory.decodeFile(imgPath, ops);
						if(bmp.getWidth() > bmp.getHeight()){
							Bitmap newBmp = BitmapUtils.rotaingImageView(90, bmp);
							bmp.recycle();
							bmp = newBmp;
						}
						
						PicClipActivity.show(activity, bmp , height, new PicClipActivity.OnClipDoneListener() {
							
							@Override
							public void onClipDone(Bitmap bitmap) {
								save(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToastRes(activity, R.string.tips_unsdcard);
				}
				break;

			default:
				break;
			}

		}
	}

	private void setupIntent(Intent intent) {
		File file = getCameraPath();
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		Uri picUri = null;
		// On API 24 and later a FileProvider content URI is used. If getUriForFile throws, a null
		// URI is put as the output extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
            	picUri = FileProvider.getUriForFile(activity, "com.elbevik.android4g2.provider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	picUri = Uri.fromFile(file);
        }
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
	}

	/**
	 * Same as loadDefaultBg except that the default-in-use flag is not checked.
	 */
	public void loadGroupMemberDefaultBg() {
		String path = getPath();
		File file = new File(path);
		if (file.exists()) {
			Bitmap photo = BitmapFactory.decodeFile(path);
			if(listener != null){
				listener.onBackgroundPic(photo);
			}
		}
		
		if(InterfaceFactory.isOnline()){
			compareServerPicInfo();
		}
	}
	
	public void startSelect() {
		showDialog();
	}

	public void loadDefaultBg() {
		
		try {
			// When the default is marked, the listener gets null; otherwise the local file is
			// shown first and the server copy is checked afterwards.
			if(!ShareData.isUseDefaultBg(activity, type+loginId)){
				String path = getPath();
				File file = new File(path);
				
				if (file.exists()) {
					Bitmap photo = BitmapFactory.decodeFile(path);
					if(listener != null){
						listener.onBackgroundPic(photo);
					}
				}
				
				if(InterfaceFactory.isOnline()){
					compareServerPicInfo();
				}
			}else{
				if(listener != null){
					listener.onBackgroundPic(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one file per user and type, for example loginId 42 with type Me gives DIR_BG_CACHES +
	 * separator + "42userbg.jpeg".
	 */
	private String getPath() {
		String path = null;
		switch (type) {
		case Me:
			path = userbgPath  + loginId + "userbg.jpeg";
			break;
		case Friends:
			path = runfriendbgPath + loginId + "runfriendbg.jpeg";
			break;
		}
		return path;
	}

	public void setOnBackgroundLoadListener(
			OnBackgroundLoadListener backgroundListener) {
		this.listener = backgroundListener;
	}

	public interface OnBackgroundLoadListener {
		void onBackgroundPic(Bitmap bitmap);
	}

	private void save(Bitmap photo) {
		storeBitmap(photo);
		
		uploadBgPic();
	}
	private void storeBitmap(final Bitmap photo){
		String path = getPath();
		// The media scan for the path is requested before the bitmap is written there; the
		// listener is then given the bitmap.
		mediaScanUtils.connectAndScan(path);
		BitmapUtils.saveImage(photo, getPath());
		if (listener != null) {
			listener.onBackgroundPic(photo);
		}
	}
	private String pic_upload_type = null;
	private void uploadBgPic(){
		String filePath = getPath();
		String pic_upload_type = null;
		
		switch (type) {
		case Me:
			pic_upload_type = "pcIcon";
			break;
		case Friends:
			pic_upload_type = "friends";
			break;
		}
		
		File file = new File(filePath);
		// Uploads only when the saved file exists; the default flag is cleared first, and the
		// success flag records whether state was 0.
		if (file.exists()) {
			ShareData.setIsUseDefaultBg(activity, type+loginId, false);
			
			InterfaceFactory.uploadFileToServer(activity, filePath, pic_upload_type, new OnRequestListener<String>() {
				
				@Override
				public void onResult(int state, String msg, String time) {
					if(state == 0){
						ShareData.setIsFileUploadSuccess(activity, true);
					}else{
						ShareData.setIsFileUploadSuccess(activity, false);
					}
				}
			});
		}
	}
	
	/**
	 * Each type maps to a server picture type, and the server's info for it is compared with the
	 * local file.
	 */
	private void compareServerPicInfo(){
		switch (type) {
		case Me:
			pic_upload_type = "pcIcon";
			break;
		case Friends:
			pic_upload_type = "friends";
			break;
		}

		InterfaceFactory.queryServerPicInfo(activity, pic_upload_type, new OnRequestListener<ServerPicInfo>() {
			
			@Override
			public void onResult(int state, String msg, ServerPicInfo t) {
				if (state == 0){
					File file = new File(getPath());
					long localTime = 0;
					Long serverTime = t.getLastModified();
					boolean isOneFile = false;
					if(file.exists()){
						// An equal byte length counts as the same picture and nothing is
						// transferred. A missing file leaves localTime at 0, so any later server
						// time downloads.
						if(file.length() == t.getFileSize()){
							isOneFile = true;
						}else
							isOneFile = false;

						localTime = file.lastModified();
					}
					
					if(!isOneFile){
						// If the local file is newer it is uploaded again, but only when the last
						// upload did not succeed. If the server copy is newer it is downloaded,
						// saved and shown.
						if(localTime > serverTime){
							//上传图片
							if(!ShareData.isFileUploadSuccess(activity)){
								uploadBgPic();
							}
						}else if(localTime < serverTime){
							//下载图片
							InterfaceFactory.downPic(activity, pic_upload_type,loginId,new OnRequestListener<PicProfile>() {

								@Override
								public void onResult(int state, String msg, PicProfile t) {
									if(state==0){
										storeBitmap(t.getBitmap());
									}
								}
							});
						}
					}
				}
			}
		});
	}
}

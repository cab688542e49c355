/*
 * Starts WatchS3PointerTimeSetActivity through AsistActivity from code without a foreground
 * activity, and turns its result code into a boolean for OnTimeSetResultListener. isSetting blocks
 * a second launch until the result arrives.
 */
package com.elbevik.android4g2.ui.ext;

import android.app.Activity;
import android.content.Intent;

import com.elbevik.android4g2.application.AppStudio;

public class WatchS3PointerTimeSetterProxy implements OnActivityResultCallback{

	
	/**
	 * AsistActivity compares incoming results against this value through requestCode().
	 */
	private final int REQUEST_CODE=888;
	private OnTimeSetResultListener mOnTimeSetResultListener;
	private boolean isSetting = false;
	public interface OnTimeSetResultListener{
		public void onResult(boolean isOK);
	}
	
	public void startS3PointerSetActivity(){
		if (isSetting) {
			return;
		}
		
		isSetting = true;
		AsistActivity.setOnActivityResultListener(this);
		Intent intent = new Intent(AppStudio.getInstance(),
				AsistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppStudio.getInstance().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the listener runs, so the listener itself may start another setting.
		isSetting = false;
		if(mOnTimeSetResultListener!=null){
			// Only RESULT_OK maps to true. A failed write or a disconnect, both of which finish
			// with RESULT_CANCELED, reports false.
			mOnTimeSetResultListener.onResult((resultCode == WatchS3PointerTimeSetActivity.RESULT_OK)?true:false);
		}
	}

	@Override
	public void onStartActivity(Activity activity) {
		 Intent intent = new Intent(activity,WatchS3PointerTimeSetActivity.class);
		 activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public int requestCode() {
		return REQUEST_CODE;
	}
	
	public void setOnTimeSetResultListener(OnTimeSetResultListener l){
		mOnTimeSetResultListener=l;
	}
	

}

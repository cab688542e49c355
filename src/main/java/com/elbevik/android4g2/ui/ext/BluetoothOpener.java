/*
 * Asks the user to turn Bluetooth on through the system ACTION_REQUEST_ENABLE dialog, launched
 * from AsistActivity so it works without a foreground activity. openBlueTooth registers this
 * object and starts the helper. onStartActivity fires the request, and onActivityResult checks the
 * adapter, showing a toast if it is still off. Two flags prevent stacked prompts and stop further
 * prompts after a refusal until resetRequestState is called.
 */
package com.elbevik.android4g2.ui.ext;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 蓝牙打开设置功能
 * 
 */
public class BluetoothOpener implements OnActivityResultCallback {

	/**
	 * AsistActivity matches this code through requestCode(), and onActivityResult matches it too.
	 */
	public static final int REQUEST_ENABLE_BT = 999;
	
	/**
	 * True from openBlueTooth until the matching result arrives; blocks a second launch in
	 * between.
	 */
	private boolean isOpening = false;
	/**
	 * Set when Bluetooth is still off after the dialog. It blocks openBlueTooth until
	 * resetRequestState clears it.
	 */
	private boolean isReject = false;

	public void openBlueTooth() {
		if (isOpening) {
			return;
		}
		if (isReject) {
			return;
		}
		isOpening = true;
		AsistActivity.setOnActivityResultListener(this);
		Intent intent = new Intent(AppStudio.getInstance(),
				AsistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppStudio.getInstance().startActivity(intent);
	}
	
	public void resetRequestState() {
		this.isReject = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			isOpening = false;
			// Reads the real adapter state instead of resultCode, so only a Bluetooth adapter that
			// is actually on counts as success.
			if (!BLEManagerProxy.getInstance().isBluetoothAdapterEnable()) {
				isReject =true;
				ToastUtil.showToastRes(AppStudio.getInstance(),
						R.string.bluetooth_open_fail);
			}
		}
	}

	@Override
	public void onStartActivity(Activity activity) {
		LogPrinter.i("onStartActivity");
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	@Override
	public int requestCode() {
		return REQUEST_ENABLE_BT;
	}
}

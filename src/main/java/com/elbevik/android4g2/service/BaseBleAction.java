package com.elbevik.android4g2.service;

import android.content.Context;
import android.content.Intent;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.service.RequestConstant;

/**
 * One watch request from a screen to the watch service: post() broadcasts ACTION_COMMAND with
 * request_key and the parameters onPrepareParams puts in; MainService hands it to RequestService,
 * whose answer comes back through BLEManagerProxy to onCallback.
 */
public abstract class BaseBleAction {

	private final String action;

	public BaseBleAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	abstract void onPrepareParams(Intent data);

	abstract void onCallback(Intent data);

	public void post() {
		Context context = BLEManager.getApplication();
		Intent intent = new Intent(RequestConstant.ACTION_COMMAND);
		intent.setPackage(context.getPackageName());
		intent.putExtra("request_key", action);
		onPrepareParams(intent);
		context.sendBroadcast(intent);
	}
}

/*
 * Process-wide singleton that listens for running start and end broadcasts and logs the time of
 * each. Any broadcast arriving within three seconds of the last accepted one is dropped. register
 * must be called before unregister, with the same context.
 */
package com.elbevik.android4g2.extcmd.Running;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalvelio.sportwatch.ble.service.RequestConstant;

import java.util.Calendar;

public class RunningManager {

	private final static String TAG = "RunningManager";
	private static RunningManager mInstance;
	/**
	 * Time of the last accepted broadcast. It starts at 0, so the first broadcast always passes.
	 */
	private long lastClick;

	public static synchronized RunningManager getInstance() {
		if (mInstance == null) {
			mInstance = new RunningManager();
		}
		return mInstance;
	}

	private RunningManager() {

	}

	/**
	 * 注册广播，接收运动开始与结束 参数：Context
	 */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RequestConstant.ACTION_RUNNING_START);
		filter.addAction(RequestConstant.ACTION_RUNNING_END);
		context.registerReceiver(receiver, filter);

	}
	/**
	 * Android throws IllegalArgumentException if the receiver is not registered with this context.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(receiver);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long time = System.currentTimeMillis();
			// Both actions share this throttle. A start at 10000 ms followed by an end at 12500 ms
			// gives 2500 < 3000, so the end is dropped and lastClick stays 10000.
			if(time - lastClick < 3000) return;
			lastClick = time;
			String action = intent.getAction();
			if (RequestConstant.ACTION_RUNNING_START.equals(action)) {
				Log.i(TAG, "activity start time  = " + Calendar.getInstance().getTime());
			}else if (RequestConstant.ACTION_RUNNING_END.equals(action)){
				Log.i(TAG, "activity end time  = " + Calendar.getInstance().getTime());
			}
		}
	};

}

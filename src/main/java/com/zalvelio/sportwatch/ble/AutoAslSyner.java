/*
 * Hourly job that finds the phone's location and, if the connected watch reports its GPS off,
 * writes the located altitude to the watch. init must supply a context before execute, because
 * every location call uses it. execute starts a single-thread scheduler that calls run at once and
 * then every 60 minutes; stop shuts it down so execute can start a new one. Each run starts a
 * location request and a 10-minute timer that stops location if no result has come first.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.elbevik.android4g2.broadcast.AndroidLocationManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoAslSyner implements Runnable {
	
	private static AutoAslSyner mInstance;
	private Context context;
	
	public static AutoAslSyner getInstance() {
		if (mInstance == null) {
			mInstance = new AutoAslSyner();
		}
		return mInstance;
	}
	
	private AutoAslSyner () {
	}

	@Override
	public void run() {
		location();
	}

	private ScheduledExecutorService mTimerThreadPool;
	
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 通过此方法开启定时任务
	 */
	public void execute() {
		// The null check keeps repeated execute calls from adding a second schedule.
		if(mTimerThreadPool == null) {
			mTimerThreadPool = Executors.newScheduledThreadPool(1);
			// 延迟时间为0
			// 间隔时间为60分钟
			mTimerThreadPool.scheduleAtFixedRate(this, 0, 60, TimeUnit.MINUTES);
		}
	}
	
	public void stop() {
		if(mTimerThreadPool != null) {
			mTimerThreadPool.shutdown();
		}
		// Clearing the field lets a later execute create a fresh scheduler.
		mTimerThreadPool = null;
	}
	
	/** 定位 */
	private void location() {
		// Each run replaces the listener; a result stops location and cancels the timeout timer.
		AndroidLocationManager.getInstance(context).setOnLocationListener(new AndroidLocationManager.OnLocationListener() {
			@Override
			public void onResult(boolean isSuccess, AndroidLocationManager.LocationResultEntry result) {
				if(isSuccess && result != null) {
					// The altitude is cut to a whole number before it is sent.
					setDeviceAlt((int) result.getAltitute());
				}
				stopLocation();
			}
		});
		AndroidLocationManager.getInstance(context).startLocation();
		// Any timer left from the previous run is cancelled before the new one is made.
		stopGpsTimer();
		timer = new Timer();
		// The timeout fires once after 1000*60*10 = 600,000 ms, and posts the stop to the main
		// looper rather than running it on the Timer thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						AndroidLocationManager.getInstance(context).stop();
					}
				});
			}
		}, 1000 * 60 * 10);
	}
	
	private void stopLocation() {
		AndroidLocationManager.getInstance(context).stop();
		stopGpsTimer();
	}
	
	private Timer timer;
	private void stopGpsTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 设置海拔
	 * @param alt
	 */
	private void setDeviceAlt(final int alt) {
		// Nothing is sent unless a watch is connected and writable.
		if (BLEManager.getInstance().isChannelWriteEnable()) {
			BluetoothLERequest.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {
				@Override
				public void onCallback(int status, WatchTypeHolder t) {
					if(status == 0 && t != null) {
						// The watch type read here is broadcast whether or not the altitude is
						// written.
						CommandReceiver.sendBroadcastWatchTypeHolder(t);
						// The altitude is written only when the watch reports its GPS off, and the
						// write result is ignored.
						if(!t.isGpsOpen()) {
							BluetoothLERequest.userSetAltitute(alt, new OnBleRequestCallback<Boolean>() {
								@Override
								public void onCallback(int status, Boolean t) {
								}
							});
						}
					}
				}
			});
		}
	}
}

/*
 * Base for one watch sync run, driven by doSync. doSync reports an init state, loads the user's
 * targets and the connected device in matchWatch, and derives a bind date. It then calls
 * doBeforeSync, performSync and doAfterSync in that order, and reports done only if a subclass
 * called callbackSuccess. Progress and failures go to the BluetoothSynchronizer passed in:
 * progress only when its whole-number part rises, and a failure at most once. Subclasses block in
 * waitThread until a callback calls wakeUpThread. doFail and doCancel set the flags that isBreak
 * checks, then release that wait.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.DataUpdateNotify;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.DebugUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbsBleSyncer implements ISyncable {
	protected LoginEntity mLoginEntity;
	protected WatchEntity watch;
	protected BluetoothDeviceSearchResult currDevice;
	protected int flowIndex = 0;
	private int currState;
	private float syncProgress;
	/**
	 * Whole-number progress last forwarded; callbackProgress compares new values against it, so
	 * reported progress only goes up.
	 */
	private int intProgress;
	private boolean isCanceled = false;
	private boolean isFail = false;
	private boolean isSuccess = false;
	private Object synObj = new Object();
	private boolean isWoken = false;
	protected int targetStep = 0;
	protected float stepSize = 0;
	protected float userWeight = 0;
	protected int targetMetre = 0;
	protected boolean isSseries = false;
	protected Date watchBindDate;
	protected SimpleDateFormat watchBindTimeFormat = BleUtils.getFormatter("yyyyMMddHHmmss");
	
	/**
	 * Latch that lets callbackSyncFail reach the synchronizer at most once for this syncer.
	 */
	private boolean isNotifyResult = false;
	private boolean isContinueIfFail = false;
	private BluetoothSynchronizer _bluetoothSynchronizer;
	
	public AbsBleSyncer(BluetoothSynchronizer asyncer,LoginEntity aLoginEntity, WatchEntity awatch) {
		this._bluetoothSynchronizer = asyncer;
		this.mLoginEntity = aLoginEntity;
		this.watch = awatch;
	}
	
	protected void matchWatch() {
		// Any exception here, such as a missing user extension or a non-numeric string, is only
		// logged and skips the assignments after it.
		try {
			targetStep = mLoginEntity.getUserExtend().getTargetStep();
			targetMetre = mLoginEntity.getUserExtend().getTargetMetre();
			// The stored step size is divided by 100, so a stored "75" becomes 0.75.
			stepSize = Float.parseFloat(mLoginEntity.getUser().getUserStepSize()) / 100f;
			userWeight = Float.parseFloat(mLoginEntity.getUser().getUserWeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		currDevice = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(currDevice != null) {
			// isSseries picks the bind date offset: 1 day when true, 3 days otherwise.
			isSseries = WatchUtils.isSseries(currDevice.getRealType());
		}
		LogPrinter.i("watch :" + watch + ",currDevice :" + currDevice);
		initWatchBindDate();
	}
	
	private void initWatchBindDate() {
		// In debug builds a configured watch time replaces the bind date; if it fails to parse,
		// the normal offset from the update time is used.
		if(DebugUtils.isDebug() && !TextUtils.isEmpty(DebugUtils.getDebugWatchtime())) {
			try {
				watchBindDate = watchBindTimeFormat.parse(DebugUtils.getDebugWatchtime());
			} catch (ParseException e) {
				e.printStackTrace();
				buildBindDate(isSseries ? 1 : 3);
			}
		} else {
			buildBindDate(isSseries ? 1 : 3);
		}
		LogPrinter.i("watchBindDate :" + watchBindDate);
		// Reports 5 once the bind date step has run, whether or not a date was produced.
		callbackProgress(5);
	}
	
	protected void buildBindDate (int offsetDay) {
		if(watch == null) {
			return;
		}
		try {
			// The bind date is the watch's update time moved back offsetDay days; for example,
			// offset 3 subtracts 3*24*60*60*1000 = 259,200,000 ms. A parse failure leaves
			// watchBindDate as it was.
			this.watchBindDate = new Date(watchBindTimeFormat.parse(watch.getUpdateTime()).getTime() - (offsetDay * 24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	protected void callbackProgress(float progress) {
		syncProgress = progress;
		int newProgress = (int) syncProgress;
		// Only a rise in the whole-number part is forwarded: 5.2 then 5.9 sends once, 6.1 sends
		// again, and a lower value is stored but not sent.
		if(newProgress > intProgress) {
			intProgress = newProgress;
			callbackSyncProgress(currState, null);
		}
	}
	
	protected void callbackSuccess() {
		isSuccess = true;
	}
	
	protected void callbackSyncProgress(int state, String msg) {
		currState = state;
		_bluetoothSynchronizer.callbackSyncProgress(state, intProgress, msg);
	}
	
	protected void callbackSyncRetry() {
		// 7: retry state
		_bluetoothSynchronizer.callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_RETRY, intProgress, "retry");
	}
	
	protected void callbackSyncSendData() {
		// 9: sending data state
		_bluetoothSynchronizer.callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_SEND, intProgress, "send");
	}
	
	protected void callbackSyncFail(int state, String msg) {
		currState = state;
		// Later failures, including the one isBreak sends on each true result, still update
		// currState but are not passed on.
		if(!isNotifyResult) {
			isNotifyResult = true;
			_bluetoothSynchronizer.callbackSyncFail(state, msg);
		}
	}

	protected void waitTimeThread(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks until wakeUpThread notifies synObj. A wakeup sent while no thread is waiting is kept
	 * for the next wait.
	 */
	protected void waitThread() {
		synchronized (synObj) {
			try {
				LogPrinter.i("waitThread...........");
				while (!isWoken) {
					synObj.wait();
				}
				isWoken = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void wakeUpThread() {
		synchronized (synObj) {
			isWoken = true;
			synObj.notify();
		}
	}
	
	protected boolean isBreak() {
		// A BLE channel that is no longer writable also ends the run, and is reported as a connect
		// interrupt.
		boolean isBreak = isFail || isCanceled || !BLEManager.getInstance().isChannelWriteEnable();
		if(isBreak) {
			notifyFailResult();
		}
		return isBreak;
	}
	
	protected void notifyFailResult() {
		// -3: failed, -4: canceled
		int state = OnSyncProgressListener.SYNC_STATE_FAIL_CONNECT_INTERRUPT;
		// Cancel takes priority over fail when both flags are set.
		if(isCanceled) {
			state = OnSyncProgressListener.SYNC_STATE_FAIL_CANCEL;
		} else if(isFail) {
			state = OnSyncProgressListener.SYNC_STATE_FAIL_CONNECT_INTERRUPT;
		}
		callbackSyncFail(state, null);
	}
	
	protected void fail() {
		if(!isContinueIfFail) {
			isFail = true;
		}
	}
	
	abstract void performSync();
	abstract void doBeforeSync();
	abstract void doAfterSync();

	@Override
	public void doSync() {
		// 8: syncing state
		callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_INIT, null);
		matchWatch();
		// A missing watch, device or bind date only sets isFail; no success or failure is reported
		// to the synchronizer from this path.
		if(watch == null || currDevice == null ||  watchBindDate == null) {
			fail();
		} else {
			doBeforeSync();
			try {
				performSync();
			} catch (Exception e) {
				e.printStackTrace();
				// doFail reports the failure and releases any waiter; doAfterSync and checkResult
				// still run afterwards.
				doFail();
			}
			doAfterSync();
			checkResult();
		}
	}

	private void checkResult() {
		LogPrinter.i("AbsBleSyncer isSuccess :" + isSuccess);
		// isSuccess is set only by callbackSuccess, so a run where no subclass called it ends
		// without a done state or broadcasts.
		if(isSuccess) {
			// 0: success state
			callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_DONE, null);
			DataUpdateNotify.sendSyncSuccessBroad();
			DataUpdateNotify.sendBleDataHasChange();
		}
	}

	@Override
	public void doFail() {
		// The flag check makes repeat calls do nothing. isFail is set before isBreak so the
		// failure is reported, then wakeUpThread frees a subclass blocked in waitThread.
		if(!isFail) {
			isFail = true;
			isBreak();
			wakeUpThread();
		}
	}

	@Override
	public void doCancel() {
		// Same pattern as doFail, but isBreak then reports the cancel state.
		if(!isCanceled) {
			isCanceled = true;
			isBreak();
			wakeUpThread();
		}
	}

	@Override
	public int getIntProgress() {
		return intProgress;
	}
	
	@Override
	public int getCurrState() {
		return currState;
	}

	protected float getSyncProgress() {
		return syncProgress;
	}
	
	/**
	 * 判断是否是认证用户
	 * @return
	 */
	protected boolean isAuthorized() {
		// Returns true exactly when the strava_config preferences hold a non-empty email.
		SharedPreferences sharedPreferences = AppStudio.getInstance().getSharedPreferences("strava_config", Context.MODE_PRIVATE);
		String user_email = sharedPreferences.getString("email", "");
		if(TextUtils.isEmpty(user_email)) {
			return false;
		}
		return true;
	}
}

/*
 * Runs one watch sync at a time as a background task and passes its progress to listeners.
 * execSync registers a listener and, when no sync is running, submits run to the HttpEnvironment
 * executor. run picks a protocol-specific ISyncable for the current device and drives it with
 * doSync. It then clears the sync state and starts AGPS and weather sync when the device supports
 * them. Progress and failure callbacks are posted to the BLEManager handler, and a global connect
 * listener turns a disconnect during a sync into doFail on the active syncer.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.extcmd.weather.WeatherManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 蓝牙手环/表同步-业务分发抽象层<br/>
 *    - 同步是耗时任务, 内部开启了不同协议的耗时任务实现类进行实际工作<br/>
 *    - 外界通过OnSyncProgressListener观察其执行进度
 * 
 */
final public class BluetoothSynchronizer implements Runnable {
	private static BluetoothSynchronizer mInstance;
	private List<OnSyncProgressListener> mListeners = new ArrayList<OnSyncProgressListener>();
	private ISyncable _syncer;
	/**
	 * Weak reference to the submitted task; only canceled uses it, to interrupt the task.
	 */
	private WeakReference<Future<?>> syncFuture;

	private BluetoothSynchronizer() {

	}

	public static synchronized BluetoothSynchronizer getInstance() {
		if (mInstance == null) {
			mInstance = new BluetoothSynchronizer();
		}
		return mInstance;
	}

	/**
	 * 执行同步<br/>
	 * 
	 * @param listener
	 *            观察同步状态
	 */
	public synchronized void execSync(OnSyncProgressListener listener) {
		// isSyncing is set as soon as a run is submitted. A caller who joins a running sync gets
		// the current state and progress at once when a syncer exists.
		if (isSyncing) {
			mListeners.add(listener);
			ISyncable syncer = _syncer;
			if (syncer != null) {
				listener.onSync(syncer.getCurrState(), syncer.getIntProgress(), null);
			}
		} else {
			mListeners.add(listener);
			isSyncing = true;
			syncFuture = HttpEnvironment.getInstance().submit(this);
		}
	}

	/**
	 * 停止同步<br/>
	 * 取消当前同步任务
	 */
	public synchronized void stopSync() {
		// Cancelling is left to the syncer, so nothing happens before syncStart has created one.
		if (isSyncing() && _syncer != null) {
			_syncer.doCancel();
		}
	}

	/**
	 * Interrupts the running task and drops the singleton, so the next getInstance builds a fresh
	 * instance.
	 */
	public void destory() {
		canceled();
		mInstance = null;
	}

	private void canceled() {
		if (syncFuture != null) {
			if (syncFuture.get() != null) {
				syncFuture.get().cancel(true);
			}
			syncFuture = null;
		}
	}

	@Override
	public void run() {
		// syncStart may leave _syncer null. A missing login, or no selected device matching a watch
		// of the login, reports a failure (-3). syncDone still runs in every case.
		syncStart();
		if (_syncer != null) {
			_syncer.doSync();
		}
		syncDone();
		syncWeather();
	}

	/**
	 * Set by execSync on submission and again by syncStart; only syncDone clears it.
	 */
	protected boolean isSyncing = false;

	/**
	 * True only while a syncer exists. It is false during setup and on the -3 failure paths, even
	 * though isSyncing is set there.
	 */
	protected boolean isSyncing() {
		return isSyncing && _syncer != null;
	}

	private void syncStart() {
		LogPrinter.i("syncStart......");
		isSyncing = true;
		BLEManager.getInstance().registerGlobalListener(mOnDeviceConnectListener);
		LoginEntity loginEntity = InterfaceFactory.getNewGhostLoginEntity();
		if (loginEntity == null) {
			// Failure code -3 ends setup with no syncer. callbackSyncFail notifies the listeners
			// and then clears them.
			callbackSyncFail(-3, null);
			return;
		}
		WatchEntity watch = getWatchEntity(loginEntity);
		if (watch == null) {
			callbackSyncFail(-3, null);
			return;
		}
		BluetoothDeviceSearchResult currDevice = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(currDevice == null){
			callbackSyncFail(-3, null);
			return ;
		}
		// The first matching device family picks the syncer, and SseriseSyncer is the default. A
		// DaFit device without a connector leaves _syncer null.
		if(WatchUtils.isDaFit(currDevice)) {
			//新维灵接口实际连接设备
			BluetoothleConnector bluetoothleConnector = BLEManager.getInstance().getBluetoothleConnector();
			LogPrinter.i("devuser_dafit","BluetoothSynchronizer  bluetoothleConnector = "+bluetoothleConnector);
			if(bluetoothleConnector != null) {
				_syncer = new DaFitServiceSyncer(this, loginEntity, watch, currDevice, bluetoothleConnector);
			}
		}else if (WatchUtils.isProtoBufProtocol(currDevice)) {
			_syncer = new NewProtoBufBleSyncer(this, loginEntity, watch);
		} else if (WatchUtils.isGseries(currDevice.getRealType())) {
			_syncer = new GseriseSyncer(this, loginEntity, watch);
		} else {
			_syncer = new SseriseSyncer(this, loginEntity, watch);
		}
	}

	/**
	 * Matches the current device against each watch of the login by type and uuid through compare.
	 * Returns null when no device is selected or no watch matches.
	 */
	private WatchEntity getWatchEntity(LoginEntity aLoginEntity) {
		WatchEntity[] watchs = aLoginEntity.getWatch();
		BluetoothDeviceSearchResult currDevice = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if (currDevice == null) {
			return null;
		}
		for (int i = 0; i < watchs.length; i++) {
			 String watchName = watchs[i].getType() + "_" + watchs[i].getUuid();
			 LogPrinter.i("watchName :"+watchName);
			 if(currDevice.compare(watchs[i].getType(),watchs[i].getUuid())) {
				 return watchs[i];
			 }
		}
		return null;
	}

	/**
	 * Synchronized like execSync, so a new request either joins before isSyncing clears or starts
	 * a fresh run afterwards.
	 */
	private synchronized void syncDone() {
		LogPrinter.i("syncDone .....");
		isSyncing = false;
		BLEManager.getInstance().removeGlobalListener(mOnDeviceConnectListener);
		_syncer = null;
	}

	private void syncWeather() {
		BluetoothDeviceSearchResult currDevice = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if (currDevice != null) {
			if (WatchUtils.supportAgps(currDevice)) {
				BluetoothLERequestExt.syncAgps(null);
			}
			if (WatchUtils.supportWeather(currDevice)) {
				WeatherManager.getInstance().setIsService(true).startSyncWeather();
			}
		}
	}

	/**
	 * Listeners are called on the BLEManager handler. On SYNC_STATE_DONE the list is cleared, so
	 * the next execSync caller starts with an empty list.
	 */
	public void callbackSyncProgress(final int state, final int intProgress, final String msg) {
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (OnSyncProgressListener mListener : mListeners) {
					mListener.onSync(state, intProgress, msg);
				}
				// 同步完成后清除监听
				if (state == OnSyncProgressListener.SYNC_STATE_DONE) {
					if (mListeners != null) {
						mListeners.clear();
					}
				}
			}
		});
	}

	/**
	 * Every listener is notified and then the whole list is cleared.
	 */
	public void callbackSyncFail(final int state, final String msg) {
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (OnSyncProgressListener mListener : mListeners) {
					mListener.onSyncFail(state, msg);
				}
				if (mListeners != null) {
					mListeners.clear();
				}

			}
		});
	}

	private OnDeviceConnectListener mOnDeviceConnectListener = new OnDeviceConnectListener() {

		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			// State -1 from the connection layer aborts the active syncer through doFail.
			if (state == -1) {
				if (isSyncing() && _syncer != null) {
					_syncer.doFail();
				}
			}
		}

	};

}

/*
 * Singleton that finds and connects to one of the logged-in user's bound watches. autoConnect or
 * autoConnectUnSync starts a BLE search; the search listener connects to the first result whose
 * name matches a bound watch, and a failed connect or an ended search starts the search again.
 * isSync, set by the caller, decides whether performSync runs after connecting. isConnecting keeps
 * a second connection from starting while one is pending, and isAutoSearch gates each new search.
 * setLoginEntity must be called before either connect method, since both read the watch list from
 * it.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;

public class AutoSearcher {

	private static AutoSearcher mInstance;

	public static AutoSearcher getInstance() {
		if (mInstance == null) {
			mInstance = new AutoSearcher();
		}
		return mInstance;
	}

	private LoginEntity mLoginEntity;
	private boolean isConnecting = false;
	private boolean isAutoSearch = true;
	private boolean isSync = false;

	private AutoSearcher() {
		// The global listener is registered for the singleton's life; destory removes it and
		// clears mInstance, so the next getInstance builds a new one.
		BLEManager.getInstance().registerGlobalListener(connListener);
	}

	protected void destory() {
		BLEManager.getInstance().removeGlobalListener(connListener);
		isAutoSearch = false;
		isConnecting = false;
		mInstance = null;
	}

	protected void setLoginEntity(LoginEntity loginEntity) {
		this.mLoginEntity = loginEntity;
	}

	protected void stopAutoSearch() {
		isAutoSearch = false;
		BLEManager.getInstance().removeSearchLisenter(searchLisenter);
	}
	
	/**
	 * 启动搜索,连接,并同步数据
	 */
	protected void autoConnect() {
		// With no bound watches, nothing is searched and the flags are left as they are.
		WatchEntity[] watchs = mLoginEntity.getWatch();
		if (watchs == null || watchs.length == 0) {
			return;
		}
		this.isAutoSearch = true;
		this.isSync = true;
		searchDevice();
	}

	protected void performSync() {
	}

	/**
	 * 启动手表(连接成功后,不同步)
	 */
	protected void autoConnectUnSync() {
		// Stops any running search and drops a connection to a watch that is not bound before
		// searching again without syncing.
		stopAutoSearch();
		disconnectUnBoundDevice();
		WatchEntity[] watchs = mLoginEntity.getWatch();
		if (watchs == null || watchs.length == 0) {
			return;
		}
		this.isAutoSearch = true;
		this.isSync = false;
		searchDevice();
	}

	/**
	 * Returns false only when a connected device did not match a bound watch and was disconnected;
	 * true otherwise, including when nothing is connected.
	 */
	protected boolean disconnectUnBoundDevice() {
		BluetoothDeviceSearchResult device = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if (device != null) {
			if (!isFindDevice(device)) {
				LogPrinter.e("disconnectUnBoundDevice....device = " + device);
				Log.d("AutoSearcher", "disconnectUnBoundDevice");
				if (WatchUtils.isDaFit(device)) {
					BLEManager.getInstance().disConnectedDaFitDevice();
				} else {
					BLEManager.getInstance().disconnect();
				}
				return false;
			}
		}
		return true;
	}

	private boolean isFindDevice(BluetoothDeviceSearchResult device) {
		if (mLoginEntity != null) {
			String name = device.getName();
			WatchEntity[] watchs = mLoginEntity.getWatch();
			if (watchs != null && !TextUtils.isEmpty(name)) {
				for (int i = 0; i < watchs.length; i++) {
					String type = watchs[i].getType();
					// A watch of type "E1HR" is matched under the advertised prefix "E1H", so type
					// E1HR with uuid X matches a device named "E1H_X".
					if("E1HR".equals(type)) {
						type = "E1H";
					}
					String watchName = type + "_" + watchs[i].getUuid();
					if (name.equals(watchName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void searchDevice() {
		LogPrinter.i("auto searchDevice");
		// An already writable channel means a watch is connected, so no search starts.
		if (BLEManager.getInstance().isChannelWriteEnable()) {
			LogPrinter.i("searchDevice isChannelWriteEnable return");
			return;
		}
		if (isConnecting) {
			LogPrinter.i("searchDevice isConnecting:" + isConnecting
					+ " , return");
			return;
		}
		if (isAutoSearch) {
			BLEManager.getInstance().startSearch(searchLisenter);
		}
	}

	private synchronized void connectDevice(
			BluetoothDeviceSearchResult device) {
		// The method is synchronized and checks the flag, so only one connect is pending at a
		// time; the flag is cleared when the result arrives.
		if (!isConnecting) {
			isConnecting = true;
			BLEManager.getInstance().connect(device, new OnDeviceConnectListener() {
				@Override
				public void onConnect(int state,
						BluetoothDeviceSearchResult device) {
					isConnecting = false;
					switch (state) {
					case 0: // connected
						if (isSync) {
							performSync();
						}
						break;
					case -1: // connect failed
						// A failed connect searches again, keeping the current isSync value.
						searchDevice();
						break;
					}
				}
			});
		}
	}
	
	private OnDeviceConnectListener connListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state,
				BluetoothDeviceSearchResult device) {
			switch (state) {
			case -1: // connect failed
				LogPrinter.i("connListener DEVICE_CONNECT_FAIL isAutoSearch:" + isAutoSearch);
				if(isAutoSearch) {
					// A failure seen by the global listener clears isSync, so a later reconnect
					// from this search does not sync.
					isSync = false;
					searchDevice();
				}
				break;
			}
		}
	};
	
	private OnBluetoothDeviceSearchListener searchLisenter = new OnBluetoothDeviceSearchListener() {
		@Override
		public void onSearch(int action, BluetoothDeviceSearchResult result) {
			switch (action) {
			case 1: // device found
				// A match stops the search before connecting; results that arrive while connecting
				// are ignored.
				if (!isConnecting && isFindDevice(result)) {
					LogPrinter.i("find....isSync :" + isSync);
					BLEManager.getInstance().stopSearch();
					connectDevice(result);
				}
				break;
			case 2:
			case 3:
				// search ended, search again after a short delay
				LogPrinter.i("action :" + action);
				// The new search is posted 1000 ms later on a Handler for the current thread's
				// looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchDevice();
					}
				}, 1000);
				break;
			case -2: // bluetooth could not be enabled
				// Reports that Bluetooth could not be turned on and starts no new search.
				Toast.makeText(BLEManager.getApplication(), R.string.bluetooth_open_fail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}

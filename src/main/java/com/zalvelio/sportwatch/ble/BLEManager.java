package com.zalvelio.sportwatch.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.encslib.ENCSManager;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.IDataAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The watch layer in one place: scanning (BluetoothLESearcher), the automatic connection to the
 * bound watch (AutoSearcher), the GATT connection (BluetoothleConnector) with its write queue
 * (BluetoothDataParser), the pool the requests parse their answers on, and sync
 * (BluetoothSynchronizer). initApplication must run first, in every process.
 */
public class BLEManager {

	private static Application sApplication;
	private static Handler sHandler;
	private static BLEManager mInstance;

	public static void initApplication(Application application) {
		sApplication = application;
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static Application getApplication() {
		return sApplication;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public static synchronized BLEManager getInstance() {
		if (mInstance == null) {
			mInstance = new BLEManager();
		}
		return mInstance;
	}

	public static boolean hasInstance() {
		return mInstance != null;
	}

	/** Sets the connected watch's clock to the phone's. */
	public static void syncTime() {
		BluetoothDeviceSearchResult device = hasInstance() ? getInstance().getBluetoothDeviceSearchResult() : null;
		if (device != null && device.isE2Protocol()) {
			NewBluetoothLERequestExt.syncProtoBufTime();
		} else {
			BluetoothLERequestExt.syncTime();
		}
	}

	private final ExecutorService actionThreadPool = Executors.newCachedThreadPool();
	private final CopyOnWriteArrayList<OnDeviceConnectListener> globalListeners = new CopyOnWriteArrayList<OnDeviceConnectListener>();
	private final BluetoothDataParser parser;
	private BluetoothLESearcher searcher;
	private BluetoothleConnector connector;
	private BluetoothDeviceSearchResult connecting;
	private OnDeviceConnectListener connectListener;
	private boolean notifyGlobal;
	private BluetoothDeviceSearchResult connected;
	private String otaVersion;
	private final ByteArrayOutputStream attrRequest = new ByteArrayOutputStream();

	private BLEManager() {
		parser = new BluetoothDataParser(new BluetoothDataParser.Writer() {
			@Override
			public void writePacket(byte[] packet) {
				BluetoothleConnector c = connector;
				if (c != null && c.isReady()) {
					c.writeCommand(packet);
				}
			}
		}, sHandler);
	}

	private BluetoothLESearcher getSearcher() {
		if (searcher == null) {
			searcher = new BluetoothLESearcher();
		}
		return searcher;
	}

	public ExecutorService getActionThreadPool() {
		return actionThreadPool;
	}

	public void setBluetoothOptions(BluetoothOptions options) {
		parser.setOptions(options);
	}

	/** Queues a request to the connected watch; false when no watch is connected. */
	public boolean writeToWatch(IDataAction<?> action) {
		if (!isChannelWriteEnable()) {
			return false;
		}
		parser.write(action);
		return true;
	}

	/** Writes a notification event (ENCS) to the watch's message channel. */
	public void writeNotifyMsgData(byte[] data) {
		BluetoothleConnector c = connector;
		if (c != null && c.isReady()) {
			c.writeNotifyMsg(data);
		}
	}

	public boolean isChannelWriteEnable() {
		return connected != null && connector != null && connector.isReady();
	}

	public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult() {
		return connected;
	}

	public BluetoothleConnector getBluetoothleConnector() {
		return connector;
	}

	public boolean isBluetoothSyncing() {
		return BluetoothSynchronizer.getInstance().isSyncing();
	}

	public void registerGlobalListener(OnDeviceConnectListener listener) {
		if (listener != null && !globalListeners.contains(listener)) {
			globalListeners.add(listener);
		}
	}

	public void removeGlobalListener(OnDeviceConnectListener listener) {
		globalListeners.remove(listener);
	}

	public void startSearch(OnBluetoothDeviceSearchListener listener) {
		getSearcher().startSearch(listener);
	}

	public void removeSearchLisenter(OnBluetoothDeviceSearchListener listener) {
		getSearcher().removeSearchLisenter(listener);
	}

	public void stopSearch() {
		getSearcher().stopScan();
	}

	public void setLoginEntity(LoginEntity loginEntity) {
		AutoSearcher.getInstance().setLoginEntity(loginEntity);
	}

	/** Searches for the bound watch and connects it. */
	public void autoConnect() {
		AutoSearcher.getInstance().autoConnect();
	}

	public void stopAutoSearch() {
		AutoSearcher.getInstance().stopAutoSearch();
	}

	public void disconnectUnBoundDevice() {
		AutoSearcher.getInstance().disconnectUnBoundDevice();
	}

	public void startSync(OnSyncProgressListener listener) {
		BluetoothSynchronizer.getInstance().execSync(listener);
	}

	public void stopSync() {
		BluetoothSynchronizer.getInstance().stopSync();
	}

	/** Connects a watch that a search found; the global listeners hear of it too. */
	public void connect(BluetoothDeviceSearchResult result, OnDeviceConnectListener listener) {
		connect(result, listener, true);
	}

	/** Connects a watch only to ask it who it is; the global listeners do not hear of it. */
	public void connectResetWatch(BluetoothDeviceSearchResult result, OnDeviceConnectListener listener) {
		connect(result, listener, false);
	}

	private void connect(final BluetoothDeviceSearchResult result, final OnDeviceConnectListener listener,
			final boolean global) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				BluetoothDevice device = result == null ? null : result.getDevice();
				if (device == null) {
					if (listener != null) {
						listener.onConnect(-1, result);
					}
					return;
				}
				if (connector != null) {
					if (connected != null && connector.getDevice().getAddress().equals(device.getAddress())) {
						if (listener != null) {
							listener.onConnect(0, connected);
						}
						return;
					}
					closeConnector();
				}
				if (TextUtils.isEmpty(result.getRealType()) && !TextUtils.isEmpty(result.getName())) {
					result.setRealType(typeOfName(result.getName()));
				}
				connecting = result;
				connectListener = listener;
				notifyGlobal = global;
				connector = new BluetoothleConnector(sApplication, sHandler, device, connectorListener);
				connector.connect();
			}
		});
	}

	/** The model part of an advertised name: "E2_1234" gives "E2", "E1H_..." the E1-HR model. */
	private static String typeOfName(String name) {
		int index = name.indexOf('_');
		if (index <= 0) {
			return WatchUtils.isThridPartDevice(name) ? name : null;
		}
		return name.substring(0, index);
	}

	public void disconnect() {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				closeConnector();
			}
		});
	}

	public void disConnectedDaFitDevice() {
		disconnect();
	}

	private void closeConnector() {
		BluetoothleConnector c = connector;
		if (c != null) {
			c.close();
		}
	}

	/** Reads the connected watch's firmware version, e.g. "V65". */
	public void readOTAVersion(final OnBleRequestCallback<String> callback) {
		BluetoothleConnector c = connector;
		if (c == null || !c.isReady()) {
			callback.onCallback(-1, null);
			return;
		}
		c.readFirmwareVersion(new OnBleRequestCallback<String>() {
			@Override
			public void onCallback(int status, String version) {
				if (status == 0) {
					otaVersion = version;
				}
				callback.onCallback(status, version);
			}
		});
	}

	/** The firmware version last read. */
	public String getOTAVersion() {
		return otaVersion;
	}

	public void destory() {
		BluetoothSynchronizer.getInstance().destory();
		AutoSearcher.getInstance().destory();
		if (searcher != null) {
			searcher.stopScan();
			searcher.destory();
			searcher = null;
		}
		closeConnector();
		globalListeners.clear();
		synchronized (BLEManager.class) {
			mInstance = null;
		}
	}

	private void callbackGlobal(int state, BluetoothDeviceSearchResult result) {
		for (OnDeviceConnectListener l : globalListeners) {
			l.onConnect(state, result);
		}
	}

	private final BluetoothleConnector.Listener connectorListener = new BluetoothleConnector.Listener() {
		@Override
		public void onReady(BluetoothleConnector c) {
			if (c != connector) {
				return;
			}
			connected = connecting;
			otaVersion = null;
			LogPrinter.i("connected :" + connected);
			OnDeviceConnectListener l = connectListener;
			connectListener = null;
			if (l != null) {
				l.onConnect(0, connected);
			}
			if (notifyGlobal) {
				callbackGlobal(0, connected);
			}
			readOTAVersion(new OnBleRequestCallback<String>() {
				@Override
				public void onCallback(int status, String version) {
				}
			});
		}

		@Override
		public void onClosed(BluetoothleConnector c) {
			if (c != connector) {
				return;
			}
			BluetoothDeviceSearchResult was = connected != null ? connected : connecting;
			boolean wasConnected = connected != null;
			connector = null;
			connected = null;
			parser.clear();
			OnDeviceConnectListener l = connectListener;
			connectListener = null;
			if (l != null) {
				l.onConnect(-1, was);
			}
			if (notifyGlobal || wasConnected) {
				callbackGlobal(-1, was);
			}
		}

		@Override
		public void onCommand(byte[] data) {
			parser.onNotify(data);
		}

		@Override
		public void onMessageAttr(final byte[] data) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					onAttrRequest(data);
				}
			});
		}
	};

	/**
	 * An attribute request of the watch (uid, total length, then attribute ids with their maximum
	 * lengths) may come in several packets; once whole it is answered from ENCSManager.
	 */
	private void onAttrRequest(byte[] data) {
		attrRequest.write(data, 0, data.length);
		byte[] all = attrRequest.toByteArray();
		if (all.length < 6) {
			return;
		}
		int len = ByteUtil.getShortReverse(all, 4);
		if (all.length < len) {
			return;
		}
		attrRequest.reset();
		byte[] answer = ENCSManager.getInstance().buildNotifyAttrData(all);
		BluetoothleConnector c = connector;
		if (answer == null || c == null) {
			return;
		}
		for (int i = 0; i < answer.length; i += BleUtils.PACKET_SIZE) {
			int n = Math.min(BleUtils.PACKET_SIZE, answer.length - i);
			byte[] packet = new byte[n];
			System.arraycopy(answer, i, packet, 0, n);
			c.writeMsgAttr(packet);
		}
	}
}

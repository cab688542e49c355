/*
 * Singleton that links the app's screens to the watch service through broadcasts. A receiver
 * registered on the application context turns each broadcast into stored state and listener
 * callbacks. The stored state is the sync flag, the connection flag, the current device and the
 * watch type. Connection changes are stored at once and then reported to the connection listeners
 * on the main thread. Watch-type and running listeners are called on the receiver's own thread.
 * Until init or registerCallbackReceiver runs, nothing updates, so isConnected stays false and the
 * device stays null.
 */
package com.elbevik.android4g2.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.ble.MainService;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.ui.ext.BluetoothOpener;
import com.elbevik.android4g2.ui.ext.WatchS3PointerTimeSetterProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听蓝牙相关服务的广播回调
 */
public class BLEManagerProxy {
	/**
	 * Created on the first getInstance call; every later call returns that same object.
	 */
	private static BLEManagerProxy mInstance;
	/**
	 * Written by three broadcast paths: the "allstate" and "issyncing" keys of the BLE-state
	 * action, and the ACTION_SYNC action.
	 */
	private boolean isSyncing = false;// 判断是否正在执行同步操作

	private WatchS3PointerTimeSetterProxy _s3PointerSetProxy = new WatchS3PointerTimeSetterProxy();
	
	private BLEManagerProxy() {}
	public static BLEManagerProxy getInstance() {
		if (mInstance == null) {
			mInstance = new BLEManagerProxy();
		}
		return mInstance;
	}

	public boolean isBluetoothSyncing() {
		return isSyncing;
	}

	public boolean isBluetoothAdapterEnable() {
		BluetoothAdapter adapter = getAdapter();
		// False both when the phone has no adapter and when Bluetooth is switched off.
		return adapter != null && adapter.isEnabled();
	}

	private BluetoothAdapter getAdapter() {
		BluetoothManager bluetoothManager = (BluetoothManager) AppStudio
				.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager.getAdapter();
	}

	/** What the watch asks of the phone (the newer screens): 1 a run starts on it, 3 the run ends. */
	public interface OnWatchActionListener {
		void onAction(int action);
	}

	public static final int ACTION_RUNNING_START = 1;
	public static final int ACTION_RUNNING_END = 3;

	/**
	 * Copy-on-write, so a listener can remove itself inside onAction while callbackAction is still
	 * iterating the list.
	 */
	private final List<OnWatchActionListener> actionListeners = new CopyOnWriteArrayList<OnWatchActionListener>();
	private boolean inited = false;
	/**
	 * idle and sporting are only stored and read here; volatile makes a write from one thread
	 * visible to reads on another.
	 */
	private volatile boolean idle = true;
	private volatile boolean sporting;

	/** The newer start: the screens hear the watch service's broadcasts from now on. */
	public void init() {
		// Repeat init calls register the receiver only once; a direct registerCallbackReceiver
		// call skips this guard.
		if (!inited) {
			inited = true;
			registerCallbackReceiver(AppStudio.getInstance());
		}
	}

	/** Starts the watch service, which connects the user's bound watches. */
	public void startBLEService() {
		Context context = AppStudio.getInstance();
		context.startService(new Intent(context, MainService.class));
	}

	/** Searches for the user's bound watches and connects the first found. */
	public void startScan() {
		BluetoothLERequestProxy.startAutoConnect(null);
	}

	/** Ends a search; the bound watches are still connected when they show up. */
	public void stopScan() {
		BluetoothLERequestProxy.stopSearchAndAutoConnect(null);
	}

	public boolean isConnected() {
		// Reports the flag stored by the last connection broadcast, not a live check of the link.
		return isChannelWriteEnable();
	}

	/** The connected watch, or null. */
	public BluetoothDeviceSearchResult getConnectedDevice() {
		// Both methods read the same stored device. A disconnect stores null, so getScanResult
		// also returns null after a disconnect; it differs only when a connected state arrives
		// without a device.
		return isConnected() ? getBluetoothDeviceSearchResult() : null;
	}

	/** The watch last connected. */
	public BluetoothDeviceSearchResult getScanResult() {
		return getBluetoothDeviceSearchResult();
	}

	public void addActionListener(OnWatchActionListener listener) {
		// Null and already-registered listeners are ignored.
		if (listener != null && !actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	public void removeActionListener(OnWatchActionListener listener) {
		actionListeners.remove(listener);
	}

	private void callbackAction(int action) {
		for (OnWatchActionListener l : actionListeners) {
			l.onAction(action);
		}
	}

	/** While a phone sport records, the connection is marked busy (not idle) and sporting. */
	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public boolean isIdle() {
		return idle;
	}

	public void onSportStart() {
		sporting = true;
	}

	public void onSportEnd() {
		sporting = false;
	}

	public boolean isSporting() {
		return sporting;
	}

	private DeviceConnectManager _deviceConnectManager = new DeviceConnectManager();
	private DeviceTypeManager _deviceTypeManager = new DeviceTypeManager();
	
	public boolean isChannelWriteEnable() {
		return _deviceConnectManager.isChannelWriteEnable();
	}

	public void registerGlobalListener(OnDeviceConnectListener listener) {
		_deviceConnectManager.registerGlobalListener(listener);
	}

	public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult() {
		return _deviceConnectManager.getBluetoothDeviceSearchResult();
	}

	public boolean isProtoBufProtocol() {
		// The null check on the stored device must come before the protocol query.
		return getBluetoothDeviceSearchResult() != null && getBluetoothDeviceSearchResult().isE2Protocol();
	}

	public void removeGlobalListener(OnDeviceConnectListener listener) {
		_deviceConnectManager.removeGlobalListener(listener);
	}

	private void callbackDeviceConnect(boolean isConnect, BluetoothDeviceSearchResult device) {
		_deviceConnectManager.callbackDeviceConnect(isConnect, device);
	}

	public void regOnDeviceTypeListener(OnDeviceTypeListener l) {
		_deviceTypeManager.regOnDeviceTypeListener(l);
	}

	public void removeOnDeviceTypeListener(OnDeviceTypeListener l) {
		_deviceTypeManager.removeOnDeviceTypeListener(l);
	}

	public void notifyDeviceType(WatchTypeHolder holder) {
		_deviceTypeManager.notifyDeviceType(holder);
	}

	private BluetoothOpener bleOpener = new BluetoothOpener();

	/**
	 * Keeps the last non-null watch type and replays it to each listener as it registers. The list
	 * is a plain ArrayList with no locking.
	 */
	private class DeviceTypeManager {
		private WatchTypeHolder currHolder;
		private List<OnDeviceTypeListener> list = new ArrayList<OnDeviceTypeListener>();
		
		public void regOnDeviceTypeListener(OnDeviceTypeListener l){
			if(!list.contains(l)){
				list.add(l);
			}
			// Runs on every registration, even a repeat one. It passes null until the first watch
			// type arrives, so listeners must accept null.
			l.onDeviceType(currHolder);
		}
		
		public void removeOnDeviceTypeListener(OnDeviceTypeListener l){
			if(list.contains(l)){
				list.remove(l);
			}
		}
		
		public void notifyDeviceType(WatchTypeHolder holder){
			// A null holder is ignored and the previous type is kept.
			if(holder != null){
				currHolder = holder;
				for(OnDeviceTypeListener l:list){
					l.onDeviceType(currHolder);
				}
			}
		}
	}

	/**
	 * Holds the connection flag and device, and reports changes to global listeners as 0 for
	 * connected or -1 for not connected.
	 */
	private class DeviceConnectManager {
		private boolean isConnect = false;

		/**
		 * A Vector, with explicit synchronized blocks around the add, the remove and the whole
		 * dispatch loop.
		 */
		private Vector<OnDeviceConnectListener> mGlobalConnectListeners = new Vector<OnDeviceConnectListener>();

		private BluetoothDeviceSearchResult mDevice;

		public boolean isChannelWriteEnable() {
			return isConnect;
		}

		public void registerGlobalListener(OnDeviceConnectListener listener) {
			if (!mGlobalConnectListeners.contains(listener)) {
				synchronized (mGlobalConnectListeners) {
					mGlobalConnectListeners.add(listener);
				}
				if(listener != null){
					// The new listener gets the current state at once, on the caller's thread. A
					// null listener is stored, but the dispatch loop skips it.
					listener.onConnect(isChannelWriteEnable() ? 0 : -1, mDevice);
				}
			}
		}

		public BluetoothDeviceSearchResult getBluetoothDeviceSearchResult() {
			return mDevice;
		}

		public void removeGlobalListener(OnDeviceConnectListener listener) {
			synchronized (mGlobalConnectListeners) {
				mGlobalConnectListeners.remove(listener);
			}
		}
		
		private void callbackDeviceConnect(boolean isConnect, BluetoothDeviceSearchResult device) {
			// State is written before the post, so isChannelWriteEnable is correct immediately.
			// The runnable reads the flag and device when it runs, not the passed values. If a
			// connect and then a disconnect arrive before the main thread runs, both posts report
			// -1 with null.
			this.isConnect = isConnect;
			this.mDevice = device;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					synchronized (mGlobalConnectListeners) {
						for (int i = 0; i < mGlobalConnectListeners.size(); i++) {
							OnDeviceConnectListener listener = mGlobalConnectListeners.get(i);
							if (listener != null) {
								listener.onConnect(
										isChannelWriteEnable() ? 0
												: -1, mDevice);
							}
						}
					}
				}
			});
		}
	}

	
	/**
	 * Bound to the main looper, so connection callbacks run on the UI thread; building the
	 * singleton needs AppStudio's instance to exist already.
	 */
	private Handler mHandler = new Handler(AppStudio.getInstance().getMainLooper());
    private BroadcastReceiver _receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogPrinter.i("CommandCallbackReceiver ："+action);
            if(RequestConstant.ACTION_COMMAND_SERVICE_REQUEST.equals(action)){
            	String key = intent.getStringExtra("service_request_key");
            	// Service-request keys other than these two are ignored.
            	if("open_bluetooth".equals(key)){
            		bleOpener.openBlueTooth();
            	}else if("set_s3_pointer".equals(key)){
            		_s3PointerSetProxy.startS3PointerSetActivity();
            	}
            }else if (RequestConstant.ACTION_COMMAND_BLE_STATE.equals(action)) {
            	String key = intent.getStringExtra("ble_state_key");
            	// "allstate" carries both the sync and connection state. The device is read only
            	// when connected; otherwise null is stored as the device.
            	if("allstate".equals(key)){
            		isSyncing = intent.getBooleanExtra("issyncing", false);
                	boolean isConnectIntent = intent.getBooleanExtra("isconnet", false);
                	BluetoothDeviceSearchResult connectDevice = null;
                	if(isConnectIntent){
                		connectDevice = intent.getParcelableExtra("BLE_DEVICE");
                		LogPrinter.i("1 connect Device:" + connectDevice);
                	}
                	callbackDeviceConnect(isConnectIntent,connectDevice);
            	}else if ("isconnet".equals(key)) {
            		// The "isconnet" key carries the connection state in "result" rather than in
            		// "isconnet".
            		boolean isConnectIntent = intent.getBooleanExtra("result", false);
                	BluetoothDeviceSearchResult connectDevice = null;
                	if(isConnectIntent){
                		connectDevice = intent.getParcelableExtra("BLE_DEVICE");
                		LogPrinter.i("2 connect Device:" + connectDevice);
                	}
                	callbackDeviceConnect(isConnectIntent,connectDevice);
                } else if ("issyncing".equals(key)) {
                	isSyncing = intent.getBooleanExtra("result", false);
                }
            	
            }else if(RequestConstant.ACTION_COMMAND_CALLBACK.equals(action)){
            	// Command results go to BluetoothLERequestProxy, which handles matching them to
            	// their requests.
            	BluetoothLERequestProxy.processCallback(intent);
            }else if(RequestConstant.ACTION_COMMAND_WATCHTYPE.equals(action)){
            	WatchTypeHolder result = intent.getParcelableExtra("type_Parcel");
            	// A null type extra leaves the stored type unchanged, because notifyDeviceType
            	// ignores null.
            	BLEManagerProxy.getInstance().notifyDeviceType(result);
            }else if(RequestConstant.ACTION_RUNNING_START.equals(action)){
            	// Running broadcasts are mapped to listener codes 1 and 3.
            	callbackAction(ACTION_RUNNING_START);
            }else if(RequestConstant.ACTION_RUNNING_END.equals(action)){
            	callbackAction(ACTION_RUNNING_END);
            }else if(RequestConstant.ACTION_SYNC.equals(action)){
            	// A missing extra reads as false, which marks syncing as ended.
            	isSyncing = intent.getBooleanExtra(RequestConstant.ACTION_EXTRA_ISSTART, false);
            	LogPrinter.i("4 connect Device:  isSyncing = " + isSyncing);
            }
        }
    };

    public void registerCallbackReceiver(Context context) {
        // Each action the receiver handles must be listed here, or its broadcasts never reach
        // onReceive.
        IntentFilter filter = new IntentFilter(RequestConstant.ACTION_COMMAND_CALLBACK);
        filter.addAction(RequestConstant.ACTION_COMMAND_SERVICE_REQUEST);
        filter.addAction(RequestConstant.ACTION_COMMAND_BLE_STATE);
        filter.addAction(RequestConstant.ACTION_COMMAND_WATCHTYPE);
        filter.addAction(RequestConstant.ACTION_SYNC);
        filter.addAction(RequestConstant.ACTION_RUNNING_START);
        filter.addAction(RequestConstant.ACTION_RUNNING_END);
        // From API 33 the export flag is given explicitly; NOT_EXPORTED means only broadcasts from
        // this app are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(_receiver,filter);
        }
    }
    
    public void unregisterCallbackReceiver(Context context) {
        if(_receiver != null){
        	// unregisterReceiver throws IllegalArgumentException if the receiver is not
        	// registered. inited is not cleared here, so a later init does not register again.
        	context.unregisterReceiver(_receiver);
        }
        // Also clears the Bluetooth opener's pending request state.
        bleOpener.resetRequestState();
    }

    /** 通知服务更新登录实体 */
	public void notifyServiceUpdateLoginEntity() {
		// Sent with no extras, so the service must fetch the current login data itself.
		Intent intent = new Intent(RequestConstant.ACTION_UPDATE_LOGINENTITY);
		AppStudio.getInstance().sendBroadcast(intent);
	}
    
	public static interface OnDeviceTypeListener {
		public void onDeviceType(WatchTypeHolder holder);
	}
}

/*
 * Scans for BLE devices in repeating 30-second windows and reports matching watches to registered
 * listeners. Scan control runs as messages on a main-looper handler (mHandler). Each scan hit, and
 * each LE device that is already connected, is posted as a MSG_CHECK_DEVICE message to a second
 * handler that filters by signal strength, elapsed time and name. Devices whose name is enough are
 * reported at once. Names matching isEzonUnNameDevice are queued for a background ConnectThread,
 * which connects, reads the type code and ID name, caches the result by address in map and then
 * reports it. Listeners are called on the BLEManager handler with an integer action and an
 * optional result.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * 蓝牙设备扫描封装类
 */
public class BluetoothLESearcher {
	private final int MSG_GET_BOUND_DEVICE = 0;
	private final int MSG_CHECK_DEVICE = 1;
	
	/**
	 * Length of one scan window in milliseconds. realStartScan schedules REAL_SCAN_RE_START this
	 * far ahead, so a running scan is stopped and started again every 30 s.
	 */
	private static final long SCAN_PERIOD_LE_NEW = 30000;
	/**
	 * Message codes for mHandler only; the MSG_* codes above go to mBoundDeviceHandler, so equal
	 * values on the two handlers do not clash.
	 */
	private static final int SCAN_START = 0x01;
	private static final int REAL_SCAN_START = 0x02;
	private static final int REAL_SCAN_RE_START = 0x03;
	private static final int SCAN_STOP = 0x04;

	/**
	 * Set when MSG_GET_BOUND_DEVICE is handled, 500 ms after a scan starts, and the 15-second
	 * relaxed signal rule measures from it. While it is still 0, the current time minus 0 is far
	 * above 15000, so every device passes the signal check.
	 */
	private long startScanTime = 0;// 记录蓝牙扫描开始时间
	private final int DEFAULT_SEARCH_NUMBER = 5;// 默认扫描的次数
	private int searchNum = DEFAULT_SEARCH_NUMBER;

	// 搜索到蓝牙设备时的回调
	private CopyOnWriteArrayList<OnBluetoothDeviceSearchListener> list = new CopyOnWriteArrayList<OnBluetoothDeviceSearchListener>();
	private final BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private ScanCallback mScanCallback;
	
	/**
	 * Written only under mSyncObj. The scan callbacks read it to drop results that arrive after
	 * performStopScan.
	 */
	private boolean isStartScan = false;
	private Object mSyncObj = new Object();
	
	/**
	 * FIFO of devices waiting for ConnectThread. Every access is synchronized on the list itself,
	 * and call adds an address only if it is not already queued.
	 */
	private LinkedList<BluetoothDeviceSearchResult> ezonDevice = new LinkedList<BluetoothDeviceSearchResult>();
	private ConnectThread thread;
	
	/**
	 * Loop condition for ConnectThread; destory clears it.
	 */
	private boolean isThreadRunning = true;
	/**
	 * Results resolved by ConnectThread, keyed by device address. A later hit on a cached address
	 * is reported from here without connecting again; nothing in this class removes entries.
	 */
	private Map<String,BluetoothDeviceSearchResult> map = new HashMap<String, BluetoothDeviceSearchResult>();

	/**
	 * The worker thread is started here, so it waits in waitThread until a queued device wakes it.
	 */
	protected BluetoothLESearcher() {
		// 准备工作
		mBluetoothManager = (BluetoothManager) BLEManager.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		thread = new ConnectThread();
		thread.start();
	}

	/**
	 * 开始搜索
	 */
	protected synchronized void startSearch(OnBluetoothDeviceSearchListener listener) {
		// A listener that is already registered is not added twice. A new scan cycle starts only
		// when none is running; otherwise the caller just joins the listener list.
		synchronized (list) {
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
		if (!isStartScan) {
			restarScan();
		}
	}

	/**
	 * 移除搜索监听
	 * 
	 * @param listener
	 */
	protected synchronized void removeSearchLisenter(OnBluetoothDeviceSearchListener listener) {
		synchronized (list) {
			if (list.contains(listener)) {
				list.remove(listener);
			}
		}
	}
	
	/**
	 * Returns false for a null or unnamed device, so such a device never counts as already
	 * present; otherwise the match is by address.
	 */
	private boolean isAddedDevice(List<BluetoothDevice> resultDeviceList,BluetoothDevice device){
		if(device==null||TextUtils.isEmpty(device.getName())){
			return false;
		}
		for(int i=0;i<resultDeviceList.size();i++){
			BluetoothDevice connectDevice = resultDeviceList.get(i);
			if(connectDevice.getAddress().equals(device.getAddress())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects LE devices already connected through GATT, plus bonded LE devices that report
	 * themselves connected. Each one is then fed once through the same MSG_CHECK_DEVICE path that
	 * scan hits use.
	 */
	private void getConnectedDevice(){
		List<BluetoothDevice> resultDeviceList = new ArrayList<BluetoothDevice>();
		List<BluetoothDevice> deviceList = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
		for(BluetoothDevice device:deviceList){
			if (device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
				resultDeviceList.add(device);
			}
		}
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try{
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			LogPrinter.i("BluetoothLESearcher getConnect devices:"+devices.size()+",deviceList :"+deviceList.size());
			for(BluetoothDevice device:devices){
				try{
					// 通过反射读取已配对设备当前是否处于连接状态
					Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
					isConnectedMethod.setAccessible(true);
					// A failure in the lookup or the invoke only skips this one bonded device; the
					// outer try covers failure of getBondedDevices itself.
					boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
					// isAddedDevice removes duplicates by address against devices already taken
					// from the GATT list.
					if(isConnected&& device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE
							&&!isAddedDevice(resultDeviceList, device)){
						resultDeviceList.add(device);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		for(int i=0;i<resultDeviceList.size();i++){
			BluetoothDevice device = resultDeviceList.get(i);
			// arg1 and arg2 are 20, which is above -70, so these devices always pass the signal
			// check in the handler.
			mBoundDeviceHandler.obtainMessage(MSG_CHECK_DEVICE, 20, 20, device).sendToTarget();
			LogPrinter.i("BluetoothLESearcher search getConnectedDevice device :"+device.getName()+",address :"+device.getAddress());
		}
	}
	
	/**
	 * Drops pending device checks and queued devices, then stops ConnectThread. Scan-control
	 * messages on mHandler are not touched here.
	 */
	public void destory(){
		mBoundDeviceHandler.removeMessages(MSG_GET_BOUND_DEVICE);
		mBoundDeviceHandler.removeMessages(MSG_CHECK_DEVICE);
		synchronized (ezonDevice) {
			ezonDevice.clear();
		}
		isThreadRunning = false;
		try{
			if(thread!=null){
				// The interrupt breaks the worker out of syncObj.wait(). waitThread catches the
				// InterruptedException, and the loop then sees isThreadRunning false and ends.
				thread.interrupt();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Cancels every pending scan-control message so the latest request wins; startScan, stopScan,
	 * restarScan and performStartScan all call this first.
	 */
	private void clearMessage(){
		mHandler.removeMessages(SCAN_START);
		mHandler.removeMessages(SCAN_STOP);
		mHandler.removeMessages(REAL_SCAN_START);
		mHandler.removeMessages(REAL_SCAN_RE_START);
	}
	
	public void startScan(){
		clearMessage();
		mHandler.sendEmptyMessage(SCAN_START);
	}
	
	public void stopScan(){
		clearMessage();
		mHandler.sendEmptyMessage(SCAN_STOP);
	}
	
	/**
	 * Forces a stop followed by a start even when a scan is running. startSearch and onScanFailed
	 * go through here.
	 */
	public void restarScan(){
		clearMessage();
		mHandler.sendEmptyMessage(REAL_SCAN_RE_START);
	}
	
	private Handler mBoundDeviceHandler = new Handler(BLEManager.getApplication().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Fires 500 ms after a scan starts. It resets the timer for the relaxed signal rule,
			// then injects the connected devices.
			if(msg.what==MSG_GET_BOUND_DEVICE){
				startScanTime = System.currentTimeMillis();
				getConnectedDevice();
			}else if(msg.what==MSG_CHECK_DEVICE){
				try{
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					int rssi = msg.arg1;
					long time = System.currentTimeMillis();
					
					LogPrinter.e("BluetoothLESearcher ScanCallback onScanResult search :"+device.getName()+",rssi :"+rssi+",device :"+device.getAddress());
					
					// A device passes if its RSSI is stronger than -70 or at least 15 s have
					// passed since startScanTime. For example, a -80 hit 10 s into the window is
					// dropped, while the same hit 16 s in goes on to checkDevice.
					if (device != null && (rssi > -70||time-startScanTime>=15000)) {
						checkDevice(device, msg.arg1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Runs scan control one message at a time on the main looper. REAL_SCAN_RE_START stops and
	 * then starts, and both the 30-second windows and the error retries restart this way.
	 */
	private Handler mHandler = new Handler(BLEManager.getApplication().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCAN_START) {
				performStartScan();
			} else if (msg.what == REAL_SCAN_START) {
				realStartScan();
			} else if(msg.what==REAL_SCAN_RE_START){
				performStopScan();
				performStartScan();
			}else if (msg.what == SCAN_STOP) {
				performStopScan();
			}
		};
	};

	/**
	 * 开始扫描设备<br/>
	 * 蓝牙未打开时请求打开蓝牙，并在稍后重试
	 */
	private void performStartScan() {
		// When Bluetooth is off, this asks for it to be turned on and retries SCAN_START every 10
		// s until the adapter is enabled. isStartScan is not set in the meantime.
		clearMessage();
		if (!isBluetoothAdapterEnable()) {
			CommandReceiver.sendBroadcastOpenBluetooth();
			mHandler.sendEmptyMessageDelayed(SCAN_START, 10 * 1000);
		}else{
			LogPrinter.i("BluetoothLESearcher performStartScan");
			mHandler.sendEmptyMessage(REAL_SCAN_START);
		}
	}

	protected boolean isBluetoothAdapterEnable() {
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			return false;
		}
		return true;
	}

	private void realStartScan() {
		LogPrinter.i("BluetoothLESearcher isStartScan :"+isStartScan);
		// The check and the set happen under one lock, so a second REAL_SCAN_START is a no-op
		// while a scan is active.
		synchronized (mSyncObj) {
			if(isStartScan){
				return;
			}
			isStartScan = true;
		}
		synchronized (ezonDevice) {
			ezonDevice.clear();
		}
		// Action 0 with no device goes to listeners at the start of each window.
		callbackSearch(0, null);
		// The callback is built once and reused, so performStopScan can stop the scan with the
		// same object.
		if(mScanCallback==null){
			mScanCallback = new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
					if (isStartScan) {
						BluetoothDevice device = result.getDevice();
						long time = System.currentTimeMillis();
						// Same RSSI and time filter as in mBoundDeviceHandler, applied here before
						// posting; the handler checks again on the main looper.
						if(device!=null&&(result.getRssi() > -70||time-startScanTime>=15000)){
							mBoundDeviceHandler.obtainMessage(MSG_CHECK_DEVICE, result.getRssi(),result.getRssi() ,device).sendToTarget();
						}
					}
				}

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					super.onBatchScanResults(results);
					// The loop also tests isStartScan, so a batch arriving after a stop is cut
					// short.
					for (int i = 0; i < results.size()&&isStartScan; i++) {
						ScanResult result = results.get(i);
						BluetoothDevice device = result.getDevice();
						long time = System.currentTimeMillis();
						if (device != null&&(result.getRssi() > -70||time-startScanTime>=15000)) {
							mBoundDeviceHandler.obtainMessage(MSG_CHECK_DEVICE, result.getRssi(),result.getRssi(), device).sendToTarget();
						}
					}
				}

				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
					LogPrinter.i("BluetoothLESearcher ScanCallback onScanFailed errorCode :"+errorCode);
					// A failed scan goes through a full stop-and-start cycle.
					restarScan();
				}
			};
		}
		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		// Low-latency mode with a 500 ms report delay and no hardware batching. The empty filter
		// list means no device is filtered out by the scanner.
		ScanSettings settings = new ScanSettings.Builder()
		        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
		        .setReportDelay(500)
		        .setUseHardwareBatchingIfSupported(false)
		        .build();
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		try{
			scanner.startScan(filters, settings, mScanCallback);
			
			// Schedules the next window restart and, 500 ms from now, the connected-device sweep.
			mHandler.sendEmptyMessageDelayed(REAL_SCAN_RE_START, SCAN_PERIOD_LE_NEW);
			mBoundDeviceHandler.sendEmptyMessageDelayed(MSG_GET_BOUND_DEVICE, 500);
		}catch(Exception e){
			e.printStackTrace();
			// If startScan throws, isStartScan stays true. Only this restart 4 s later recovers,
			// because REAL_SCAN_RE_START stops first and that clears the flag.
			mHandler.sendEmptyMessageDelayed(REAL_SCAN_RE_START, 4000);
		}
	}

	/**
	 * The flag is cleared first so running callbacks stop posting. Queued checks are then removed
	 * so hits from the old window are not processed.
	 */
	private void performStopScan() {
		synchronized (mSyncObj) {
			isStartScan = false;
		}
		try{
			mBoundDeviceHandler.removeMessages(MSG_GET_BOUND_DEVICE);
			mBoundDeviceHandler.removeMessages(MSG_CHECK_DEVICE);
			BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
			scanner.stopScan(mScanCallback);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends action 2 when callback is true, otherwise action 3, with no device.
	 */
	private void notifyScanEnd(boolean callback) {
		if (callback) {
			callbackSearch(2, null);
		} else {
			callbackSearch(3, null);
		}
	}

	
	private boolean isElbeVik(BluetoothDevice device) {
		boolean isWatch = false;
		if (device != null && !TextUtils.isEmpty(device.getName())) {
			isWatch = WatchUtils.isElbeVik(device.getName());
		} else {
			isWatch = false;
		}
		return isWatch;
	}

	/**
	 * Only devices with a name and an address whose name WatchUtils.isElbeVik accepts go on to
	 * call.
	 */
	private void checkDevice(BluetoothDevice device, int rssi) {
		if (device != null) {
			String deviceAddress = device.getAddress();
			String deviceName = device.getName();
			if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)
					&& isElbeVik(device)) {
				call(device, rssi);
			}
		}

	}
	
	/**
	 * There are three outcomes. An address already in map is reported from the cache. A name
	 * accepted by isEzonUnNameDevice is queued once for ConnectThread and not reported yet. Any
	 * other name is reported at once as a new result.
	 */
	private void call(BluetoothDevice device, int rssi) {
		if (device != null) {
			String deviceAddress = device.getAddress();
			String deviceName = device.getName();
			if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)) {
				if(map.get(deviceAddress)!=null){
					callbackSearch(1, map.get(deviceAddress));
				}else {
					if (isEzonUnNameDevice(device)) {
						synchronized (ezonDevice) {
							boolean isFind = false;
							for(int i=0;i<ezonDevice.size();i++){
								BluetoothDeviceSearchResult deviceResult = ezonDevice.get(i);
								if(deviceResult.getDevice().getAddress().equals(deviceAddress)){
									isFind = true;
									break;
								}
							}
							if(!isFind){
								BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
							
								result.setDevice(device);
								result.setRssi(rssi);
								ezonDevice.add(result);
								// Wakes the worker in case it is waiting with an empty queue.
								thread.wakeupThread();
							}
						}
						return ;
					}
					
					BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
					result.setName(deviceName);
					result.setRssi(rssi);
					result.setDevice(device);
					setThirdPartDeviceType(result);
					callbackSearch(1, result);
				}
				
			}
		}
	}
	
	/**
	 * 设备型号判定，结果保存
	 * 
	 * @param result
	 */
	public void setThirdPartDeviceType(BluetoothDeviceSearchResult result) {
		// Only a name exactly equal to EZ918 is changed. realType is set, and the address is
		// appended without colons in upper case; for example, aa:bb:cc:dd:ee:ff gives
		// EZ918_AABBCCDDEEFF.
		String deviceName = result.getName();
		if ("EZ918".equals(deviceName)) {
			result.setRealType("EZ918");
			deviceName = deviceName + "_" + result.getDevice().getAddress().replace(":", "").toUpperCase();
			result.setName(deviceName);
		}
	}
	

	/**
	 * Posts to the BLEManager handler, so listeners run there rather than on the calling thread;
	 * device is null for state-only actions.
	 */
	private void callbackSearch(final int action, final BluetoothDeviceSearchResult device) {
		if(device!=null){
			LogPrinter.i("callbackSearch :"+device.getName()+",device :"+device.getDevice().getAddress());
		}
		BLEManager.getHandler().post(new Runnable() {

			@Override
			public void run() {
				synchronized (list) {
					for (OnBluetoothDeviceSearchListener mOnDeviceSearchListener : list) {
						if (mOnDeviceSearchListener != null) {
							mOnDeviceSearchListener.onSearch(action, device);
						}
					}
				}
			}
		});
	}
	
	private boolean isEzonUnNameDevice(BluetoothDevice device) {
		String name = device.getName();
		return WatchUtils.isEzonUnNameDevice(name);
	}
	
	/**
	 * Resolves queued devices one at a time over BLE. Each asynchronous request becomes a blocking
	 * step: the thread calls waitThread, and the request's callback calls wakeupThread.
	 */
	private class ConnectThread extends Thread{
		
		private Object syncObj = new Object();
		private boolean isConnected = false;
		private String type;
		private String name;
		
		public ConnectThread() {
		
		}
		
		@Override
		public void run() {
			while(isThreadRunning){
				LogPrinter.e("ConnectThread run .... size:"+ezonDevice.size());
				BluetoothDeviceSearchResult device;
				synchronized (ezonDevice) {
					device = ezonDevice.pollFirst();
				}
				if(device!=null){
					LogPrinter.e("device:"+device.getDevice().getAddress());
					// Per-device state is reset before connecting. The callbacks below write it,
					// and the thread reads it after waking.
					isConnected = false;
					type = null;
					name = null;
					BLEManager.getInstance().connectResetWatch(device, new OnDeviceConnectListener() {
						
						@Override
						public void onConnect(int state, BluetoothDeviceSearchResult device) {
							// State -1 sets isConnected false and 0 sets it true. Other states
							// leave it unchanged but still wake the thread.
							switch (state) {
								case -1:
									isConnected = false;
									break;
								case 0:
									isConnected = true;
									break;
								default:
									break;
							}
							wakeupThread();
						}
					});
					
					waitThread();
					
					// The type code is requested only over a live connection. A non-zero status
					// leaves type null, which skips the name read.
					if(isConnected){
						BluetoothLERequest.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {
							
							@Override
							public void onCallback(int status, WatchTypeHolder t) {
								if(status==0){
									type = WatchUtils.getType(t.getWatchCode());
									LogPrinter.e("t :"+t+",type :"+type);
								}
								wakeupThread();
							}
						});
						waitThread();
					}
					
					LogPrinter.e("before  type :"+type);
					if(!TextUtils.isEmpty(type)){
						BluetoothLERequest.readWatchIdName(new OnBleRequestCallback<String>() {
							
							@Override
							public void onCallback(int status, String t) {
								if(status==0&&!TextUtils.isEmpty(t)){
									// The name is the type, an underscore and the ID name; for
									// example, type T and ID 1234 give T_1234.
									name = type+"_"+t;
								}
								wakeupThread();
							}
						});
						waitThread();
						
						// A watch whose ID name could not be read is neither cached nor reported.
						if(name!=null){
							device.setName(name);
							device.setRealType(type);
							map.put(device.getDevice().getAddress(), device);
						}
					}
					
					// After probing, the temporary connection is dropped and BLEManager's
					// automatic reconnect is started again.
					if(isConnected){
						BLEManager.getInstance().disconnect();
						
						BLEManager.getInstance().autoConnect();
					}
					if(name!=null){
						callbackSearch(1, device);
					}
					LogPrinter.e(" type:"+type);
				}else{
					// With an empty queue the thread waits until call queues a device, reset runs,
					// or destory interrupts it.
					waitThread();
				}
			}
		}
		
		/**
		 * Waits on syncObj with no timeout; only wakeupThread or an interrupt ends the wait.
		 */
		private void waitThread(){
			synchronized (syncObj) {
				try {
					syncObj.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		private void wakeupThread(){
			synchronized (syncObj) {
				syncObj.notify();
			}
		} 
		
		/**
		 * Drops all queued devices, clears isConnected and type, and wakes the thread.
		 */
		public void reset(){
			synchronized (ezonDevice) {
				ezonDevice.clear();
			}
			isConnected = false;
			type = null;
			wakeupThread();
		}
		
	}
	
}

/*
 * Runs as a long-lived foreground service that owns the watch's Bluetooth link for the app. Bound
 * clients drive search, connect and sync through mBindStub, which hands each call to the
 * BLEManager singleton. Sync progress comes back through listener and is sent to every registered
 * remote client. connListener matches each connect event against the watches in the login data,
 * keeps curWatchEntity and curDevice, and runs the follow-up work after a connect. The in-app
 * receiver reloads the login data, forwards command intents, or raises the find-phone alert.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.encslib.ENCSManager;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.extcmd.findphone.FindPhoneManager;
import com.elbevik.android4g2.extcmd.weather.WeatherManager;
import com.elbevik.android4g2.ui.MainActivity;
import com.elbevik.android4g2.util.DebugUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.zaidl.IRequestService;
import com.elbevik.android4g2.zaidl.OnWatchSearchConnectListener;
import com.elbevik.android4g2.zaidl.OnWatchSyncListener;

public class MainService extends Service {
	public final static String name = "com.elbevik.android4g2.service.MainService";
	private static final String CHANNEL_ID = "watch_service";

	private LoginEntity mLoginEntity;
	/**
	 * Binder handed out by onBind; each method hands the call to the BLEManager singleton, and
	 * search and connect callbacks are wrapped so results go back across the binder to the
	 * caller's AIDL listener.
	 */
	private IRequestService.Stub mBindStub = new IRequestService.Stub() {

		@Override
		public void stopSearchAndAutoConnect() throws RemoteException {
			BLEManager.getInstance().stopSearch();
			// Any manual search is stopped first, then BLEManager is asked to connect on its own,
			// as loadLoginEntity also does.
			BLEManager.getInstance().autoConnect();// 连接对应的手表
		}

		@Override
		public void startSync() throws RemoteException {
			// The wake lock and sync notice go up before the sync starts; listener takes them down
			// again when the sync fails or reaches SYNC_STATE_DONE.
			startSyncNotify();
			BLEManager.getInstance().startSync(listener);
		}

		@Override
		public void stopSync() throws RemoteException {
			BLEManager.getInstance().stopSync();
		}

		@Override
		public void disconnect() throws RemoteException {
			Log.d("MainService", "IRequestService disconnect");
			BLEManager.getInstance().disconnect();
		}

		@Override
		public void registerOnWatchSyncListener(OnWatchSyncListener listener) throws RemoteException {
			// RemoteCallbackList keys clients by their binder and drops a client whose process
			// dies, so a client that never unregisters is not kept forever.
			remoteListeners.register(listener);
		}

		@Override
		public void removeOnWatchSyncListener(OnWatchSyncListener listener) throws RemoteException {
			remoteListeners.unregister(listener);
		}

		@Override
		public void startSearch(final OnWatchSearchConnectListener listener) throws RemoteException {
			// The automatic search is stopped so that only this search's results reach the caller.
			BLEManager.getInstance().stopAutoSearch();
			OnBluetoothDeviceSearchListener searchListener = new OnBluetoothDeviceSearchListener() {
				@Override
				public void onSearch(int action, BluetoothDeviceSearchResult bluetoothDeviceSearchResult) {
					try {
						// A RemoteException from a client that has gone away is only printed, so
						// the search itself keeps running.
						listener.onSearch(action, bluetoothDeviceSearchResult);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			BLEManager.getInstance().startSearch(searchListener);
		}

		@Override
		public void connect(BluetoothDeviceSearchResult bluetoothDeviceSearchResult,
				final OnWatchSearchConnectListener listener) throws RemoteException {
			// Searching stops before the connect attempt; the result code and device reach the
			// caller through onConnect.
			BLEManager.getInstance().stopSearch();
			OnDeviceConnectListener connectListener = new OnDeviceConnectListener() {

				@Override
				public void onConnect(int resultCode, BluetoothDeviceSearchResult bluetoothDeviceSearchResult) {
					try {
						listener.onConnect(resultCode, bluetoothDeviceSearchResult);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			BLEManager.getInstance().connect(bluetoothDeviceSearchResult, connectListener);
		}

	};

	/**
	 * Held only between addLock and removeLock; null whenever no sync lock is held.
	 */
	private PowerManager.WakeLock mWakeLock;
	private PowerManager pm;
	// 当前切换的手表
	private WatchEntity curWatchEntity;

	// 当前连接的手表
	private BluetoothDeviceSearchResult curDevice;
	/**
	 * Clients registered through registerOnWatchSyncListener; read only inside
	 * beginBroadcast/finishBroadcast pairs.
	 */
	private RemoteCallbackList<OnWatchSyncListener> remoteListeners = new RemoteCallbackList<OnWatchSyncListener>();
	/**
	 * Receives BLEManager's sync progress and relays each call to every remote client.
	 */
	private OnSyncProgressListener listener = new OnSyncProgressListener() {

		@Override
		public void onSyncFail(int state, String msg) {
			stopSyncNotify();
			// beginBroadcast takes a snapshot of the clients and must be matched by
			// finishBroadcast, even when a client throws.
			int count = remoteListeners.beginBroadcast();
			for (int i = 0; i < count; i++) {
				OnWatchSyncListener item = remoteListeners.getBroadcastItem(i);
				try {
					item.onSyncFail(state, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			remoteListeners.finishBroadcast();
		}

		@Override
		public void onSync(int state, int progress, String msg) {
			// Clients see every state, the final done state included, before the done handling
			// below runs.
			int count = remoteListeners.beginBroadcast();
			for (int i = 0; i < count; i++) {
				OnWatchSyncListener item = remoteListeners.getBroadcastItem(i);
				try {
					item.onSync(state, progress, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			remoteListeners.finishBroadcast();

			// 同步完成
			if (state == OnSyncProgressListener.SYNC_STATE_DONE) {
				// On done the lock and sync notice are dropped; device defaults are then pushed
				// only when the connected device is not a third-party model.
				stopSyncNotify();
				// 连接C1，我们去检测下设备UI，把数据传给手表同步
				if (curDevice != null && !WatchUtils.isThridPartDevice(curDevice.getName())) {
					initDefaultSettings();
				}
			}
		}
	};

	private WatchTypeHolder watchTypeHolder;
	/** Whether the connect listener last told the screens a bound watch connected. */
	private boolean isConnect = false;

	public WatchTypeHolder getWatchTypeHolder() {
		return watchTypeHolder;
	}

	public void setWatchTypeHolder(WatchTypeHolder watchTypeHolder) {
		this.watchTypeHolder = watchTypeHolder;
	}
	/**
	 * 目前登录了几个手表
	 */
	private int watchNums = 0;
	/**
	 * Set in onCreate after loadLoginEntity has run, so it stays null until then and callers must
	 * check for null.
	 */
	private static MainService mInstance;

	public static MainService getInstance() {
		return mInstance;
	}

	private void showFindMyPhoneMsg() {
		FindPhoneManager.notifyFindPhoneAlert(this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A login-data update reloads through the live instance; if no instance is set yet,
			// the broadcast is dropped.
			if (RequestConstant.ACTION_UPDATE_LOGINENTITY.equals(action)) {
				MainService service = MainService.getInstance();
				if (service != null) {
					LogPrinter.i("sync_dafit", "receiver loadLoginEntity --- ");
					service.loadLoginEntity();
				}
			} else if (RequestConstant.ACTION_COMMAND.equals(action)) {
				// All extras of the command broadcast are copied onto an intent that starts
				// RequestService, which then does the command.
				Intent requestIntent = new Intent(context, RequestService.class);
				requestIntent.putExtras(intent);
				context.startService(requestIntent);
			} else if (RequestConstant.ACTION_FIND_PHONE.equals(action)) {
				showFindMyPhoneMsg();
			}
		}
	};

	private void loadLoginEntity() {
		// With no login data the service stops itself; otherwise BLEManager gets the new entity.
		LoginEntity loginEntity = InterfaceFactory.getNewGhostLoginEntity();
		Log.d("MainService", "loadLoginEntity loginEntity :" + loginEntity);

		LogPrinter.i("sync_dafit", "loadLoginEntity  loginEntity= " + loginEntity);
		if (loginEntity == null) {// 未登录，先停止
			stopSelf();
		} else {// 如果已登录更新手表数据
			mLoginEntity = loginEntity;
			BLEManager.getInstance().setLoginEntity(mLoginEntity);
			WatchEntity[] watchEntitys = mLoginEntity.getWatch();
			if (watchEntitys != null) {
				int newNumber = watchEntitys.length;
				// 根据绑定的新手表，当前连接的断开
				LogPrinter.i("sync_dafit", "newNumber = " + newNumber + ", watchNums = " + watchNums);
				// The bound-watch count is the only change noticed: changing one watch for another
				// keeps the count, so no disconnect happens here.
				if (newNumber != watchNums) {
					BLEManager.getInstance().disconnectUnBoundDevice();
					watchNums = newNumber;
					// A watch connected before it was bound (the search pairs it first) is told as at a connect, once.
					if (!isConnect && BLEManager.getInstance().isChannelWriteEnable()) {
						connListener.onConnect(0, BLEManager.getInstance().getBluetoothDeviceSearchResult());
					}
				}
			}
			// Runs on every reload; the global listener is registered here so connect events reach
			// connListener.
			BLEManager.getInstance().autoConnect();// 连接对应的手表
			BLEManager.getInstance().registerGlobalListener(connListener);
		}
	}

	private void initANCS() {
		ENCSManager.getInstance().setAction(getPackageName());
		ENCSManager.getInstance().initService();
	}

	public void onCreate() {
		IntentFilter intentFilter = new IntentFilter(RequestConstant.ACTION_COMMAND);
		intentFilter.addAction(RequestConstant.ACTION_UPDATE_LOGINENTITY);
		intentFilter.addAction(RequestConstant.ACTION_FIND_PHONE);
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		// From API 26 notifications need a channel, so CHANNEL_ID is created before any notice is
		// posted; low importance keeps it silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(getApplicationInfo().labelRes),
					NotificationManager.IMPORTANCE_LOW));
		}
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		DebugUtils.reinitDebugParse();
		LogPrinter.i("sync_dafit", "onCreate loadLoginEntity --- ");
		// When no one is logged in this calls stopSelf, but the rest of onCreate still runs in
		// this pass.
		loadLoginEntity();
		mInstance = this;
		// 设置为前台服务
		setServiceForeground();
		initANCS();
	}

	private void addLock() {
		// 释放可能尚未释放的旧锁
		removeLock();
		// A screen-dim lock keeps the screen dim-on and the CPU awake while a sync runs; addLock
		// is the only place it is acquired.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SyncLock");
		mWakeLock.acquire();
	}

	private void removeLock() {
		// Releasing twice would throw, so the field is cleared after release and null means
		// nothing is held.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Builds a launcher-style intent for MainActivity that brings the app's task to the front;
	 * FLAG_UPDATE_CURRENT refreshes extras of an existing intent with request code 0.
	 */
	public PendingIntent getPendingIntent() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, com.elbevik.android4g2.ui.MainActivity.class));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return pendingintent;
	}

	@SuppressWarnings("deprecation")
	private Notification notifyAlert() {
		// The title is the Reebok name, else the Lidl name, else the default app name, in the
		// order InterfaceFactory is checked; the text adds " Running".
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setContentTitle(
						getResources().getString(
								InterfaceFactory.isReebok() ? R.string.app_name_reebok : InterfaceFactory.isLidl() ? R.string.app_name_lidl
										: cn.zalvelio.www.encrypt.R.string.app_name))
				.setContentText(
						getResources().getString(
								InterfaceFactory.isReebok() ? R.string.app_name_reebok : InterfaceFactory.isLidl() ? R.string.app_name_lidl
										: cn.zalvelio.www.encrypt.R.string.app_name)
								+ " Running")
				.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis()).build();

		notification.contentIntent = getPendingIntent();
		// DEFAULT_ALL turns on the default sound, vibration and lights for this notice, which the
		// sync notice does not set.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		return notification;
	}

	@SuppressWarnings("deprecation")
	private Notification syncingNotifyAlert() {
		// Same brand name as notifyAlert, with the sync string appended to the text;
		// startSyncNotify posts it as the foreground notice.
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setContentTitle(
						getResources().getString(
								InterfaceFactory.isReebok() ? R.string.app_name_reebok : InterfaceFactory.isLidl() ? R.string.app_name_lidl
										: cn.zalvelio.www.encrypt.R.string.app_name))
				.setContentText(
						getResources().getString(
								InterfaceFactory.isReebok() ? R.string.app_name_reebok : InterfaceFactory.isLidl() ? R.string.app_name_lidl
										: cn.zalvelio.www.encrypt.R.string.app_name)
								+ getResources().getString(R.string.app_data_sync)).setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
				.build();

		notification.contentIntent = getPendingIntent();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		return notification;
	}

	private void destoryANCS() {
		ENCSManager.destory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destoryANCS();
		// The hasInstance guard keeps getInstance from being called when no manager exists; the
		// listener is removed before the manager is destroyed.
		if (BLEManager.hasInstance()) {
			BLEManager.getInstance().removeGlobalListener(connListener);
			BLEManager.getInstance().destory();
		}
		LogPrinter.i("com.elbevik.android4g2.service.MainService onDestroy");

		// The receiver registered in onCreate is unregistered here.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Each start tells the screens the current link and sync state and the watch type, but only
	 * when BLEManager already exists.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (BLEManager.hasInstance()) {
			CommandReceiver.sendBlutoothConnectAndSyncState(BLEManager.getInstance().isChannelWriteEnable(), BLEManager.getInstance().isBluetoothSyncing(),
					BLEManager.getInstance().getBluetoothDeviceSearchResult());
			CommandReceiver.sendWatchTypeHolder(watchTypeHolder);
		}

		// 设置为前台服务
		setServiceForeground();
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent.
		return START_STICKY;
	}

	private void setServiceForeground() {
		// 设置service为前台服务，提高优先级
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_NO_CREATE returns an existing matching PendingIntent or null; it never makes a new
		// one.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(getString(getApplicationInfo().labelRes))
				.setContentText(getString(getApplicationInfo().labelRes) + " is Working.").setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
				.setContentIntent(pi)
				.build();
		// Id 1 is shared with startSyncNotify, so each call replaces the notice already shown
		// rather than adding one.
		startForeground(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBindStub;
	}

	private void startSyncNotify() {
		// 显示同步通知
		addLock();
		startForeground(1, syncingNotifyAlert());
	}

	private void stopSyncNotify() {
		// The wake lock is released and the standing notice takes the sync notice's place.
		removeLock();
		setServiceForeground();
	}

	// 连接C1，我们去设置默认设置
	private void initDefaultSettings() {
		// 设置设备UI显示，c1
		if (curWatchEntity != null && curWatchEntity.isHaveDeviceUIDisplayable()) {
			// Device UI is only sent when the current bound watch says it can show it.
			initDeviceUi();
		}

		// 设置心率检测规则
		if (curDevice != null && !curDevice.isE2Protocol()) {
			// The heart-rate rule is only sent to devices not using the E2 protocol; the on/off
			// value comes from the user's hasMeasureHeart setting.
			boolean is917 = WatchUtils.is917(curDevice.getRealType());
			UserExtend setting = AppStudio.getInstance().getLoginEntity().getUserExtend();
			boolean hasMeasureHeart = UserExtend.isOpen(setting.getHasMeasureHeart());
			LogPrinter.i("设置心率检测规则 dev add is917 = " + is917 + ", hasMeasureHeart = " + hasMeasureHeart);
			if (is917) {
				// A 917 device gets the form with auto mode true, 1 or 0 for the setting, and 15
				// passed as is.
				BluetoothLERequest.userSetHeartMonitorAutoTimeAndStep(true, hasMeasureHeart ? 1 : 0, 15, new OnBleRequestCallback<Boolean>() {
					@Override
					public void onCallback(int status, Boolean t) {
						LogPrinter.i("newPro for 917 " + "设置心率检测规则"
								+ "  userSetHeartMonitorAutoTimeAndStep onCallback status:" + (status == 0 ? "设置心率检测周期成功" : "设置心率检测周期失败"));
					}
				});
			} else {
				// Other devices get only 1 when heart measuring is on and 0 when it is off.
				BluetoothLERequest.userSetHeartMonitorAutoTime(!hasMeasureHeart ? 0 : 1, new OnBleRequestCallback<Boolean>() {
					@Override
					public void onCallback(int status, Boolean t) {
						LogPrinter.i("old " + "设置心率检测规则" + "  userSetHeartMonitorAutoTimeAndStep onCallback status:"
								+ (status == 0 ? "设置心率检测周期成功" : "设置心率检测周期失败"));
					}
				});
			}
		}
	}

	/**
	 * Turns the stored set into a ten-character string: position i keeps letter i when the stored
	 * string contains digit i, else a space. Example: "025" gives "A C  F    ".
	 */
	private void initDeviceUi() {
		// 设置为全部显示的字符串
		final String allDeviceText = "ABCDEFGHIJ";
		// 获取，哪些需要显示
		String storeUISet = ShareData.getDeviceUISet(this);
		// 将不要显示的，用空格代替
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < allDeviceText.length(); i++) {
			// Only the digits 0 to 9 are checked, one per letter; any other characters in the
			// stored set are ignored.
			if (storeUISet.indexOf("" + i) != -1) {
				sb.append("" + allDeviceText.charAt(i));
			} else {
				sb.append(" ");
			}
		}

		String text = sb.toString();
		BluetoothLERequest.userC1DeviceUISet(text, new OnBleRequestCallback<Boolean>() {

			@Override
			public void onCallback(int status, Boolean t) {
				LogPrinter.i("初始化设备UI" + " onCallback status:" + (status == 0 ? "初始化设备UI成功" : "初始化设备UI失败"));
			}
		});
	}

	/**
	 * Global connect listener: state 0 means connected, and any other state, or a device that
	 * matches no bound watch, is handled as a disconnect.
	 */
	private OnDeviceConnectListener connListener = new OnDeviceConnectListener() {
		// Both start at 0, so the first connect and disconnect tips always show.
		private long lastConnectTipsTime, lastDisConnectTipsTime;

		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult result) {
			WatchEntity entity = null;
			if (mLoginEntity != null && result != null) {
				WatchEntity[] watchEntitys = mLoginEntity.getWatch();
				if (watchEntitys != null) {
					for (WatchEntity watchEntity : watchEntitys) {
						// The first bound watch whose type and uuid match wins; only a match
						// updates curWatchEntity and curDevice.
						if (result.compare(watchEntity.getType(), watchEntity.getUuid())) {
							entity = watchEntity;
							curWatchEntity = watchEntity;
							curDevice = result;
							break;
						}
					}
				}
			}

			LogPrinter.e("Receiver :" + state + ",thisWatch :" + entity);
			if (entity != null) {
				// Runs before isConnect changes, so the tip is judged against the state before
				// this event.
				checkNeedTipsState(state);
				if (state == 0) {
					// 连接上手表之后，判断是否是S3
					if (WatchUtils.isS3(result.getRealType())) {
						// S3 devices are asked about their state first; a failed reply (non-zero
						// status or null) leaves the time unset.
						BluetoothLERequest.checkS3IsResultState(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int status, Boolean is2S3State) {
								LogPrinter.i("checkS3IsResultState onCallback status:" + status + " t :" + is2S3State);
								if (status == 0 && is2S3State != null) {
									if (is2S3State) {
										// 是S3 - 2标准的，我们就发送命令，让用户自己设置指针
										CommandReceiver.sendBroadcastSetS3Pointer();
									} else {// 不是S3 - 2的，我们把时间设置上
										BLEManager.syncTime();
									}
								}
							}
						});
					} else {
						// Non-S3 devices get the time at once, and weather when the device
						// supports it.
						BLEManager.syncTime();
						// 有天气，且同步，同步天气
						if (WatchUtils.supportWeather(result)) {
							WeatherManager.getInstance().setIsService(true).startSyncWeather();
						}
					}
					// 支持ASL的手表，连接上之后执行一次抓取ASL
					if (!WatchUtils.isNoneAsl(result)) {
						// Runs for both S3 and other devices once connected.
						AutoAslSyner.getInstance().execute();
					}
					
					// isConnect is set before the broadcast, so later tips and loadLoginEntity see
					// the watch as connected.
					isConnect = true;
					CommandReceiver.sendBlutoothConnectState(true, result);
				} else {
					watchDisconnect();
				}
			} else {
				watchDisconnect();
			}
		}

		/**
		 * 检查给出是否给出连接状态
		 * 1.没连接过
		 * 2.间隔10s在给出状态
		 * 
		 * @param state
		 */
		private void checkNeedTipsState(int state) {
			long time = System.currentTimeMillis();
			if (state == 0) {
				// Example: a connect tip at 50,000 ms blocks another until the clock passes 60,000
				// ms, and only while isConnect is false.
				if (time - 10000L > lastConnectTipsTime && !isConnect) {
					lastConnectTipsTime = time;
					ToastUtil.showToastRes(getApplicationContext(), R.string.device_connect);
				}
			} else {
				// A disconnect tip shows only if the last event left isConnect true, again at most
				// once per 10 s.
				if (time - 10000L > lastDisConnectTipsTime && isConnect) {
					lastDisConnectTipsTime = time;
					ToastUtil.showToastRes(getApplicationContext(), R.string.device_disconnect);
				}
			}
		}

		// Tells the screens there is no link, stops ASL fetching and clears isConnect; it runs on
		// every non-connect or unmatched event.
		private void watchDisconnect() {
			// 去掉状态通知
			CommandReceiver.sendBlutoothConnectState(false, null);
			// 取消ASL抓取
			AutoAslSyner.getInstance().stop();
			isConnect = false;
		}
	};

}

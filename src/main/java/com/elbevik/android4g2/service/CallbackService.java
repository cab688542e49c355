/*
 * An Android bound service that lets clients reach the BLE MainService through an AIDL
 * IRequestService link. Clients bind to this service, get the ICallbackService stub and call
 * doBindRequestService, which binds to MainService; the connection callback then stores the
 * IRequestService proxy. The public instance methods forward to that proxy and do nothing while it
 * is null. RemoteExceptions are printed and swallowed. A static reference set in onCreate and
 * cleared in onDestroy gives in-process code access to the running instance.
 */
package com.elbevik.android4g2.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvelio.sportwatch.ble.MainService;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.zaidl.ICallbackService;
import com.elbevik.android4g2.zaidl.IRequestService;

public class CallbackService extends Service{
	/**
	 * Null before onCreate and after onDestroy, so getInstance callers must check for null.
	 */
	private static CallbackService mInstance;
	/**
	 * Stays null after bindService returns until onServiceConnected runs, so forwarding calls made
	 * in between are skipped.
	 */
	private IRequestService mRequestService;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			LogPrinter.i("CallbackService IRequestService onServiceConnected");
			mRequestService = IRequestService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			LogPrinter.i("CallbackService IRequestService onServiceDisconnected");
			mRequestService = null;
		}
	};
	
	private ICallbackService.Stub mBindStub = new ICallbackService.Stub() {
		
		@Override
		public void doBindRequestService() throws RemoteException {
			// Guarded only by the proxy being null, so it cannot see a bind that is still pending.
			if(mRequestService == null){
				Intent localIntent = new Intent(CallbackService.this.getApplicationContext(),MainService.class);
				// BIND_AUTO_CREATE starts MainService if it is not running; BIND_IMPORTANT raises
				// its priority to match this client.
				CallbackService.this.bindService(localIntent, mConnection,
						BIND_AUTO_CREATE | BIND_IMPORTANT);
			}
		}

		@Override
		public void doUnBindRequestService() throws RemoteException {
			if(mRequestService != null){
				LogPrinter.e("mRequestService.doUnBindCallService .....");
				CallbackService.this.unbindService(mConnection);
				// Cleared by hand because onServiceDisconnected is not called on an explicit
				// unbind.
				mRequestService = null;
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}
	public static CallbackService getInstance(){
		return mInstance;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// The same stub is returned for every binding Intent.
		return mBindStub;
	}
	
	
	public void startSync() {
		if (mRequestService != null) {
			try {
				mRequestService.startSync();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void stopSync() {
		if (mRequestService != null) {
			try {
				mRequestService.stopSync();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void registerOnWatchSyncListener(OnWatchPerformSyncListener listener) {
		if (mRequestService != null && listener != null) {
			try {
				mRequestService.registerOnWatchSyncListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	public void removeOnWatchSyncListener(OnWatchPerformSyncListener listener) {
		if (mRequestService != null && listener != null) {
			try {
				mRequestService.removeOnWatchSyncListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopSearchAndAutoConnect() {
		if (mRequestService != null) {
			try {
				mRequestService.stopSearchAndAutoConnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
/**
 * scan device,link device,callback state, see detail at {@link WatchSearchConnectAdapter}
 */
	
	public boolean startSearch(WatchSearchConnectAdapter listener) {
		if (mRequestService != null) {
			try {
				// Returns true only when the call reached MainService; false means not bound or
				// the remote call failed.
				mRequestService.startSearch(listener);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void disconnect() {
		if (mRequestService != null) {
			try {
				mRequestService.disconnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void connect(BluetoothDeviceSearchResult device, WatchSearchConnectAdapter listener) {
		if (mRequestService != null) {
			try {
				mRequestService.connect(device, listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}

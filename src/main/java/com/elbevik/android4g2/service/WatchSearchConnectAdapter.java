package com.elbevik.android4g2.service;

import android.os.RemoteException;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.elbevik.android4g2.zaidl.OnWatchSearchConnectListener;

/**
 * No-op implementation of the AIDL listener, so subclasses override only the callbacks they need.
 */
public class WatchSearchConnectAdapter extends OnWatchSearchConnectListener.Stub{
	/**
	 * connect callback state
	 */
	public static final int DEVICE_CONNECTED = 0;  
	/**
	 * These are state values for onConnect. The SEARCHING_ values below are the action codes for
	 * onSearch.
	 */
	public static final int DEVICE_CONNECT_FAIL = -1;
	/**
	 * search error code
	 */
	public static final int SEARCH_ERROR_BLUETOOTH_OPENFAIL = -2;
	/**
	 * search callback state
	 * 0ready;1perform;2complete;3cancel
	 */
	public static final int SEARCHING_READY = 0;
	public static final int SEARCHING_PERFORM = 1;
	public static final int SEARCHING_DONE = 2;
	public static final int SEARCHING_CANCEL = 3;
	/**
	 * connect 
	 * @param state connect state  -1fail,0success
	 * @param result device info;
	 */
	@Override
	public void onConnect(int state,BluetoothDeviceSearchResult result) throws RemoteException {}
	/**
	 * search 
	 * @param action 
	 * 		0 ready
	 * 		1 perform
	 * 		2 completed
	 * 		3 cancel
	 * @param result device info
	 */
	@Override
	public void onSearch(int action, BluetoothDeviceSearchResult result)throws RemoteException {
	}
	
}

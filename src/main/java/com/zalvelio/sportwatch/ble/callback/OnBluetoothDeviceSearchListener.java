package com.zalvelio.sportwatch.ble.callback;

/**
 * Scan progress: action 0 started, 1 a watch found, 2 done, 3 cancelled, -2 Bluetooth could not
 * be enabled.
 */
public interface OnBluetoothDeviceSearchListener {
	void onSearch(int action, BluetoothDeviceSearchResult result);
}

package com.zalvelio.sportwatch.ble.outercallback;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * Connection state of a watch: 0 connected, -1 not connected.
 */
public interface OnDeviceConnectListener {
	void onConnect(int state, BluetoothDeviceSearchResult result);
}

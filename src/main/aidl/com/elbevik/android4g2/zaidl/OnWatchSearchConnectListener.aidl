package com.elbevik.android4g2.zaidl;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/** Search and connect results of the watch service: action 0 ready, 1 found, 2 done, 3 cancelled; state 0 connected, -1 failed. */
interface OnWatchSearchConnectListener {
    void onSearch(int action, in BluetoothDeviceSearchResult result);
    void onConnect(int state, in BluetoothDeviceSearchResult result);
}

package com.elbevik.android4g2.zaidl;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.elbevik.android4g2.zaidl.OnWatchSearchConnectListener;
import com.elbevik.android4g2.zaidl.OnWatchSyncListener;

/** What MainService offers its bound clients. */
interface IRequestService {
    void stopSearchAndAutoConnect();
    void startSync();
    void stopSync();
    void disconnect();
    void registerOnWatchSyncListener(OnWatchSyncListener listener);
    void removeOnWatchSyncListener(OnWatchSyncListener listener);
    void startSearch(OnWatchSearchConnectListener listener);
    void connect(in BluetoothDeviceSearchResult result, OnWatchSearchConnectListener listener);
}

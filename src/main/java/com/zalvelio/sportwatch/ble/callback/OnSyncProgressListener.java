/*
 * Callback for sync progress and failure; failure codes are negative offsets from SYNC_STATE_DONE
 * (0), running from -2 to -5, while the in-progress states use 6 to 9.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnSyncProgressListener {
     int SYNC_STATE_DONE = 0; // 完成
     int SYNC_STATE_FAIL_CANCEL= SYNC_STATE_DONE - 4;
     int SYNC_STATE_FAIL_UNCONNECTED = SYNC_STATE_DONE - 5;
     int SYNC_STATE_FAIL_CONNECT_INTERRUPT = SYNC_STATE_DONE -3;//连接中断
     int SYNC_STATE_FAIL_GPS_OPEN_ON = SYNC_STATE_DONE -2;
     int SYNC_STATE_ING = 6; //同步任务
     int SYNC_STATE_RETRY = 7; //重新连接
     int SYNC_STATE_INIT = 8;
     int SYNC_STATE_SEND = 9;
     
     void onSyncFail(int state, String msg);
     void onSync(int state, int progress, String msg);
}

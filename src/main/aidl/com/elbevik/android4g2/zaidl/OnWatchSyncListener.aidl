package com.elbevik.android4g2.zaidl;

/** Sync progress of the watch service (see OnSyncProgressListener for the states). */
interface OnWatchSyncListener {
    void onSyncFail(int type, String msg);
    void onSync(int state, int progress, String msg);
}

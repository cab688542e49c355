package com.elbevik.android4g2.service;

import com.elbevik.android4g2.zaidl.OnWatchSyncListener;

/**
 * A sync listener a screen hands to the watch service through CallbackService.
 */
public abstract class OnWatchPerformSyncListener extends OnWatchSyncListener.Stub {
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.util.Log;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.log.LogFileManager;

/** Debug log; dFile also keeps the line in the day's log file. */
public class EZLog {
    private static final String TAG = "EZLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void dFile(String msg) {
        d(msg);
        LogFileManager.append(LibApplication.getAppContext(), String.valueOf(msg));
    }
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.os.SystemClock;

import java.util.TimeZone;

public class TimeUtils {

    /** Milliseconds since the phone started; it restarts from zero when the phone restarts. */
    public static long getStartupTime() {
        return SystemClock.elapsedRealtime();
    }

    /** The local time zone's offset from UTC now, in minutes. */
    public static int getTimeZoneMin() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}

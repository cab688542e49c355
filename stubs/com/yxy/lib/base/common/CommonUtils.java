// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
// Its hooks fed an analytics service, which is not rebuilt: here each event goes to the log.
package com.yxy.lib.base.common;

import android.content.Context;
import android.os.SystemClock;

import com.yxy.lib.base.utils.EZLog;

import java.util.HashMap;
import java.util.Map;

/** Usage events: page visits (with their duration) and taps, written to the log. */
public class CommonUtils {
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(Context context, String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
        event("page start " + page);
    }

    public static synchronized void onPageEnd(Context context, String page) {
        Long start = pageStarts.remove(page);
        event("page end " + page + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    /** Forgets the pages that were started and not ended. */
    public static synchronized void reset() {
        pageStarts.clear();
    }

    public static void onActivitiesCardClick() { event("activities card click"); }

    public static void onActivityCardClose() { event("activity card close"); }

    public static void onMonthReportCardClick() { event("month report card click"); }

    public static void onOutdoorRunStart() { event("outdoor run start"); }

    public static void onOutdoorRunStop() { event("outdoor run stop"); }

    public static void onSportStart() { event("sport start"); }

    public static void onSportStop() { event("sport stop"); }

    public static void onRestoreDialogShown() { event("restore dialog shown"); }

    public static void onRestoreConfirmed() { event("restore confirmed"); }

    public static void onRestoreCanceled() { event("restore canceled"); }

    public static void onRestoreRejected() { event("restore rejected"); }

    public static void onScreenShot() { event("screenshot"); }

    public static void onShareClick() { event("share click"); }

    public static void onToolsClick() { event("tools click"); }

    private static void event(String what) {
        EZLog.d("CommonUtils", what);
    }
}

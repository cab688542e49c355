package cn.zalvelio.www.ezonrunning.utils;

import java.util.Locale;

/** Texts of durations (in seconds) and paces (seconds per kilometre). */
public class PaceFormatUtils {

    private PaceFormatUtils() {
    }

    /** A total time: "h:mm:ss" from an hour on, else "mm:ss". */
    public static String format(int seconds) {
        return formatDuration(false, seconds);
    }

    /** A duration; with alwaysHours the hours are written even when they are 0. */
    public static String formatDuration(boolean alwaysHours, int seconds) {
        int s = Math.max(0, seconds);
        int h = s / 3600;
        int m = s % 3600 / 60;
        int sec = s % 60;
        if (h > 0 || alwaysHours) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, sec);
        }
        return String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /** A clock-like time "HH:mm:ss". */
    public static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * A pace such as 5'30": with withSeconds the seconds are written, with dashesWhenNone a pace
     * of 0 (or one slower than 99 minutes) is written "--'--\"" instead of "0'00\"".
     */
    public static String formatPace(float secondsPerKm, boolean withSeconds, boolean dashesWhenNone) {
        int pace = Math.round(secondsPerKm);
        if (pace <= 0 || pace >= 100 * 60) {
            if (dashesWhenNone) {
                return withSeconds ? "--'--\"" : "--'";
            }
            pace = Math.max(0, Math.min(pace, 100 * 60 - 1));
        }
        int minutes = pace / 60;
        int seconds = pace % 60;
        return withSeconds ? String.format(Locale.US, "%d'%02d\"", minutes, seconds) : minutes + "'";
    }

    /** The speed in km/h of a pace; 0 for no pace. */
    public static float paceToSpeed(float secondsPerKm) {
        return secondsPerKm > 0 ? 3600f / secondsPerKm : 0f;
    }
}

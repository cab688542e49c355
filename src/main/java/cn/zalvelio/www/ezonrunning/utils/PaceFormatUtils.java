package cn.zalvelio.www.ezonrunning.utils;

import java.util.Locale;

/**
 * Text of the sport figures: a pace is seconds per kilometre, a time or duration is seconds.
 */
public class PaceFormatUtils {

    /** Paces at or above this (one hour a kilometre) are no pace worth showing. */
    private static final int MAX_PACE = 3600;

    private PaceFormatUtils() {
    }

    /**
     * A pace as minutes'seconds", e.g. 330 gives 5'30". With checkValid a pace of 0 or an hour and
     * more gives --'--"; without secondMark the trailing " is left off.
     */
    public static String formatPace(float pace, boolean checkValid, boolean secondMark) {
        String mark = secondMark ? "\"" : "";
        if (checkValid && (pace <= 0 || pace >= MAX_PACE)) {
            return "--'--" + mark;
        }
        int sec = Math.round(pace);
        return String.format(Locale.US, "%d'%02d", sec / 60, sec % 60) + mark;
    }

    /** Seconds as hours:minutes:seconds, e.g. 3725 gives 01:02:05. */
    public static String formatTime(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Seconds as a duration: with withHour, or from an hour on, hours:minutes:seconds; below that
     * minutes:seconds.
     */
    public static String formatDuration(boolean withHour, int seconds) {
        if (withHour || seconds >= 3600) {
            return formatTime(seconds);
        }
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A pace as a speed in km/h; 0 for no pace. */
    public static float paceToSpeed(float pace) {
        return pace <= 0 ? 0 : 3600f / pace;
    }
}

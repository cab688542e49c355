package com.zalvelio.sportwatch.ble.utils;

import cn.zalvelio.www.ezonrunning.manager.sport.SportStopChecker;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;

/**
 * How a sport's result is told: by its duration (a timed sport) or by its distance, and which
 * sports cover no distance at all.
 */
public class SportTypeUtils {

    private SportTypeUtils() {
    }

    /** A sport to a target time is told by its duration. */
    public static boolean isDurationSport(int sportType) {
        return sportType == SportTypes.SPORT_TYPE_TARGET_TIME;
    }

    /** Sports in one place or on a machine: they cover no distance, only time. */
    public static boolean isNoDistanceSport(int sportType) {
        return SportStopChecker.isWithoutDistance(sportType);
    }
}

package com.zalvelio.sportwatch.ble.utils;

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
        return sportType == SportTypes.SPORT_TYPE_ELLIPTICAL
                || sportType == SportTypes.SPORT_TYPE_JUMP_ROPE
                || sportType == SportTypes.SPORT_TYPE_YOGA
                || sportType == SportTypes.SPORT_TYPE_FITNESS
                || sportType == SportTypes.SPORT_TYPE_BASKETBALL
                || sportType == SportTypes.SPORT_TYPE_FOOTBALL
                || sportType == SportTypes.SPORT_TYPE_TENNIS
                || sportType == SportTypes.SPORT_TYPE_BADMINTON
                || sportType == SportTypes.SPORT_TYPE_CLIMBING
                || sportType == SportTypes.SPORT_TYPE_STAIRS
                || sportType == SportTypes.SPORT_TYPE_PILATES
                || sportType == SportTypes.SPORT_TYPE_DANCE;
    }
}

package cn.zalvelio.www.ezonrunning.manager.sport;

/**
 * Rules on the kinds of sport: which have no distance, which show as indoor sports (no GPS track),
 * and whether a stopped sport is worth saving.
 */
public class SportStopChecker {

    /** A sport shorter than a minute is not kept. */
    public static final int MIN_SAVE_SECONDS = 60;
    /** A sport with a distance is kept from 100 metres on. */
    public static final float MIN_SAVE_METRES = 100f;

    /**
     * Whether a sport of this length and distance is saved when it stops; a sport without a
     * distance needs only the time.
     */
    public static boolean isSavable(int sportTimeSec, float distance, int sportType) {
        if (sportTimeSec < MIN_SAVE_SECONDS) {
            return false;
        }
        return isWithoutDistance(sportType) || distance >= MIN_SAVE_METRES;
    }

    /** Sports that count time (and repetitions) but no distance. */
    public static boolean isWithoutDistance(int sportType) {
        return sportType == SportTypes.SPORT_TYPE_JUMP_ROPE
                || sportType == SportTypes.SPORT_TYPE_YOGA
                || sportType == SportTypes.SPORT_TYPE_FITNESS
                || sportType == SportTypes.SPORT_TYPE_BASKETBALL
                || sportType == SportTypes.SPORT_TYPE_FOOTBALL
                || sportType == SportTypes.SPORT_TYPE_TENNIS
                || sportType == SportTypes.SPORT_TYPE_BADMINTON
                || sportType == SportTypes.SPORT_TYPE_GOLF
                || sportType == SportTypes.SPORT_TYPE_ELLIPTICAL
                || sportType == SportTypes.SPORT_TYPE_CLIMBING
                || sportType == SportTypes.SPORT_TYPE_STAIRS
                || sportType == SportTypes.SPORT_TYPE_PILATES
                || sportType == SportTypes.SPORT_TYPE_DANCE;
    }

    /** Sports recorded without GPS: indoor run and walk and the sports without a distance. */
    public boolean isIndoorType(int sportType) {
        return sportType == SportTypes.SPORT_TYPE_INDOOR_RUN
                || sportType == SportTypes.SPORT_TYPE_INDOOR_WALK
                || isWithoutDistance(sportType);
    }
}

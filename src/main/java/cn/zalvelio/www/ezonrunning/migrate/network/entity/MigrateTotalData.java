package cn.zalvelio.www.ezonrunning.migrate.network.entity;

/**
 * How many rows of each kind the runnerkit service holds for a legacy account (newer than the
 * start times sent).
 */
public class MigrateTotalData {
    private int bpmCount;
    private int deviceCount;
    private int gpsCheckinCount;
    private int gpsLocusCount;
    private int sleepHistoryCount;
    private int sportPauseCount;
    private int stepCount;

    public int getBpmCount() {
        return bpmCount;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getGpsCheckinCount() {
        return gpsCheckinCount;
    }

    public int getGpsLocusCount() {
        return gpsLocusCount;
    }

    public int getSleepHistoryCount() {
        return sleepHistoryCount;
    }

    public int getSportPauseCount() {
        return sportPauseCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    /** All rows to download. */
    public int needDownloadData() {
        return bpmCount + deviceCount + gpsCheckinCount + gpsLocusCount + sleepHistoryCount + sportPauseCount + stepCount;
    }

    @Override
    public String toString() {
        return "MigrateTotalData [bpm=" + bpmCount + ", device=" + deviceCount + ", gpsCheckin=" + gpsCheckinCount + ", gpsLocus="
                + gpsLocusCount + ", sleep=" + sleepHistoryCount + ", sportPause=" + sportPauseCount + ", step=" + stepCount + "]";
    }
}

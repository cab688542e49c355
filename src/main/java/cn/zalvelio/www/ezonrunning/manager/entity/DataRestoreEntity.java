package cn.zalvelio.www.ezonrunning.manager.entity;

import java.io.Serializable;

import cn.zalvelio.www.ezonrunning.manager.SportTrainningModeParams;

/**
 * The snapshot of a running phone sport that RestoreManager keeps in a private file, so a sport cut
 * off by a crash can be resumed or saved on the next start. Times named *StartupTime count from the
 * phone's start (as the location rows do), the others are wall-clock milliseconds; sport_state is
 * SPORT_STATE_RUNNING or SPORT_STATE_PAUSED, and lastPause the wall-clock start of the pause under
 * way (0 when running).
 */
public class DataRestoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SPORT_STATE_RUNNING = 0;
    public static final int SPORT_STATE_PAUSED = 1;

    private String flowId;
    private int sportType;
    private int sport_state;
    private int sportTimeSec;
    private float sportLineDistance;
    private long startSportTime;
    private long startSportStartupTime;
    private long endSportTime;
    private long endSportStartupTime;
    private long lastPause;
    private float aerobicTraining;
    private float anaerobicTraining;
    private StepTimeData stepTimeData;
    private SportTrainningModeParams sportTrainningModeParams;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSport_state() {
        return sport_state;
    }

    public void setSport_state(int sport_state) {
        this.sport_state = sport_state;
    }

    public int getSportTimeSec() {
        return sportTimeSec;
    }

    public void setSportTimeSec(int sportTimeSec) {
        this.sportTimeSec = sportTimeSec;
    }

    public float getSportLineDistance() {
        return sportLineDistance;
    }

    public void setSportLineDistance(float sportLineDistance) {
        this.sportLineDistance = sportLineDistance;
    }

    public long getStartSportTime() {
        return startSportTime;
    }

    public void setStartSportTime(long startSportTime) {
        this.startSportTime = startSportTime;
    }

    public long getStartSportStartupTime() {
        return startSportStartupTime;
    }

    public void setStartSportStartupTime(long startSportStartupTime) {
        this.startSportStartupTime = startSportStartupTime;
    }

    public long getEndSportTime() {
        return endSportTime;
    }

    public void setEndSportTime(long endSportTime) {
        this.endSportTime = endSportTime;
    }

    public long getEndSportStartupTime() {
        return endSportStartupTime;
    }

    public void setEndSportStartupTime(long endSportStartupTime) {
        this.endSportStartupTime = endSportStartupTime;
    }

    public long getLastPause() {
        return lastPause;
    }

    public void setLastPause(long lastPause) {
        this.lastPause = lastPause;
    }

    public float getAerobicTraining() {
        return aerobicTraining;
    }

    public void setAerobicTraining(float aerobicTraining) {
        this.aerobicTraining = aerobicTraining;
    }

    public float getAnaerobicTraining() {
        return anaerobicTraining;
    }

    public void setAnaerobicTraining(float anaerobicTraining) {
        this.anaerobicTraining = anaerobicTraining;
    }

    public StepTimeData getStepTimeData() {
        return stepTimeData;
    }

    public void setStepTimeData(StepTimeData stepTimeData) {
        this.stepTimeData = stepTimeData;
    }

    public SportTrainningModeParams getSportTrainningModeParams() {
        return sportTrainningModeParams;
    }

    public void setSportTrainningModeParams(SportTrainningModeParams sportTrainningModeParams) {
        this.sportTrainningModeParams = sportTrainningModeParams;
    }
}

package cn.zalvelio.www.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Timing and distance details of one sport, keyed by the flowId of its SportMovementEntity. The
 * *StartupTime fields count from the phone's start, the others are wall-clock milliseconds.
 */
@Entity(tableName = "sport_data")
public class SportDataEntity {

    @PrimaryKey
    @NonNull
    private String flowId = "";
    private int sportType;
    private int sportTimeSec;
    private long startSportTime;
    private long startSportStartupTime;
    private long endSportTime;
    private long endSportStartupTime;
    private float sportLineDistance;
    private int timeZone;
    private float aerobicTraining;
    private float anaerobicTraining;

    public SportDataEntity() {
    }

    @NonNull
    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(@NonNull String flowId) {
        this.flowId = flowId;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSportTimeSec() {
        return sportTimeSec;
    }

    public void setSportTimeSec(int sportTimeSec) {
        this.sportTimeSec = sportTimeSec;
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

    public float getSportLineDistance() {
        return sportLineDistance;
    }

    public void setSportLineDistance(float sportLineDistance) {
        this.sportLineDistance = sportLineDistance;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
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

    @Override
    public String toString() {
        return "SportDataEntity{" + "flowId=" + flowId + ", " + "sportType=" + sportType + ", " + "sportTimeSec=" + sportTimeSec + ", " + "startSportTime=" + startSportTime + ", " + "startSportStartupTime=" + startSportStartupTime + ", " + "endSportTime=" + endSportTime + ", " + "endSportStartupTime=" + endSportStartupTime + ", " + "sportLineDistance=" + sportLineDistance + ", " + "timeZone=" + timeZone + ", " + "aerobicTraining=" + aerobicTraining + ", " + "anaerobicTraining=" + anaerobicTraining + "}";
    }
}

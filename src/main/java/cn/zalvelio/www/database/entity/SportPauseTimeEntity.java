package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One pause of a sport, in wall-clock milliseconds.
 */
@Entity(tableName = "sport_pause_time")
public class SportPauseTimeEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String flowId;
    private long pauseStartTime;
    private long pauseEndTime;

    public SportPauseTimeEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public long getPauseStartTime() {
        return pauseStartTime;
    }

    public void setPauseStartTime(long pauseStartTime) {
        this.pauseStartTime = pauseStartTime;
    }

    public long getPauseEndTime() {
        return pauseEndTime;
    }

    public void setPauseEndTime(long pauseEndTime) {
        this.pauseEndTime = pauseEndTime;
    }

    @Override
    public String toString() {
        return "SportPauseTimeEntity{" + "id=" + id + ", " + "flowId=" + flowId + ", " + "pauseStartTime=" + pauseStartTime + ", " + "pauseEndTime=" + pauseEndTime + "}";
    }
}

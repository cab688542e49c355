package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One heart-rate sample of a sport.
 */
@Entity(tableName = "heart_rate")
public class HeartRateEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String flowId;
    private long time;
    private int value;
    private int isPauseLocation;

    public HeartRateEntity() {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getIsPauseLocation() {
        return isPauseLocation;
    }

    public void setIsPauseLocation(int isPauseLocation) {
        this.isPauseLocation = isPauseLocation;
    }

    @Override
    public String toString() {
        return "HeartRateEntity{" + "id=" + id + ", " + "flowId=" + flowId + ", " + "time=" + time + ", " + "value=" + value + ", " + "isPauseLocation=" + isPauseLocation + "}";
    }
}

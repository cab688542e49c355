package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Sleep stage totals of one night, in minutes. deviceTypeId -1 marks phone data.
 */
@Entity(tableName = "sleep_eval")
public class SleepEvalEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private long deviceTypeId;
    private int deepSleepTime;
    private int lightSleepTime;
    private int wakeupTime;

    public SleepEvalEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(int wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    @Override
    public String toString() {
        return "SleepEvalEntity{" + "id=" + id + ", " + "deviceTypeId=" + deviceTypeId + ", " + "deepSleepTime=" + deepSleepTime + ", " + "lightSleepTime=" + lightSleepTime + ", " + "wakeupTime=" + wakeupTime + "}";
    }
}

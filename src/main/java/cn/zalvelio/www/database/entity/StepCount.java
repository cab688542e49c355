package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A device's steps of one day; stepDetail holds the per-interval values, comma-separated.
 */
@Entity(tableName = "step_count", indices = {@Index(value = {"deviceId", "day"}, unique = true)})
public class StepCount {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String userId;
    private long deviceId;
    private int deviceTypeId;
    private String deviceUUID;
    private String day;
    private String timeZone;
    private int kcal;
    private String stepDetail;
    private int synced;

    public StepCount() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    @Override
    public String toString() {
        return "StepCount{" + "id=" + id + ", " + "userId=" + userId + ", " + "deviceId=" + deviceId + ", " + "deviceTypeId=" + deviceTypeId + ", " + "deviceUUID=" + deviceUUID + ", " + "day=" + day + ", " + "timeZone=" + timeZone + ", " + "kcal=" + kcal + ", " + "stepDetail=" + stepDetail + ", " + "synced=" + synced + "}";
    }
}

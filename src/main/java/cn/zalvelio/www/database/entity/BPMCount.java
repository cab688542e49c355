package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A device's heart rate of one day; bpmDetail holds the samples, comma-separated.
 */
@Entity(tableName = "bpm_count", indices = {@Index(value = {"deviceId", "day"}, unique = true)})
public class BPMCount {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String userId;
    private long deviceId;
    private int deviceTypeId;
    private String deviceUUID;
    private String day;
    private String timeZone;
    private String bpmDetail;
    private int synced;

    public BPMCount() {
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

    public String getBpmDetail() {
        return bpmDetail;
    }

    public void setBpmDetail(String bpmDetail) {
        this.bpmDetail = bpmDetail;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    @Override
    public String toString() {
        return "BPMCount{" + "id=" + id + ", " + "userId=" + userId + ", " + "deviceId=" + deviceId + ", " + "deviceTypeId=" + deviceTypeId + ", " + "deviceUUID=" + deviceUUID + ", " + "day=" + day + ", " + "timeZone=" + timeZone + ", " + "bpmDetail=" + bpmDetail + ", " + "synced=" + synced + "}";
    }
}

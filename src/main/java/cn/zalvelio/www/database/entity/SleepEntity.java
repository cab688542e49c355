package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One night of sleep; dates are yyyyMMddHHmmss, hrCsv the heart rates across it.
 */
@Entity(tableName = "sleep")
public class SleepEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private long userId;
    private long deviceId;
    private String startDate;
    private String endDate;
    private int timezone;
    private String valueIndex;
    private String hrCsv;
    private int synced;

    public SleepEntity() {
    }

    @Ignore
    public SleepEntity(long userId, long deviceId, String startDate, String endDate, int timezone, String valueIndex, String hrCsv) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timezone = timezone;
        this.valueIndex = valueIndex;
        this.hrCsv = hrCsv;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getValueIndex() {
        return valueIndex;
    }

    public void setValueIndex(String valueIndex) {
        this.valueIndex = valueIndex;
    }

    public String getHrCsv() {
        return hrCsv;
    }

    public void setHrCsv(String hrCsv) {
        this.hrCsv = hrCsv;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    @Override
    public String toString() {
        return "SleepEntity{" + "id=" + id + ", " + "userId=" + userId + ", " + "deviceId=" + deviceId + ", " + "startDate=" + startDate + ", " + "endDate=" + endDate + ", " + "timezone=" + timezone + ", " + "valueIndex=" + valueIndex + ", " + "hrCsv=" + hrCsv + ", " + "synced=" + synced + "}";
    }
}

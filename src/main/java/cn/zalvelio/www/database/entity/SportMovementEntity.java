package cn.zalvelio.www.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Summary of one sport. flowId ties it to its SportDataEntity and to the location, heart-rate, step,
 * pause and lap rows; serverIdd is the server's id once synced is 1.
 */
@Entity(tableName = "sport_movement")
public class SportMovementEntity implements Parcelable {

    @PrimaryKey
    @NonNull
    private String flowId = "";
    private Long serverIdd;
    private String userId;
    private int sportType;
    private String startTime;
    private String endTime;
    private long startTimestamp;
    private int year;
    private int month;
    private int day;
    private int duration;
    private int actualDuration;
    private int totalMetres;
    private int totalSteps;
    private int avgSteps;
    private int totalKcals;
    private int avgPace;
    private float avgSpeed;
    private int metaId;
    private long upateTime;
    private int deleted;
    private int localDeleted;
    private int synced;
    private int dataFlag;
    private long deviceTypeId;
    private String deviceUUID;
    private String watchVer;

    public SportMovementEntity() {
    }

    protected SportMovementEntity(Parcel in) {
        flowId = in.readString();
        serverIdd = in.readByte() == 0 ? null : in.readLong();
        userId = in.readString();
        sportType = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        startTimestamp = in.readLong();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        duration = in.readInt();
        actualDuration = in.readInt();
        totalMetres = in.readInt();
        totalSteps = in.readInt();
        avgSteps = in.readInt();
        totalKcals = in.readInt();
        avgPace = in.readInt();
        avgSpeed = in.readFloat();
        metaId = in.readInt();
        upateTime = in.readLong();
        deleted = in.readInt();
        localDeleted = in.readInt();
        synced = in.readInt();
        dataFlag = in.readInt();
        deviceTypeId = in.readLong();
        deviceUUID = in.readString();
        watchVer = in.readString();
    }

    public static final Creator<SportMovementEntity> CREATOR = new Creator<SportMovementEntity>() {
        @Override
        public SportMovementEntity createFromParcel(Parcel in) {
            return new SportMovementEntity(in);
        }

        @Override
        public SportMovementEntity[] newArray(int size) {
            return new SportMovementEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flowId);
        dest.writeByte((byte) (serverIdd == null ? 0 : 1));
        if (serverIdd != null) dest.writeLong(serverIdd);
        dest.writeString(userId);
        dest.writeInt(sportType);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeLong(startTimestamp);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(duration);
        dest.writeInt(actualDuration);
        dest.writeInt(totalMetres);
        dest.writeInt(totalSteps);
        dest.writeInt(avgSteps);
        dest.writeInt(totalKcals);
        dest.writeInt(avgPace);
        dest.writeFloat(avgSpeed);
        dest.writeInt(metaId);
        dest.writeLong(upateTime);
        dest.writeInt(deleted);
        dest.writeInt(localDeleted);
        dest.writeInt(synced);
        dest.writeInt(dataFlag);
        dest.writeLong(deviceTypeId);
        dest.writeString(deviceUUID);
        dest.writeString(watchVer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(@NonNull String flowId) {
        this.flowId = flowId;
    }

    public Long getServerIdd() {
        return serverIdd;
    }

    public void setServerIdd(Long serverIdd) {
        this.serverIdd = serverIdd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getActualDuration() {
        return actualDuration;
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    public int getTotalMetres() {
        return totalMetres;
    }

    public void setTotalMetres(int totalMetres) {
        this.totalMetres = totalMetres;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public int getAvgSteps() {
        return avgSteps;
    }

    public void setAvgSteps(int avgSteps) {
        this.avgSteps = avgSteps;
    }

    public int getTotalKcals() {
        return totalKcals;
    }

    public void setTotalKcals(int totalKcals) {
        this.totalKcals = totalKcals;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getMetaId() {
        return metaId;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public long getUpateTime() {
        return upateTime;
    }

    public void setUpateTime(long upateTime) {
        this.upateTime = upateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getLocalDeleted() {
        return localDeleted;
    }

    public void setLocalDeleted(int localDeleted) {
        this.localDeleted = localDeleted;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getWatchVer() {
        return watchVer;
    }

    public void setWatchVer(String watchVer) {
        this.watchVer = watchVer;
    }

    public void setIsDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setIsLocalDeleted(int localDeleted) {
        this.localDeleted = localDeleted;
    }

    public void setIsSynced(int synced) {
        this.synced = synced;
    }

    @Override
    public String toString() {
        return "SportMovementEntity{" + "flowId=" + flowId + ", " + "serverIdd=" + serverIdd + ", " + "userId=" + userId + ", " + "sportType=" + sportType + ", " + "startTime=" + startTime + ", " + "endTime=" + endTime + ", " + "startTimestamp=" + startTimestamp + ", " + "year=" + year + ", " + "month=" + month + ", " + "day=" + day + ", " + "duration=" + duration + ", " + "actualDuration=" + actualDuration + ", " + "totalMetres=" + totalMetres + ", " + "totalSteps=" + totalSteps + ", " + "avgSteps=" + avgSteps + ", " + "totalKcals=" + totalKcals + ", " + "avgPace=" + avgPace + ", " + "avgSpeed=" + avgSpeed + ", " + "metaId=" + metaId + ", " + "upateTime=" + upateTime + ", " + "deleted=" + deleted + ", " + "localDeleted=" + localDeleted + ", " + "synced=" + synced + ", " + "dataFlag=" + dataFlag + ", " + "deviceTypeId=" + deviceTypeId + ", " + "deviceUUID=" + deviceUUID + ", " + "watchVer=" + watchVer + "}";
    }
}

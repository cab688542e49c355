package com.elbevik.android4g2.entities.sync;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

/**
 * One night's sleep of a watch (table SleepHistoryItem): the date as year/month/day and as
 * sportdateString, the week it falls in, the sleep and wake-up minutes, the light, deep and awake
 * durations, and valueIndex, the sleep state of each stretch as comma-separated values.
 */
public class SleepHistoryItem extends BaseItem implements Serializable {
    @DatabaseField(id = true, canBeNull = false)
    private Integer id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private int year;
    @DatabaseField
    private int month;
    @DatabaseField
    private int day;
    @DatabaseField
    private int weekDay;
    @DatabaseField
    private int weekDes;
    @DatabaseField
    private String sportdateString;
    @DatabaseField
    private int timezone;
    @DatabaseField
    private int sleepTime;
    @DatabaseField
    private int sleepStatus = -1;
    @DatabaseField
    private int userStartSleepTime;
    @DatabaseField
    private int userWakeUpTime;
    @DatabaseField
    private int lightSleepTime;
    @DatabaseField
    private int deepSleepTime;
    @DatabaseField
    private int wakeUpTime;
    @DatabaseField
    private String valueIndex;
    @DatabaseField
    private boolean synchroOk;
    @DatabaseField
    private Long syncTime = 0L;
    @DatabaseField
    private String email;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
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

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public int getWeekDes() {
        return weekDes;
    }

    public void setWeekDes(int weekDes) {
        this.weekDes = weekDes;
    }

    public String getSportdateString() {
        return sportdateString;
    }

    public void setSportdateString(String sportdateString) {
        this.sportdateString = sportdateString;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getUserStartSleepTime() {
        return userStartSleepTime;
    }

    public void setUserStartSleepTime(int userStartSleepTime) {
        this.userStartSleepTime = userStartSleepTime;
    }

    public int getUserWakeUpTime() {
        return userWakeUpTime;
    }

    public void setUserWakeUpTime(int userWakeUpTime) {
        this.userWakeUpTime = userWakeUpTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(int wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public String getValueIndex() {
        return valueIndex;
    }

    public void setValueIndex(String valueIndex) {
        this.valueIndex = valueIndex;
    }

    public boolean isSynchroOk() {
        return synchroOk;
    }

    public void setSynchroOk(boolean synchroOk) {
        this.synchroOk = synchroOk;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

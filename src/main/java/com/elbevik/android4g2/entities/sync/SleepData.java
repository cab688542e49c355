package com.elbevik.android4g2.entities.sync;

/**
 * Result of the sleep analysis of one night (SleepAlgorithmUtils): when the user fell asleep and
 * woke up (minutes), the total, light, deep and awake durations, the mean heart rate of each
 * state, and valueIndex, the state of each stretch as comma-separated values.
 */
public class SleepData {
    private int userStartSleepTime;
    private int userWakeUpTime;
    private int userSleepTotalTime;
    private int timeIndex;
    private int lightSleepTime;
    private int deepSleepTime;
    private int wakeUpTime;
    private int sleepStatus;
    private float lightSleepHeart;
    private float deepSleepHeartRate;
    private float wakeUpHeartRate;
    private String valueIndex;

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

    public int getUserSleepTotalTime() {
        return userSleepTotalTime;
    }

    public void setUserSleepTotalTime(int userSleepTotalTime) {
        this.userSleepTotalTime = userSleepTotalTime;
    }

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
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

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setLightSleepHeart(float lightSleepHeart) {
        this.lightSleepHeart = lightSleepHeart;
    }

    public void setDeepSleepHeartRate(float deepSleepHeartRate) {
        this.deepSleepHeartRate = deepSleepHeartRate;
    }

    public void setWakeUpHeartRate(float wakeUpHeartRate) {
        this.wakeUpHeartRate = wakeUpHeartRate;
    }

    public String getValueIndex() {
        return valueIndex;
    }

    public void setValueIndex(String valueIndex) {
        this.valueIndex = valueIndex;
    }
}

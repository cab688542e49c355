package com.elbevik.android4g2.entities.sync;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

/**
 * One day of steps of a watch: the table StepCount and a row of the step_count upload (the field
 * names are the column names and the upload keys). The totals are kept as decimal strings, the
 * day as yyMMdd and stepDetail as comma-separated values; syncTime 0 marks a row not yet synced.
 */
public class StepCount implements Serializable {

    @DatabaseField(id = true, canBeNull = false)
    private Integer id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String day;
    @DatabaseField
    private String timeZone;
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    @DatabaseField
    private String stepDetail;
    @DatabaseField
    private String totalStep = "0";
    @DatabaseField
    private String totalMinute = "0";
    @DatabaseField
    private String totalKcal = "0";
    @DatabaseField
    private String totalMetre = "0";
    @DatabaseField
    private String sportGoal = "0";
    @DatabaseField
    private Long syncTime = 0L;
    /** The account the row was downloaded for by the migration; not uploaded. */
    @DatabaseField
    private String email;

    /** Type of the watch that counted the steps; comes with shared posts, not stored. */
    private String watchType;

    /**
     * Field names left out of the upload rows (SynDataGetUtils).
     */
    public static String[] getIgnoreFiedls() {
        return new String[]{"syncTime", "id", "watchType", "email"};
    }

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

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    public String getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(String totalStep) {
        this.totalStep = totalStep;
    }

    public String getTotalMinute() {
        return totalMinute;
    }

    public void setTotalMinute(String totalMinute) {
        this.totalMinute = totalMinute;
    }

    public String getTotalKCal() {
        return totalKcal;
    }

    public void setTotalKCal(String totalKcal) {
        this.totalKcal = totalKcal;
    }

    public String getTotalMetre() {
        return totalMetre;
    }

    public void setTotalMetre(String totalMetre) {
        this.totalMetre = totalMetre;
    }

    public String getSportGoal() {
        return sportGoal;
    }

    public void setSportGoal(String sportGoal) {
        this.sportGoal = sportGoal;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public String getWatchType() {
        return watchType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

package cn.zalvelio.www.ezonrunning.migrate.entity;

import com.elbevik.android4g2.db.utils.DatabaseField;

/**
 * One day of steps of a watch in the older app's database (table StepCount), as the migration
 * reads it and as the runnerkit service sends it: stepDetail holds one comma-separated value a
 * minute of the day (yyMMdd); syncTime 1 marks a row already moved into the newer database.
 */
public class StepCount {

    @DatabaseField(canBeNull = false, id = true)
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "StepCount [watchId=" + watchId + ", day=" + day + ", totalStep=" + totalStep + ", syncTime=" + syncTime + ", email=" + email + "]";
    }

}

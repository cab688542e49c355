package cn.zalvelio.www.ezonrunning.migrate.entity;

import com.elbevik.android4g2.db.utils.DatabaseField;

/**
 * The pauses of one sport in the older app's database (table SportPauseTimeEntity): flowId names
 * the sport (its GPS track's start time) and pauseTimeString holds space-separated "start_end"
 * pairs in seconds from the sport's start.
 */
public class SportPauseTimeEntity {

    @DatabaseField(canBeNull = false, id = true)
    private Integer id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String flowId;
    @DatabaseField
    private String pauseTimeString;
    @DatabaseField
    private String day;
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

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getPauseTimeString() {
        return pauseTimeString;
    }

    public void setPauseTimeString(String pauseTimeString) {
        this.pauseTimeString = pauseTimeString;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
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

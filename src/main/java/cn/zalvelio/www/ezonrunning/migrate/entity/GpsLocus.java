package cn.zalvelio.www.ezonrunning.migrate.entity;

import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One GPS sport of a watch in the older app's database (table GpsLocus): the track (locusDetail,
 * "lat lng" points every 10 s, "*" for a missing one), the altitudes and the totals as decimal
 * strings, startTime and endTime as yyMMddHHmmss (comma-joined after the watch merged two
 * records). Its heart rates, steps, pauses and check-ins stand in their own tables and are read
 * for the sport's time on request.
 */
public class GpsLocus {

    @DatabaseField(canBeNull = false, id = true)
    private Integer id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String day;
    @DatabaseField
    private String locusDetail;
    @DatabaseField
    private String altitudeDetail;
    @DatabaseField
    private String totalSecond = "0";
    @DatabaseField
    private String totalKcal = "0";
    @DatabaseField
    private String totalMetre = "0";
    @DatabaseField
    private String maxAltitude;
    @DatabaseField
    private String sportGoal = "0";
    @DatabaseField
    private String isDelete = "0";
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    @DatabaseField
    private Long syncTime = 0L;
    @DatabaseField
    private Long stravaSynctime = 0L;
    @DatabaseField
    private String maxBpm = "0";
    @DatabaseField
    private String avgBpm = "0";
    @DatabaseField
    private String second = "0";
    @DatabaseField
    private int avgPace;
    @DatabaseField
    private int sportType;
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

    public String getLocusDetail() {
        return locusDetail;
    }

    public void setLocusDetail(String locusDetail) {
        this.locusDetail = locusDetail;
    }

    public String getAltitudeDetail() {
        return altitudeDetail;
    }

    public void setAltitudeDetail(String altitudeDetail) {
        this.altitudeDetail = altitudeDetail;
    }

    public String getTotalSecond() {
        return totalSecond;
    }

    public void setTotalSecond(String totalSecond) {
        this.totalSecond = totalSecond;
    }

    public String getTotalKcal() {
        return totalKcal;
    }

    public void setTotalKcal(String totalKcal) {
        this.totalKcal = totalKcal;
    }

    public String getTotalMetre() {
        return totalMetre;
    }

    public void setTotalMetre(String totalMetre) {
        this.totalMetre = totalMetre;
    }

    public String getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(String maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public String getSportGoal() {
        return sportGoal;
    }

    public void setSportGoal(String sportGoal) {
        this.sportGoal = sportGoal;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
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

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public Long getStravaSynctime() {
        return stravaSynctime;
    }

    public void setStravaSynctime(Long stravaSynctime) {
        this.stravaSynctime = stravaSynctime;
    }

    public String getMaxBpm() {
        return maxBpm;
    }

    public void setMaxBpm(String maxBpm) {
        this.maxBpm = maxBpm;
    }

    public String getAvgBpm() {
        return avgBpm;
    }

    public void setAvgBpm(String avgBpm) {
        this.avgBpm = avgBpm;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The first of the comma-joined start times. */
    public String getGpsLocusStartTime() {
        return startTime.split(",")[0];
    }

    /** The last of the comma-joined end times. */
    public String getGpsLocusEndTime() {
        String[] times = endTime.split(",");
        return times[times.length - 1];
    }

    public int getTotalMetreInt() {
        return parseInt(totalMetre);
    }

    public int getTotalKcalInt() {
        return parseInt(totalKcal);
    }

    /** Kilometres an hour over the sport's total time, 0 without one. */
    public double getAvgSpeed() {
        int seconds = parseInt(totalSecond);
        return seconds > 0 ? getTotalMetreInt() / 1000.0 / (seconds / 3600.0) : 0;
    }

    /** The heart rates of the sport's time (one value every 20 s), null when the watch has none. */
    public BPMCount getBpmCountList() {
        Map<String, String> details = new HashMap<>();
        for (BPMCount count : DaoProvider.getBpmCountDao().findByWatchAndDay(watchId, startDay(), endDay())) {
            details.put(count.getDay(), count.getBpmDetail());
        }
        String detail = detailOfSport(details, 20);
        if (detail == null) {
            return null;
        }
        BPMCount count = new BPMCount();
        count.setWatchId(watchId);
        count.setBpmDetail(detail);
        return count;
    }

    /** The steps of the sport's time (one value a minute), null when the watch has none. */
    public StepCount getStepCountList() {
        Map<String, String> details = new HashMap<>();
        for (StepCount count : DaoProvider.getStepCountDao().queryByWatchAndDayRange(watchId, startDay(), endDay())) {
            details.put(count.getDay(), count.getStepDetail());
        }
        String detail = detailOfSport(details, 60);
        if (detail == null) {
            return null;
        }
        StepCount count = new StepCount();
        count.setWatchId(watchId);
        count.setStepDetail(detail);
        return count;
    }

    /** The pause records of this sport (their flowId is the sport's start time). */
    public List<SportPauseTimeEntity> getSportPauseTimeList() {
        return DaoProvider.getSportPauseTimeEntityDao().findByWatchAndFlow(watchId, getGpsLocusStartTime());
    }

    /** The check-ins of this sport (the row whose time is the sport's start time), or null. */
    public GpsCheckin getCheckinList() {
        List<GpsCheckin> list = DaoProvider.getGpsCheckinDao().findByWatchAndTime(watchId, getGpsLocusStartTime());
        return list.isEmpty() ? null : list.get(0);
    }

    private String startDay() {
        return getGpsLocusStartTime().substring(0, 6);
    }

    private String endDay() {
        return getGpsLocusEndTime().substring(0, 6);
    }

    /**
     * The values of the day details (yyMMdd -> one value every secondsPerValue from midnight) from
     * the sport's start to its end, "0" where a day or value is missing; null without any day.
     */
    private String detailOfSport(Map<String, String> details, int secondsPerValue) {
        if (details.isEmpty()) {
            return null;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyMMdd", Locale.US);
        long start;
        long end;
        try {
            start = timeFormat.parse(getGpsLocusStartTime()).getTime();
            end = timeFormat.parse(getGpsLocusEndTime()).getTime();
        } catch (ParseException e) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        for (long t = start; t <= end; t += secondsPerValue * 1000L) {
            calendar.setTimeInMillis(t);
            String detail = details.get(dayFormat.format(new Date(t)));
            String[] values = detail == null ? new String[0] : detail.split(",");
            int second = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
            int index = second / secondsPerValue;
            sb.append(index < values.length ? values[index] : "0").append(',');
        }
        return sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
    }

    private static int parseInt(String value) {
        try {
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "GpsLocus [watchId=" + watchId + ", startTime=" + startTime + ", endTime=" + endTime + ", totalMetre=" + totalMetre
                + ", totalSecond=" + totalSecond + ", sportType=" + sportType + "]";
    }

}

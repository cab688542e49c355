/*
 * Holds heart-rate samples for one hour of one day on a watch, as a comma-separated string in
 * bpmDetail. countBpm turns them into string maximum and average values. Unlike the daily record,
 * each value counts as its own sample, and no minimum is kept.
 */
package com.elbevik.android4g2.entities.sync;

import android.text.TextUtils;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

public class BPMHourCount implements Serializable {


    @DatabaseField(id = true, canBeNull = false)
    private Integer id;

    @DatabaseField
    private String watchId;

    @DatabaseField
    private String day;

    /**
     * Hour of the day, stored together with day to identify the record's time slot.
     */
    @DatabaseField
    private int hour;

    @DatabaseField
    private String timeZone;
    @DatabaseField
    private Long syncTime = 0L;

    @DatabaseField
    private String maxBpm = "0";
    @DatabaseField
    private String avgBpm = "0";


    @DatabaseField
    private String bpmDetail;

    public static final int MAX_BPM_COUNT = 3600;

    public BPMHourCount() {

    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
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

    public String getBpmDetail() {
        return bpmDetail;
    }

    public void setBpmDetail(String bpmDetail) {
        this.bpmDetail = bpmDetail;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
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


    /**
     * Returns a new array on each call. Unlike the daily record's list, it has no minBpm entry,
     * because this class has no such field.
     */
    public static String[] getIgnoreFiedls() {
        return new String[]{"syncTime", "id", "MAX_BPM_COUNT"};
    }


    /**
     * The max is the largest value, and the average is the sum of all values divided by the number
     * of values above zero, using integer division. For "60,0,90" the max is 90 and the average is
     * 150/2 = 75. An empty or null bpmDetail leaves both at "0".
     */
    public void countBpm() {
        int bpmSum = 0;
        int count = 0;

        int maxBpm = 0;


        if (!TextUtils.isEmpty(bpmDetail)) {
            String[] values = bpmDetail.split(",");
            if (values != null) {

                for (int j = 0; j < values.length; j++) {
                    int bpm = 0;



                    // Nothing catches this parse, so one non-numeric value throws
                    // NumberFormatException out of countBpm before either setter runs.
                    bpm = Integer.parseInt(values[j]);

                    maxBpm = Math.max(bpm, maxBpm);


                    if (bpm > 0) {

                        count++;

                    }


                    bpmSum += bpm;

                }
            }
        }


        setMaxBpm(maxBpm + "");



        String avgBpm = count == 0 ? 0 + "" : bpmSum / count + "";
        setAvgBpm(avgBpm);


    }


    @Override
    public String toString() {
        return "BPMHourCount{  " +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", day='" + day + '\'' +
                "  hour=" + hour +
                ", timeZone='" + timeZone + '\'' +
                ", syncTime=" + syncTime +
                ", maxBpm='" + maxBpm + '\'' +
                ", avgBpm='" + avgBpm + '\'' +
                ", hourBpmDetail='" + bpmDetail + '\'' +
                '}';
    }
}

/*
 * Holds one watch's heart-rate record for a day. The raw samples are kept as a comma-separated
 * string in bpmDetail, and the DatabaseField annotations mark the fields for storage. countBpm
 * turns bpmDetail into summary values stored as strings, so it must be called after bpmDetail is
 * set for the maximum, average and minimum to reflect it.
 */
package com.elbevik.android4g2.entities.sync;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

public class BPMCount implements Serializable {


    @DatabaseField(id = true, canBeNull = false)
    private Integer id;

    @DatabaseField
    private String watchId;

    @DatabaseField
    private String day;


    @DatabaseField
    private String timeZone;
    /**
     * The summary fields default to 0 and "0", so a record that countBpm has never processed still
     * reads as zero.
     */
    @DatabaseField
    private Long syncTime = 0L;

    @DatabaseField
    private String maxBpm = "0";
    @DatabaseField
    private String avgBpm = "0";

    @DatabaseField
    private String minBpm = "0";

    @DatabaseField
    private String bpmDetail;

    public static final int MAX_BPM_COUNT = 4320;


    public String getMinBpm() {
        return minBpm;
    }

    public void setMinBpm(String minBpm) {
        this.minBpm = minBpm;
    }

    public BPMCount() {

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
     * Returns a new array on each call, naming the id, syncTime and minBpm fields along with the
     * MAX_BPM_COUNT constant.
     */
    public static String[] getIgnoreFiedls() {
        return new String[]{"syncTime", "id", "MAX_BPM_COUNT", "minBpm"};
    }

    /**
     * Reads samples in groups of three and takes each group's maximum as that minute's value. The
     * max is the highest minute value, and the average is the sum of minute values divided by the
     * number of minutes above zero, using integer division. The min is the lowest positive single
     * sample. For "70,72,0,0,0,0,80,0,75" the minutes are 72, 0 and 80, giving max 80, average
     * 152/2 = 76 and min 70.
     */
    public void countBpm() {
        int minuteMaxSum = 0;
        int count = 0;

        int maxBpm = 0;
        int minBpm = Integer.MAX_VALUE;

        if (!TextUtils.isEmpty(bpmDetail)) {
            String[] samples = bpmDetail.split(",");
            if (samples != null) {

                // each minute is made of three samples; j advances inside the inner loop
                for (int j = 0; j < samples.length; ) {
                    int maxBpmMinute = 0;
                    for (int i = 0; i < 3; i++) {
                        try {
                            // A sample that fails to parse, or a missing sample in a trailing
                            // group of fewer than three, throws inside the try. That sample then
                            // adds nothing, and j still advances.
                            int sample = Integer.parseInt(samples[j]);

                            maxBpmMinute = Math.max(maxBpmMinute, sample);
                            if (sample > 0) {
                                minBpm = Math.min(minBpm, sample);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        j++;
                    }

                    if (maxBpmMinute > 0) {

                        count++;
                    }
                    minuteMaxSum += maxBpmMinute;
                    maxBpm = Math.max(maxBpmMinute, maxBpm);
                }
            }
        }


        setMaxBpm(maxBpm + "");



        // With no positive minute, min would remain Integer.MAX_VALUE, so it is reset to 0 to
        // match max and the average.
        if (count == 0) {
            minBpm = 0;
        }

        String avgBpm = count == 0 ? 0 + "" : minuteMaxSum / count + "";
        setAvgBpm(avgBpm);


        setMinBpm(minBpm + "");

    }

    @Override
    public String toString() {
        return "BPMCount{" +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", day='" + day + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", syncTime=" + syncTime +
                ", maxBpm='" + maxBpm + '\'' +
                ", avgBpm='" + avgBpm + '\'' +
                ", bpmDetail='" + bpmDetail + '\'' +
                ", minBpm='" + minBpm + '\'' +
                '}';
    }

    public void countOtherDeviceBpm(BluetoothDeviceSearchResult curDevice) {
        // Only devices that WatchUtils.isDaFit accepts get past this check.
        if (!WatchUtils.isDaFit(curDevice))
            return;

        if (!TextUtils.isEmpty(bpmDetail)) {

            String[] s = bpmDetail.split(",");
            for (int i = 0; i < s.length; i++) {
            }
        }
    }
}

/*
 * Record of BPM figures whose annotated fields become table columns, with the figures kept as
 * strings. countBpm and its watch-id overload parse bpmDetail as comma-separated integers in
 * fixed-size groups and store the maximum, the integer average of positive samples and the
 * smallest positive sample. countRealTimeBpm derives the same three values from a list of
 * underscore-joined entries. The max, min and average getters replace an empty value with a
 * default and store it.
 */
package cn.zalvelio.www.ezonrunning.migrate.entity;

import android.text.TextUtils;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

public class BPMCount implements Serializable {
    public static final int MAX_BPM_COUNT = 4320;
    @DatabaseField
    private String avgBpm = "0";//平均心率记录，一段时间内
    @DatabaseField
    private String bpmDetail;//时间段心率数据
    @DatabaseField
    private String day;
    @DatabaseField
    private String email;
    /**
     * Integer with id = true, so TableHelper creates it as INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    @DatabaseField(canBeNull = false, id = true)
    private Integer id;
    @DatabaseField
    private String maxBpm = "0";
    @DatabaseField
    private String minBpm = "0";
    @DatabaseField
    private String realTimeBpm;//实时心率记录
    @DatabaseField
    private String rhHeart = "0";
    /**
     * Being a Long, this is the only column DbColumn.sqlType creates as NUMBER default 0.
     */
    @DatabaseField
    private Long syncTime = Long.valueOf(0);
    @DatabaseField
    private String timeZone;
    @DatabaseField
    private String watchId;

    /**
     * Returns a new array on each call naming syncTime, id and the MAX_BPM_COUNT constant, so a
     * caller may alter it freely.
     */
    public static String[] getIgnoreFiedls() {
        return new String[]{"syncTime", "id", "MAX_BPM_COUNT"};
    }

    /**
     * Returns 3 for any watch id, so both countBpm overloads give identical results.
     */
    private int getSplitNumByWatchType(String watchId) {
        return 3;
    }

    /**
     * Example, bpmDetail "70,0,80,90": the first group 70,0,80 gives sum 150, two positive
     * samples, max 80 and min 70; the second group reads 90, then indexes 4 and 5 past the end
     * throw, are caught, logged and skipped; the result is max 90, average 240/3 = 80, min 70.
     */
    public void countBpm() {
        String[] samples;
        int sumBpm = 0;
        int countsBpm = 0;
        int maxBpm = 0;
        int minBpm = Integer.MAX_VALUE;
        // split never returns null, so only the emptiness test can skip parsing; a null or empty
        // bpmDetail leaves all three results at 0.
        if (!TextUtils.isEmpty(this.bpmDetail) && (samples = this.bpmDetail.split(",")) != null) {
            // the index only advances inside the group loop
            for (int i = 0; i < samples.length; ) {
                int groupMaxBpm = 0;
                for (int j = 0; j < 3; j++) {
                    try {
                        int sample = Integer.parseInt(samples[i]);
                        // Zero samples add nothing and negative ones lower the sum without being
                        // counted; since groupMaxBpm starts at 0, neither can raise the maximum.
                        sumBpm += sample;
                        groupMaxBpm = Math.max(groupMaxBpm, sample);
                        if (sample > 0) {
                            countsBpm++;
                            minBpm = Math.min(minBpm, sample);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                }
                maxBpm = Math.max(groupMaxBpm, maxBpm);
            }
        }
        // With no positive sample minBpm is still Integer.MAX_VALUE, so it is reset to 0 here.
        if (countsBpm == 0) {
            minBpm = 0;
        }
        setMaxBpm(maxBpm + "");
        setAvgBpm((countsBpm != 0 ? sumBpm / countsBpm : 0) + "");
        setMinBpm(minBpm + "");
    }

    /**
     * Same algorithm as countBpm() except that the group size comes from getSplitNumByWatchType;
     * the outer loop relies on that size being positive for i to advance.
     */
    public void countBpm(String watchId) {
        String[] samples;
        int splitNum = getSplitNumByWatchType(watchId);
        int sumBpm = 0;
        int countsBpm = 0;
        int maxBpm = 0;
        int minBpm = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(this.bpmDetail) && (samples = this.bpmDetail.split(",")) != null) {
            // the index only advances inside the group loop
            for (int i = 0; i < samples.length; ) {
                int groupMaxBpm = 0;
                for (int j = 0; j < splitNum; j++) {
                    try {
                        int sample = Integer.parseInt(samples[i]);
                        sumBpm += sample;
                        groupMaxBpm = Math.max(groupMaxBpm, sample);
                        if (sample > 0) {
                            countsBpm++;
                            minBpm = Math.min(minBpm, sample);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                }
                maxBpm = Math.max(groupMaxBpm, maxBpm);
            }
        }
        if (countsBpm == 0) {
            minBpm = 0;
        }
        setMaxBpm(maxBpm + "");
        setAvgBpm((countsBpm != 0 ? sumBpm / countsBpm : 0) + "");
        setMinBpm(minBpm + "");
    }

    /**
     * Each entry's value is its second underscore-separated part, and unlike countBpm, zero values
     * do count toward the minimum. A parse failure or an entry without an underscore throws out of
     * the method. Example "a_60,b_0,c_90": max 90, min 0, sum 150 over two positive entries,
     * average 75.
     */
    public void countRealTimeBpm(String realTimeBpm) {
        String bpm;
        // A single entry without a comma sets max, min and average to its value string as is,
        // without parsing it.
        if (realTimeBpm.contains(",")) {
            String[] entries = realTimeBpm.split(",");
            int maxBpm = 0;
            int minBpm = Integer.MAX_VALUE;
            int sumBpm = 0;
            int countsBpm = 0;
            for (int i = 0; i < entries.length; i++) {
                int entryBpm = Integer.parseInt(entries[i].split("_")[1]);
                maxBpm = Math.max(maxBpm, entryBpm);
                minBpm = Math.min(minBpm, entryBpm);
                sumBpm += entryBpm;
                if (entryBpm > 0) {
                    countsBpm++;
                }
            }
            // Reached only when splitting yields no entries, as for the input ",".
            if (minBpm == Integer.MAX_VALUE) {
                minBpm = 0;
            }
            // Dividing by 1 when no entry is positive gives the sum itself instead of a division
            // by zero.
            int avgBpm = sumBpm / (countsBpm != 0 ? countsBpm : 1);
            setMaxBpm(String.valueOf(maxBpm));
            setMinBpm(String.valueOf(minBpm));
            bpm = String.valueOf(avgBpm);
        } else {
            bpm = realTimeBpm.split("_")[1];
            setMaxBpm(bpm);
            setMinBpm(bpm);
        }
        setAvgBpm(bpm);
    }

    public String getAvgBpm() {
        if (TextUtils.isEmpty(this.avgBpm)) {
            this.avgBpm = "0";
        }
        return this.avgBpm;
    }

    public String getBpmDetail() {
        return this.bpmDetail;
    }

    public String getDay() {
        return this.day;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getId() {
        return this.id;
    }

    /**
     * Unlike min and average, an empty maximum defaults to "200"; all three defaults are written
     * back into the field, so later reads and toString see them.
     */
    public String getMaxBpm() {
        if (TextUtils.isEmpty(this.maxBpm)) {
            this.maxBpm = "200";
        }
        return this.maxBpm;
    }

    public String getMinBpm() {
        if (TextUtils.isEmpty(this.minBpm)) {
            this.minBpm = "0";
        }
        return this.minBpm;
    }

    public String getRealTimeBpm() {
        return this.realTimeBpm;
    }

    public String getRhHeart() {
        return this.rhHeart;
    }

    public Long getSyncTime() {
        return this.syncTime;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getWatchId() {
        return this.watchId;
    }

    public void setAvgBpm(String avgBpm) {
        this.avgBpm = avgBpm;
    }

    public void setBpmDetail(String bpmDetail) {
        this.bpmDetail = bpmDetail;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMaxBpm(String maxBpm) {
        this.maxBpm = maxBpm;
    }

    public void setMinBpm(String minBpm) {
        this.minBpm = minBpm;
    }

    public void setRealTimeBpm(String realTimeBpm) {
        this.realTimeBpm = realTimeBpm;
    }

    public void setRhHeart(String rhHeart) {
        this.rhHeart = rhHeart;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "BPMCount{id=" + this.id + ", watchId='" + this.watchId + '\'' + ", day='" + this.day + '\'' + ", timeZone='" + this.timeZone + '\'' + ", syncTime=" + this.syncTime + ", rhHeart='" + this.rhHeart + '\'' + ", maxBpm='" + this.maxBpm + '\'' + ", avgBpm='" + this.avgBpm + '\'' + ", bpmDetail='" + this.bpmDetail + '\'' + ", minBpm='" + this.minBpm + '\'' + ", realTimeBpm='" + this.realTimeBpm + '\'' + '}';
    }
}

/*
 * Holds one person's exercise totals for a single watch type: count, distance, kcal and max. The
 * numeric fields start at zero, so a fresh instance reports zeros rather than nulls.
 */
package com.elbevik.android4g2.entities.group;

public class PersonStatInfo {
    private String watchType;
    /**
     * Starting at 0 rather than null lets callers unbox the getter results before any setter has
     * run.
     */
    private Integer count = 0;
    private Float distance = 0f;
    private Integer kcal = 0;
    private Float max = 0f;

    public String getWatchType() {
        return watchType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getKcal() {
        return kcal;
    }

    public void setKcal(Integer kcal) {
        this.kcal = kcal;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    /**
     * Matches only the exact string "G", so lowercase "g" or a null watchType returns false.
     */
    public boolean isGWatchData() {
        return "G".equals(watchType);
    }


}

package com.elbevik.android4g2.entities;

/**
 * Totals of the user's GPS runs: number of runs, kcal, distance and the longest day's distance
 * (km).
 */
public class GpsProfile {

    private int runNum;
    private int kcal;
    private float distance;
    private float dayMaxDistance;

    public int getRunNum() {
        return runNum;
    }

    public void setRunNum(int runNum) {
        this.runNum = runNum;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDayMaxDistance() {
        return dayMaxDistance;
    }

    public void setDayMaxDistance(float dayMaxDistance) {
        this.dayMaxDistance = dayMaxDistance;
    }
}

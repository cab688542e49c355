package com.elbevik.android4g2.entities;

/**
 * Totals of the user's steps: all steps, kcal, distance (km) and the best day's steps.
 */
public class StepProfile {

    private int totalStep;
    private int kcal;
    private float distance;
    private int dayMaxStep;

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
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

    public int getDayMaxStep() {
        return dayMaxStep;
    }

    public void setDayMaxStep(int dayMaxStep) {
        this.dayMaxStep = dayMaxStep;
    }
}

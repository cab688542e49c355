/*
 * Holds one distance value and one pace value, with setters to change them in place, and lets
 * Android pass the pair between components as a Parcel.
 */
package cn.zalvelio.www.ezonrunning.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils;

public class PaceDistanceData implements Parcelable {

    private float lineDistance;
    private float pace;

    public PaceDistanceData(float lineDistance, float pace) {
        this.lineDistance = lineDistance;
        this.pace = pace;
    }

    /**
     * Reads the two floats in the same order writeToParcel writes them, lineDistance first and
     * then pace; changing one order without the other swaps the values.
     */
    protected PaceDistanceData(Parcel in) {
        lineDistance = in.readFloat();
        pace = in.readFloat();
    }

    public float getLineDistance() {
        return lineDistance;
    }

    public float getPace() {
        return pace;
    }

    /**
     * Formats pace through PaceFormatUtils with both flags set, the same call the sport
     * notification uses for its pace text.
     */
    public String getPaceFormatString() {
        return PaceFormatUtils.formatPace(pace, true, true);
    }

    public void setLineDistance(float lineDistance) {
        this.lineDistance = lineDistance;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public static final Creator<PaceDistanceData> CREATOR = new Creator<PaceDistanceData>() {
        @Override
        public PaceDistanceData createFromParcel(Parcel in) {
            return new PaceDistanceData(in);
        }

        @Override
        public PaceDistanceData[] newArray(int size) {
            return new PaceDistanceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(lineDistance);
        parcel.writeFloat(pace);
    }
}

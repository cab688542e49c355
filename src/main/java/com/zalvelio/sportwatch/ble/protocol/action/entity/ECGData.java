/*
 * Parcelable holder for one ECG reading. It carries index, quality and value fields for heart
 * rate, skin and ECG, plus ecgMValue, ecgBpValue and a list of ECGValueEntity samples.
 * writeToParcel writes the ten ints and then the list, and the Parcel constructor reads them back
 * in that same order.
 */
package com.zalvelio.sportwatch.ble.protocol.action.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ECGData implements Parcelable {

    private int hrIndex;
    private int hrQuality;
    private int hrValue;
    private int skinIndex;
    private int skinQuality;
    private int skinValue;
    private int ecgIndex;
    private int ecgQuality;
    private int ecgMValue;
    private int ecgBpValue;

    /**
     * Sent with writeTypedList, so ECGValueEntity must provide a CREATOR, and it is rebuilt as an
     * ArrayList.
     */
    private List<ECGValueEntity> ecgValueEntityList;

    public int getHrIndex() {
        return hrIndex;
    }

    public void setHrIndex(int hrIndex) {
        this.hrIndex = hrIndex;
    }

    public int getHrQuality() {
        return hrQuality;
    }

    public void setHrQuality(int hrQuality) {
        this.hrQuality = hrQuality;
    }

    public int getHrValue() {
        return hrValue;
    }

    public void setHrValue(int hrValue) {
        this.hrValue = hrValue;
    }

    public int getSkinIndex() {
        return skinIndex;
    }

    public void setSkinIndex(int skinIndex) {
        this.skinIndex = skinIndex;
    }

    public int getSkinQuality() {
        return skinQuality;
    }

    public void setSkinQuality(int skinQuality) {
        this.skinQuality = skinQuality;
    }

    public int getSkinValue() {
        return skinValue;
    }

    public void setSkinValue(int skinValue) {
        this.skinValue = skinValue;
    }

    public int getEcgIndex() {
        return ecgIndex;
    }

    public void setEcgIndex(int ecgIndex) {
        this.ecgIndex = ecgIndex;
    }

    public int getEcgQuality() {
        return ecgQuality;
    }

    public void setEcgQuality(int ecgQuality) {
        this.ecgQuality = ecgQuality;
    }

    public int getEcgMValue() {
        return ecgMValue;
    }

    public void setEcgMValue(int ecgMValue) {
        this.ecgMValue = ecgMValue;
    }

    public int getEcgBpValue() {
        return ecgBpValue;
    }

    public void setEcgBpValue(int ecgBpValue) {
        this.ecgBpValue = ecgBpValue;
    }

    public List<ECGValueEntity> getEcgValueEntityList() {
        return ecgValueEntityList;
    }

    public void setEcgValueEntityList(List<ECGValueEntity> ecgValueEntityList) {
        this.ecgValueEntityList = ecgValueEntityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor relies on. Reordering or adding a field
        // on one side only would shift every later value.
        dest.writeInt(this.hrIndex);
        dest.writeInt(this.hrQuality);
        dest.writeInt(this.hrValue);
        dest.writeInt(this.skinIndex);
        dest.writeInt(this.skinQuality);
        dest.writeInt(this.skinValue);
        dest.writeInt(this.ecgIndex);
        dest.writeInt(this.ecgQuality);
        dest.writeInt(this.ecgMValue);
        dest.writeInt(this.ecgBpValue);
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip.
        dest.writeTypedList(this.ecgValueEntityList);
    }

    /**
     * Leaves every int at 0 and the list null.
     */
    public ECGData() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel.
     */
    protected ECGData(Parcel in) {
        this.hrIndex = in.readInt();
        this.hrQuality = in.readInt();
        this.hrValue = in.readInt();
        this.skinIndex = in.readInt();
        this.skinQuality = in.readInt();
        this.skinValue = in.readInt();
        this.ecgIndex = in.readInt();
        this.ecgQuality = in.readInt();
        this.ecgMValue = in.readInt();
        this.ecgBpValue = in.readInt();
        // Uses ECGValueEntity.CREATOR to build each element of the list.
        this.ecgValueEntityList = in.createTypedArrayList(ECGValueEntity.CREATOR);
    }

    /**
     * Android looks up this field by name when unparcelling ECGData, including inside typed lists.
     */
    public static final Parcelable.Creator<ECGData> CREATOR = new Parcelable.Creator<ECGData>() {
        @Override
        public ECGData createFromParcel(Parcel source) {
            return new ECGData(source);
        }

        @Override
        public ECGData[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ECGData[size];
        }
    };
}

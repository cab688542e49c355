package com.zalvelio.sportwatch.ble.protocol.action.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ECG sample of the watch: its quality, its time and its type.
 */
public class ECGValueEntity implements Parcelable {

	private int quality;
	private int time;
	private int type;

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ECGValueEntity() {
	}

	protected ECGValueEntity(Parcel in) {
		this.quality = in.readInt();
		this.time = in.readInt();
		this.type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.quality);
		dest.writeInt(this.time);
		dest.writeInt(this.type);
	}

	public static final Parcelable.Creator<ECGValueEntity> CREATOR = new Parcelable.Creator<ECGValueEntity>() {
		@Override
		public ECGValueEntity createFromParcel(Parcel source) {
			return new ECGValueEntity(source);
		}

		@Override
		public ECGValueEntity[] newArray(int size) {
			return new ECGValueEntity[size];
		}
	};
}

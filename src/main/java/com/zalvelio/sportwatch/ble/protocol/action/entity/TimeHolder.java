/*
 * Parcelable holder for a boolean flag, a time string and an int zone. writeToParcel emits flag,
 * time, zone, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must change together.
 */
package com.zalvelio.sportwatch.ble.protocol.action.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeHolder implements Parcelable {
	private boolean isTimeNor;
	/**
	 * time may be null, since writeString and readString carry null across as null.
	 */
	private String time;

	private int timeZone;

	public boolean isTimeNor() {
		return isTimeNor;
	}

	public void setTimeNor(boolean isTimeNor) {
		this.isTimeNor = isTimeNor;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean travels as one byte. On reading, any nonzero byte counts as true.
		dest.writeByte(this.isTimeNor ? (byte) 1 : (byte) 0);
		dest.writeString(this.time);
		dest.writeInt(this.timeZone);
	}

	public TimeHolder() {
	}

	/**
	 * Reads flag, time, zone in exactly the order writeToParcel wrote them.
	 */
	protected TimeHolder(Parcel in) {
		this.isTimeNor = in.readByte() != 0;
		this.time = in.readString();
		this.timeZone = in.readInt();
	}

	/**
	 * Android finds this public static final field by name to rebuild TimeHolder objects and
	 * arrays from a parcel.
	 */
	public static final Parcelable.Creator<TimeHolder> CREATOR = new Parcelable.Creator<TimeHolder>() {
		@Override
		public TimeHolder createFromParcel(Parcel source) {
			return new TimeHolder(source);
		}

		@Override
		public TimeHolder[] newArray(int size) {
			return new TimeHolder[size];
		}
	};
}

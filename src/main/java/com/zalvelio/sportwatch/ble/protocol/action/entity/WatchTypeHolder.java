/*
 * Parcelable record of a watch's code string, protocol type and GPS flag, with constants for the
 * known watch codes and two type values. A new holder starts with GPS on, type 0 (TYPE_OLD) and no
 * code. The CREATOR goes through that constructor and then overwrites all three fields in the
 * order writeToParcel wrote them.
 */
package com.zalvelio.sportwatch.ble.protocol.action.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchTypeHolder implements Parcelable {
	public static final String WATCH_BAND = "EZON0003";
	public static final String WATCH_S3 = "EZON0002";
	public static final String WATCH_S2 = "EZON0001";
	public static final String WATCH_G2 = "EZON0200";
	public static final String WATCH_G3 = "EZON0202";
	public static final String WATCH_G1 = "EZON0201";
	public static final String WATCH_E2 = "EZON0205";	
	public static final String WATCH_E1 = "EZON0203";

	public static final int TYPE_OLD = 0x00;
	public static final int TYPE_NEW_C = 0x01;

	private String watch;
	private int type;
	private boolean gpsOpen;
	public WatchTypeHolder() {
		gpsOpen = true;
	}
	
	/**
	 * Reads the same watch field that setWatch assigns.
	 */
	public String getWatchCode() {
		return watch;
	}

	public void setWatch(String watch) {
		this.watch = watch;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isGpsOpen() {
		return gpsOpen;
	}

	public void setGpsOpen(boolean gpsOpen) {
		this.gpsOpen = gpsOpen;
	}

	@Override
	public String toString() {
		// isNewWatch is derived and is true only when type equals TYPE_NEW_C (1).
		return "WatchTypeHolder [watch=" + watch + ", type=" + type + ", gpsOpen=" + gpsOpen + ", isNewWatch :" + (type == TYPE_NEW_C) + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.watch);
		dest.writeInt(this.type);
		// GPS is stored as an int, and the CREATOR reads it back as true only for 1.
		dest.writeInt(this.gpsOpen ? 1 : 0);
	}

	public static final Parcelable.Creator<WatchTypeHolder> CREATOR = new Parcelable.Creator<WatchTypeHolder>() {
		@Override
		public WatchTypeHolder createFromParcel(Parcel source) {
			WatchTypeHolder holder = new WatchTypeHolder();
			holder.watch = source.readString();
			holder.type = source.readInt();
			holder.gpsOpen = source.readInt() == 1;
			return holder;
		}

		@Override
		public WatchTypeHolder[] newArray(int size) {
			return new WatchTypeHolder[size];
		}
	};

}

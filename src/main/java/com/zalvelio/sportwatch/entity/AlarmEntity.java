package com.zalvelio.sportwatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm for the watch: time "HHmm", on or off, type (0 wake-up, 1 sport plan), repeat and
 * remind kinds.
 */
public class AlarmEntity implements Parcelable {
	private String time;
	private boolean enable;
	private int type;
	private int repeatType;
	private int remindType;

	public AlarmEntity() {
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public int getRemindType() {
		return remindType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeInt(enable ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(repeatType);
		dest.writeInt(remindType);
	}

	public static final Creator<AlarmEntity> CREATOR = new Creator<AlarmEntity>() {
		@Override
		public AlarmEntity createFromParcel(Parcel source) {
			AlarmEntity alarm = new AlarmEntity();
			alarm.time = source.readString();
			alarm.enable = source.readInt() == 1;
			alarm.type = source.readInt();
			alarm.repeatType = source.readInt();
			alarm.remindType = source.readInt();
			return alarm;
		}

		@Override
		public AlarmEntity[] newArray(int size) {
			return new AlarmEntity[size];
		}
	};
}

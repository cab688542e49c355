package com.zalvelio.sportwatch.ble.encslib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification (call, SMS or app message) to relay to the watch.
 */
public class ENCSNotification implements Parcelable {

	private String title;
	private String text;
	private String phoneNo;
	private String packageName;
	private byte categoryId;
	private long postTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public byte getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(byte categoryId) {
		this.categoryId = categoryId;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	@Override
	public String toString() {
		return "ENCSNotification{title='" + title + "', text='" + text + "', phoneNo='" + phoneNo + "', packageName='"
				+ packageName + "', categoryId=" + categoryId + ", postTime=" + postTime + '}';
	}

	public ENCSNotification() {
	}

	protected ENCSNotification(Parcel in) {
		title = in.readString();
		text = in.readString();
		phoneNo = in.readString();
		packageName = in.readString();
		categoryId = in.readByte();
		postTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(phoneNo);
		dest.writeString(packageName);
		dest.writeByte(categoryId);
		dest.writeLong(postTime);
	}

	public static final Parcelable.Creator<ENCSNotification> CREATOR = new Parcelable.Creator<ENCSNotification>() {
		@Override
		public ENCSNotification createFromParcel(Parcel source) {
			return new ENCSNotification(source);
		}

		@Override
		public ENCSNotification[] newArray(int size) {
			return new ENCSNotification[size];
		}
	};
}

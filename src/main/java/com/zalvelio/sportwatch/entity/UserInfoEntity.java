package com.zalvelio.sportwatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile values a watch takes (age, height cm, weight kg, step cm, heart-rate limits), read
 * from the account's profile and settings.
 */
public class UserInfoEntity implements Parcelable {
	private int age;
	private int height;
	private boolean male;
	private int weight;
	private int stepSize;
	private int maxHr;
	private int minHr;

	public UserInfoEntity(UserEntity user, UserExtend userExtend) {
		age = number(user.getAge());
		height = number(user.getUserHeight());
		male = user.isMale();
		weight = number(user.getUserWeight());
		stepSize = user.getUserStepSizeInt();
		if (userExtend != null) {
			maxHr = userExtend.getBpmMax() == null ? 0 : userExtend.getBpmMax();
			minHr = userExtend.getBpmMin() == null ? 0 : userExtend.getBpmMin();
		}
	}

	private UserInfoEntity(Parcel in) {
		age = in.readInt();
		height = in.readInt();
		male = in.readInt() == 1;
		weight = in.readInt();
		stepSize = in.readInt();
		maxHr = in.readInt();
		minHr = in.readInt();
	}

	private static int number(String text) {
		try {
			return Math.round(Float.parseFloat(text));
		} catch (Exception e) {
			return 0;
		}
	}

	public int getAge() {
		return age;
	}

	public int getHeight() {
		return height;
	}

	public boolean is_male() {
		return male;
	}

	public int getWeight() {
		return weight;
	}

	public int getStep_size() {
		return stepSize;
	}

	public int getMax_hr() {
		return maxHr;
	}

	public int getMin_hr() {
		return minHr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(age);
		dest.writeInt(height);
		dest.writeInt(male ? 1 : 0);
		dest.writeInt(weight);
		dest.writeInt(stepSize);
		dest.writeInt(maxHr);
		dest.writeInt(minHr);
	}

	public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
		@Override
		public UserInfoEntity createFromParcel(Parcel source) {
			return new UserInfoEntity(source);
		}

		@Override
		public UserInfoEntity[] newArray(int size) {
			return new UserInfoEntity[size];
		}
	};
}

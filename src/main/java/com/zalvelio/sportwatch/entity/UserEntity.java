package com.zalvelio.sportwatch.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The account's profile. Field names are the server's keys and the names modUserField sets by
 * reflection (InterfaceFactory.MOD_USER_FIELD_*). userSex is "0" for male, "1" for female.
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String loginId;
	private String nickName;
	private String password;
	private String phone;
	/** Base64 of the image bytes. */
	private String photo;
	private String signature;
	private String userSex;
	private String age;
	private String userHeight;
	private String userWeight;
	private String userStepSize;

	/** The profile of a user not signed in, with middle values. */
	public static UserEntity defaultUser() {
		UserEntity user = new UserEntity();
		user.loginId = "";
		user.nickName = "";
		user.userSex = "0";
		user.age = "25";
		user.userHeight = "170";
		user.userWeight = "60";
		user.userStepSize = "70";
		return user;
	}

	public boolean isMale() {
		return !"1".equals(userSex);
	}

	/** The step length in cm, 0 when not set. */
	public int getUserStepSizeInt() {
		try {
			return Integer.parseInt(userStepSize);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The photo cut to a circle, or null when there is none. */
	public Bitmap getRoundBitmapPhoto() {
		if (TextUtils.isEmpty(photo)) {
			return null;
		}
		byte[] data = android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
		Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
		return round;
	}

	public String getId() {
		return id;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getAge() {
		return age;
	}

	public String getUserHeight() {
		return userHeight;
	}

	public String getUserWeight() {
		return userWeight;
	}

	public String getUserStepSize() {
		return userStepSize;
	}
}

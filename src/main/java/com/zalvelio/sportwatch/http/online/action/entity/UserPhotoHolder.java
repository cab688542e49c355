package com.zalvelio.sportwatch.http.online.action.entity;

/** A user's photo (Base64) as the server sends it. */
public class UserPhotoHolder {
	private String loginId;
	private String photo;

	public String getLoginId() {
		return loginId;
	}

	public String getPhoto() {
		return photo;
	}
}

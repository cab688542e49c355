package com.zalvelio.sportwatch.entity;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in account as the server sends it: profile, settings and bound watches. Field names
 * are the JSON keys. The migration reads it from the older app's database too (table LoginEntity,
 * the one row "ghostLoginEntity", each column a Java-serialised object).
 */
public class LoginEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(canBeNull = false, id = true)
	private String id;
	@DatabaseField
	private UserEntity user;
	@DatabaseField
	private UserExtend userExtend;
	@DatabaseField
	private WatchEntity[] watch;

	public void setId(String id) {
		this.id = id;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public UserExtend getUserExtend() {
		return userExtend;
	}

	public void setUserExtend(UserExtend userExtend) {
		this.userExtend = userExtend;
	}

	public WatchEntity[] getWatch() {
		return watch;
	}

	public void setWatch(WatchEntity[] watch) {
		this.watch = watch;
	}

	/**
	 * Every watch of the login, the deleted ones too.
	 */
	public List<WatchEntity> getAllWatch() {
		return watch == null ? new ArrayList<WatchEntity>() : Arrays.asList(watch);
	}
}

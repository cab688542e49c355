package com.zalvelio.sportwatch.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A watch bound to the account: server id, the id and model the watch advertises (uuid, type),
 * name, the user's label for it (detail) and the server's update time "yyyyMMddHHmmss".
 */
public class WatchEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String uuid;
	private String type;
	private String name;
	private String updateTime;
	private String detail;
	private int lastBattery;
	/** Unbound from the account (a watch of the older app that is kept only for its data). */
	private boolean delete;
	private int realStep;

	/** The user's label, else the model's display name. */
	public String getShowName() {
		return TextUtils.isEmpty(detail) ? WatchUtils.getWatchAlias(type) : detail;
	}

	/** The name the watch advertises: "type_uuid". */
	public String getUniqName() {
		return type + "_" + uuid;
	}

	/** The advertised name with the server id. */
	public String getUUIDNameAndId() {
		return getUniqName() + "_" + id;
	}

	public boolean isGseries() {
		return WatchUtils.isGseries(type);
	}

	public boolean isSseries() {
		return WatchUtils.isSseries(type);
	}

	/** Band (C series) watches take the C list of screen items. */
	public boolean isCseriesForUISetting() {
		return WatchUtils.isCseries(type);
	}

	/** Band (C series) watches have a screen layout to set. */
	public boolean isHaveDeviceUIDisplayable() {
		return WatchUtils.isCseries(type);
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getLastBattery() {
		return lastBattery;
	}

	public void setLastBattery(int lastBattery) {
		this.lastBattery = lastBattery;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setRealStep(int realStep) {
		this.realStep = realStep;
	}
}

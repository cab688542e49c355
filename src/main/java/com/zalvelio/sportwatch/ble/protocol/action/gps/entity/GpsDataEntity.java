package com.zalvelio.sportwatch.ble.protocol.action.gps.entity;

/**
 * One point of a GPS track or check-in: its packet number, whether the watch had a fix, and the
 * position in degrees (south and west negative) with its altitude in metres.
 */
public class GpsDataEntity {

	private int pointPackageNum;
	private boolean norData;
	private double latitude;
	private double longitude;
	private int altitude;

	public int getPointPackageNum() {
		return pointPackageNum;
	}

	public void setPointPackageNum(int pointPackageNum) {
		this.pointPackageNum = pointPackageNum;
	}

	public boolean isNorData() {
		return norData;
	}

	public void setNorData(boolean norData) {
		this.norData = norData;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public String displayStr() {
		return "package :" + pointPackageNum + ",nor :" + norData + ",lat :" + latitude + ",lon :" + longitude
				+ ",altitude :" + altitude;
	}
}

package com.zalvelio.sportwatch.entity;

/**
 * What one watch model can do, as WatchUtils' tables hold it. deviceType 1 is the G series
 * (including the E models), 0 the S series (including bands).
 */
public class DeviceStruct {
	public int deviceType;
	public String deviceName;
	public boolean haveBPM;
	public boolean haveCheckIn;
	public boolean isBand;
	public boolean isDaFit;
	public boolean newDataTranslateProtocol;
	public boolean noAlitute;
	public boolean otaAble;
	public boolean supportAge;
	public boolean supportAgps;
	public boolean supportReset;
	public boolean supportWeather;

	public DeviceStruct(int deviceType, String deviceName) {
		this.deviceType = deviceType;
		this.deviceName = deviceName;
	}
}

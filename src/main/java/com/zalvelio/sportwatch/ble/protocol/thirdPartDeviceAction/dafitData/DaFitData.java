package com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData;

import com.elbevik.android4g2.extcmd.weather.DaFitDeviceWeatherInfo;
import com.zalvelio.sportwatch.ota.entity.WatchOTA;

import java.io.Serializable;

/**
 * One request to the DaFit band (EZ918): the operation (auto_measure_heart, sedentary_reminder,
 * target_step, open_24_time_formate, set_alarm_clock, set_ancs, check_ota, set_weather,
 * get_device_battery, set_watch_view_type) and the values it takes. It travels from the screens
 * to RequestService as a Serializable extra and is run there by OperateDaFitAction.
 */
public class DaFitData implements Serializable {

	private String operation;
	private int time;
	private boolean sedentaryEnable;
	private int targetStep;
	private boolean is24On;
	private int clockId;
	private int hour;
	private int minute;
	private int repeatMode;
	private boolean enableAlarmClock;
	private String titleName;
	private String info;
	private String phoneNo;
	private String packageName;
	private String deviceType;
	private WatchOTA watchOTA;
	private DaFitDeviceWeatherInfo weatherInfo;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isSedentaryEnable() {
		return sedentaryEnable;
	}

	public void setSedentaryEnable(boolean sedentaryEnable) {
		this.sedentaryEnable = sedentaryEnable;
	}

	public int getTargetStep() {
		return targetStep;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}

	public boolean isIs24On() {
		return is24On;
	}

	public void setIs24On(boolean is24On) {
		this.is24On = is24On;
	}

	public int getClockId() {
		return clockId;
	}

	public void setClockId(int clockId) {
		this.clockId = clockId;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	public boolean isEnableAlarmClock() {
		return enableAlarmClock;
	}

	public void setEnableAlarmClock(boolean enableAlarmClock) {
		this.enableAlarmClock = enableAlarmClock;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public WatchOTA getWatchOTA() {
		return watchOTA;
	}

	public void setWatchOTA(WatchOTA watchOTA) {
		this.watchOTA = watchOTA;
	}

	public DaFitDeviceWeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(DaFitDeviceWeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
}

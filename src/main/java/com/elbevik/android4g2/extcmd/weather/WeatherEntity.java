/*
 * Serializable holder for one city's weather: current readings, per-hour lists and five-day lists.
 * Getters and setters only store and return fields, with no checks or conversion. Setters keep the
 * list reference they are given, and getters return that same reference. Nothing here requires
 * related lists, such as hoursTemp and hoursIcon, to have matching lengths.
 */
package com.elbevik.android4g2.extcmd.weather;

import java.io.Serializable;
import java.util.List;

/**
 * @description 天气实体
 */
public class WeatherEntity implements Serializable{
	/**
	 * Boxed Integer fields read as null until set, which lets callers tell "no data" from 0.
	 */
	private Integer pm25;
    private Integer condId;
    private String cityName;
    private String weatherState;

    private String airQuality;

    private Integer dayMaxTemp;
    private Integer dayMinTemp;
    private Integer dayTemp;

    /**
     * Hourly values, kept as three separate lists that callers read side by side.
     */
    private List<String> hoursWeatherState;
    private List<Integer> hoursTemp;
    private List<Integer> hoursIcon;

    /**
     * The five-day lists have no length check, so the class does not enforce five entries.
     */
    private List<Integer> future5DayMaxTemp;
    private List<Integer> future5DayMinTemp;
    private List<String> future5DayWeatherState;
    private List<Integer> future5DayWeatherStateIcon;

    /**
     * Unlike the boxed fields, icon is a primitive and reads 0 when never set.
     */
    private int icon;
    
    //PM2.5值
    public Integer getPm25() {
		return pm25;
	}
    public void setPm25(Integer pm25) {
		this.pm25 = pm25;
	}
    
    //天气编号
    public Integer getCondId() {
		return condId;
	}
    public void setCondId(Integer condId) {
		this.condId = condId;
	}
    
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getWeatherState() {
		return weatherState;
	}
	public void setWeatherState(String weatherState) {
		this.weatherState = weatherState;
	}
	public String getAirQuality() {
		return airQuality;
	}
	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}
	public Integer getDayMaxTemp() {
		return dayMaxTemp;
	}
	public void setDayMaxTemp(Integer dayMaxTemp) {
		this.dayMaxTemp = dayMaxTemp;
	}
	public Integer getDayMinTemp() {
		return dayMinTemp;
	}
	public void setDayMinTemp(Integer dayMinTemp) {
		this.dayMinTemp = dayMinTemp;
	}
	public Integer getDayTemp() {
		return dayTemp;
	}
	public void setDayTemp(Integer dayTemp) {
		this.dayTemp = dayTemp;
	}
	public List<String> getHoursWeatherState() {
		return hoursWeatherState;
	}
	public void setHoursWeatherState(List<String> hoursWeatherState) {
		this.hoursWeatherState = hoursWeatherState;
	}
	public List<Integer> getHoursTemp() {
		return hoursTemp;
	}
	public void setHoursTemp(List<Integer> hoursTemp) {
		this.hoursTemp = hoursTemp;
	}
	public List<String> getFuture5DayWeatherState() {
		return future5DayWeatherState;
	}
	public void setFuture5DayWeatherState(List<String> future5DayWeatherState) {
		this.future5DayWeatherState = future5DayWeatherState;
	}
	public List<Integer> getFuture5DayMaxTemp() {
		return future5DayMaxTemp;
	}
	public void setFuture5DayMaxTemp(List<Integer> future5DayMaxTemp) {
		this.future5DayMaxTemp = future5DayMaxTemp;
	}
	public List<Integer> getFuture5DayMinTemp() {
		return future5DayMinTemp;
	}
	public void setFuture5DayMinTemp(List<Integer> future5DayMinTemp) {
		this.future5DayMinTemp = future5DayMinTemp;
	}
	/**
	 * Returns the int icon, so it can never return null, unlike the other scalar getters.
	 */
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	/**
	 * For serialization to succeed, any list passed to these setters must itself be serializable.
	 */
	public List<Integer> getHoursIcon() {
		return hoursIcon;
	}
	public void setHoursIcon(List<Integer> hoursIcon) {
		this.hoursIcon = hoursIcon;
	}
	public List<Integer> getFuture5DayWeatherStateIcon() {
		return future5DayWeatherStateIcon;
	}
	public void setFuture5DayWeatherStateIcon(List<Integer> future5DayWeatherStateIcon) {
		this.future5DayWeatherStateIcon = future5DayWeatherStateIcon;
	}

	
}

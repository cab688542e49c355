/*
 * Builds a WeatherPushNew protobuf request for the watch from a WeatherEntity and reads the reply
 * as a WeatherPullNew. A caller obtains an instance through newInstance. onProtoBufMsgData then
 * serializes the current conditions, the hourly entries and the daily entries. After
 * onParserResultData stores the reply, getResult reduces it to a success flag.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Weather;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;
import com.google.protobuf.ByteString;

import java.util.List;

public class NewWeatherAction extends BaseE2Action<Boolean>{
	
	/**
	 * Read by every step of onProtoBufMsgData, so it must be non-null before the request is built.
	 */
	private WeatherEntity weatherEntity;
	private Weather.WeatherPullNew  result;
	
	private NewWeatherAction(){
	}
	
	public static NewWeatherAction newInstance(WeatherEntity weatherEntity){
		NewWeatherAction action = new NewWeatherAction();
		action.weatherEntity = weatherEntity;
		return action;
	}
	
	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Weather.WeatherPullNew.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Three temperature bytes in a fixed order: current, then daily minimum, then daily
		// maximum.
		byte[] temp = new byte[]{
				BleUtils.int2Byte(weatherEntity.getDayTemp()),
				BleUtils.int2Byte(weatherEntity.getDayMinTemp()),
				BleUtils.int2Byte(weatherEntity.getDayMaxTemp())
		};
		
		Weather.WeatherPushNew.Builder builder = Weather.WeatherPushNew.newBuilder();
		builder.setCity(weatherEntity.getCityName())
				.setAqi(weatherEntity.getAirQuality())
				.setWeather(weatherEntity.getWeatherState())
				.setIcon(weatherEntity.getIcon())
				.setTemp(ByteString.copyFrom(temp));
		
		List<Integer> hoursTemp = weatherEntity.getHoursTemp();
		List<String> hoursWeather = weatherEntity.getHoursWeatherState();
		List<Integer> hoursIcon = weatherEntity.getHoursIcon();
		
		// Only hoursTemp sets the hourly count; the state and icon lists are read with the same i,
		// so each must be at least as long or get throws IndexOutOfBoundsException. An empty
		// hoursTemp adds no hourly entries.
		for(int i=0;i<hoursTemp.size();i++){
			byte[] htemp = new byte[]{BleUtils.int2Byte(hoursTemp.get(i))};
			builder.addHourlyList(Weather.HourlyWeatherNew.newBuilder()
				.setWeather(hoursWeather.get(i))
				.setIcon(hoursIcon.get(i))
				.setTemp(ByteString.copyFrom(htemp)));
		}
		
		List<Integer> future5DayMaxTemps = weatherEntity.getFuture5DayMaxTemp();
		List<Integer> future5DayMinTemps = weatherEntity.getFuture5DayMinTemp();
		List<String> future5DayWeatherStates = weatherEntity.getFuture5DayWeatherState();
		List<Integer> future5DayWeatherStatesIcon = weatherEntity.getFuture5DayWeatherStateIcon();
		
		// The max-temperature list sets the day count under the same pairing rule; each day's two
		// temp bytes hold the minimum first, then the maximum.
		for(int i=0;i<future5DayMaxTemps.size();i++){
			byte[] ftemp = new byte[]{
					BleUtils.int2Byte(future5DayMinTemps.get(i)),
					BleUtils.int2Byte(future5DayMaxTemps.get(i))
			};
			
			builder.addDailyList(Weather.DailyWeatherNew.newBuilder()
					.setWeather(future5DayWeatherStates.get(i))
					.setIcon(future5DayWeatherStatesIcon.get(i))
					.setTemp(ByteString.copyFrom(ftemp)));
		}
		return builder.build().toByteArray();
	}


	@Override
	public int onProtoBufMsgType() {
		return 22;
	}

	@Override
	protected Boolean getResult() {
		// False both before any reply is parsed and when the reply's isSuc flag is false.
		return result != null && result.getIsSuc();
	}
}

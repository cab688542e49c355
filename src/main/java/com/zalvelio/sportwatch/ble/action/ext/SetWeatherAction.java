/*
 * Packs a WeatherEntity into one framed byte packet for the watch and checks for a "WEATHEROK"
 * reply. onBodyData builds the whole frame, so onPrepareBodyData writes nothing. The frame holds
 * "WEATHER", a two-byte total length, then city, weather state and air quality as comma-terminated
 * UTF-8. Next come today's three temperatures, the 24 hourly states, 24 hourly temperatures, the
 * 5-day states, and the 5-day highs and lows. It ends with a two-byte CRC. The copy helper appends
 * each part at the shared index field.
 */
package com.zalvelio.sportwatch.ble.action.ext;

import android.util.Log;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

import java.util.List;

/**
 * 以蓝牙传包方式发送天气到手表，手表根据协议对天气信息进行解析
 * 
 *
 */
public class SetWeatherAction extends BaseAction<Boolean> {

	/** 天气对象 */
	private WeatherEntity weatherEntity;

	private String header = "WEATHER";

	/**
	 * Write position inside bodyData; copy advances it, and onBodyData resets it to 0 before
	 * copying.
	 */
	int index = 0;

	private boolean isSetOk = false;

	private SetWeatherAction() {
	}

	public static SetWeatherAction newInstance(WeatherEntity weatherEntity) {
		SetWeatherAction action = new SetWeatherAction();
		action.weatherEntity = weatherEntity;
		return action;
	}

	@Override
	public byte[] onBodyData() {
		byte[] headerData = new byte[header.length()];
		for (int i = 0; i < header.length(); i++) {
			headerData[i] = (byte) header.charAt(i);
		}
		// Its two bytes count toward the total length, and it is filled only once that total is
		// known.
		byte[] allLenByte = new byte[2];
		try {
			byte[] cityName = (weatherEntity.getCityName() + ",").getBytes("UTF-8");
			byte[] weatherState = (weatherEntity.getWeatherState() + ",").getBytes("UTF-8");
			byte[] airQulity = (weatherEntity.getAirQuality() + ",").getBytes("UTF-8");
			byte[] todayTemps = new byte[3];
			todayTemps[0] = BleUtils.int2Byte(weatherEntity.getDayMaxTemp());
			todayTemps[1] = BleUtils.int2Byte(weatherEntity.getDayMinTemp());
			todayTemps[2] = BleUtils.int2Byte(weatherEntity.getDayTemp());

			StringBuffer hours24WeatherState = new StringBuffer();
			List<String> hoursWeatherState = weatherEntity.getHoursWeatherState();
			// Reads exactly 24 entries, each preceded by a comma, with one more comma closing the
			// run. A list shorter than 24 throws, and the method returns null.
			for (int i = 0; i < 0 + 24; i++) {
				hours24WeatherState.append(",");
				hours24WeatherState.append(hoursWeatherState.get(i));
			}
			hours24WeatherState.append(",");
			byte[] hour24Byte = hours24WeatherState.toString().getBytes("UTF-8");

			List<Integer> hoursTemp = weatherEntity.getHoursTemp();
			// Fixed at 24 bytes. Missing hours stay 0, and more than 24 values throw.
			byte[] hoursTempByte = new byte[24];
			for (int i = 0; i < hoursTemp.size(); i++) {
				hoursTempByte[i] = BleUtils.int2Byte(hoursTemp.get(i));
			}

			StringBuffer futurn5DayWeatherState = new StringBuffer();
			List<String> future5DayWeatherState = weatherEntity.getFuture5DayWeatherState();
			for (int i = 0; i < future5DayWeatherState.size(); i++) {
				futurn5DayWeatherState.append(",");
				futurn5DayWeatherState.append(future5DayWeatherState.get(i));
			}
			futurn5DayWeatherState.append(",");
			byte[] futurn5DayByte = futurn5DayWeatherState.toString().getBytes("UTF-8");

			List<Integer> future5DayMaxTemp = weatherEntity.getFuture5DayMaxTemp();
			// Fixed at 5 bytes, like the minimum array below, so short lists leave zeros.
			byte[] future5DayMaxTempByte = new byte[5];
			for (int i = 0; i < future5DayMaxTemp.size(); i++) {
				future5DayMaxTempByte[i] = BleUtils.int2Byte(future5DayMaxTemp.get(i));
			}

			byte[] comma = new byte[] { ',' };

			List<Integer> future5DayMinTemp = weatherEntity.getFuture5DayMinTemp();
			byte[] future5DayMinTempByte = new byte[5];
			for (int i = 0; i < future5DayMinTemp.size(); i++) {
				future5DayMinTempByte[i] = BleUtils.int2Byte(future5DayMinTemp.get(i));
			}



			byte[] crcByte = new byte[2];

			// The total includes the CRC. The fixed parts sum to 50 bytes (7 header, 2 length, 3
			// today, 24 hourly, 5+1 highs and comma, 5+1 lows and comma, 2 CRC), plus the
			// variable-length UTF-8 strings.
			int allLong = headerData.length + allLenByte.length + cityName.length + weatherState.length + airQulity.length + todayTemps.length + hour24Byte.length +
					hoursTempByte.length + futurn5DayByte.length + future5DayMaxTempByte.length + comma.length + future5DayMinTempByte.length + comma.length + crcByte.length;

			// The length goes in through putShort, while the CRC below goes in through
			// putShortReverse.
			ByteUtil.putShort(allLenByte, (short)allLong, 0);

			Log.d("SetWeatherAction", "allLong :" + allLong);

			index = 0;

			// Holds everything except the CRC, so the thirteen copies fill it exactly and the CRC
			// covers the header and length too.
			byte[] bodyData = new byte[allLong - 2];

			copy(headerData, bodyData);
			copy(allLenByte, bodyData);
			copy(cityName, bodyData);
			copy(weatherState, bodyData);
			copy(airQulity, bodyData);
			copy(todayTemps, bodyData);
			copy(hour24Byte, bodyData);
			copy(hoursTempByte, bodyData);
			copy(futurn5DayByte, bodyData);
			copy(future5DayMaxTempByte, bodyData);
			copy(comma, bodyData);
			copy(future5DayMinTempByte, bodyData);
			copy(comma, bodyData);

			short crc = BleUtils.genCrc(bodyData);

			BleUtils.putShortReverse(crcByte, crc, 0);

			byte[] bs = new byte[allLong];

			System.arraycopy(bodyData, 0, bs, 0, bodyData.length);
			System.arraycopy(crcByte, 0, bs, bodyData.length, 2);

			return bs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void copy(byte[] src, byte[] dst){
		System.arraycopy(src, 0, dst, index, src.length);
		index += src.length;

		Log.d("SetWeatherAction", "index :" + index + ",src.length :" + src.length);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {

	}

	@Override
	public void onParserResultData(byte[] data) {
		// Compares the first nine reply bytes as text.
		if (BleUtils.byteArrayToString(data, 9).equals("WEATHEROK")) {
			isSetOk = true;
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, 9).equals("WEATHEROK");
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

}

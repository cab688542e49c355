/*
 * Builds the S3 time-setting command and checks for a "TIMEOK" reply. newInstance stores an hour,
 * a minute and a second. onPrepareBodyData writes "TIME", the phone's current date and time, a
 * 12/24-hour flag, the time-zone value, then 'E' and the three stored values. Each write advances
 * the shared index field. The success flag is set only when the reply reads "TIMEOK".
 */
package com.zalvelio.sportwatch.ble.action.ext;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设置S3手表的时间
 * 
 *
 */
public class S3TimeSetActionExt extends BaseAction<Boolean> {

	private boolean isSetOk = false;
	private int index = 0;
	private boolean is24Hour = false;
	private int hours;
	private int min;
	private int second;

	private S3TimeSetActionExt() {

	}

	public static S3TimeSetActionExt newInstance(int hour, int min, int second) {
		S3TimeSetActionExt action = new S3TimeSetActionExt();
		action.hours = hour;
		action.min = min;
		action.second = second;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		String time = "TIME";
		for (int i = 0; i < time.length(); i++) {
			data[i] = (byte) time.charAt(i);
		}
		// index is a field, so setting it here resets it on every call before the writes move it
		// on.
		index = time.length();

		// 时间格式 yyyyMMddHHmmss
		SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = form.format(new Date());
		LogPrinter.i("date :" + date);

		// The four-digit year is written as a two-byte short at offsets 4–5, so index moves to 6.
		BleUtils.putShortReverse(data, Short.parseShort(date.substring(0, 4)), index);

		index += 2;

		// Walks the pairs MM, dd, HH, mm and ss and writes each as a one-byte number. For example,
		// "09" becomes 9, and the five pairs fill offsets 6 to 10.
		for (int i = 4; i < date.length(); i += 2) {
			putTime(data, date, i, i + 2);
		}

		// The flag byte is 0x00 when is24Hour is true and 0x01 otherwise.
		data[index] = BleUtils.int2Byte(is24Hour ? 0x00 : 0x01);
		index++;

		int timeZone = BleUtils.getTimeZoneInt();
		// The year uses the reverse short writer, but the time zone uses ByteUtil.putShort.
		ByteUtil.putShort(data, (short) timeZone, index);
		index += 2;

		data[index] = 'E';
		index++;

		data[index] = BleUtils.int2Byte(hours);
		index++;

		data[index] = BleUtils.int2Byte(min);
		index++;

		data[index] = BleUtils.int2Byte(second);
	}

	private void putTime(byte[] data, String date, int start, int end) {
		String time = date.substring(start, end);
		data[index] = BleUtils.int2Byte(Integer.parseInt(time));
		index++;
	}

	@Override
	public void onParserResultData(byte[] data) {
		if (BleUtils.byteArrayToString(data, 6).equals("TIMEOK")) {
			isSetOk = true;
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, 6).equals("TIMEOK");
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

}

/*
 * Syncs the watch clock to the phone by writing "TIME", the current date and time, a 12/24-hour
 * flag, the time zone, an 'E' marker, the time again and a language byte. index is the write
 * offset shared by onPrepareBodyData and putTime, and it is reset to 4 on each preparation. Any
 * reply is valid and marks success.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**时间设置*/
public class TimeSetAction extends BaseAction<Boolean> {
	
	private boolean isSetOk = false;
	private int index = 0;
	private boolean is24Hour = false;
	
	private TimeSetAction() {
		
	}
	
	private BluetoothDeviceSearchResult result;
	public static TimeSetAction newInstance(boolean is24Hour, BluetoothDeviceSearchResult result) {
		TimeSetAction action = new TimeSetAction();
		action.is24Hour  = is24Hour;
		action.result = result;
		return action;
	}
	
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		String time = "TIME";
		for (int i = 0; i < time.length(); i++) {
			data[i] = (byte) time.charAt(i);
		}
		index = time.length();
		SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = form.format(new Date());
		LogPrinter.i("date :" + date);
		// The four year digits become one short at offsets 4 and 5, written by
		// BleUtils.putShortReverse.
		BleUtils.putShortReverse(data, Short.parseShort(date.substring(0, 4)), index);
		index+=2;
		
		// Walks the 14-character "yyyyMMddHHmmss" string two digits at a time from position 4,
		// writing month, day, hour, minute and second to offsets 6 to 10; for example, "09"
		// becomes 9.
		for (int i = 4; i < date.length(); i+=2) {
			putTime(data, date, i, i+2);
		}
		data[index] = BleUtils.int2Byte(is24Hour ? 1 : 0);
		index++;
		// The flag sits at offset 11, and the time zone, cut to 16 bits by the cast, fills offsets
		// 12 and 13.
		ByteUtil.putShort(data, (short) BleUtils.getTimeZoneInt(), index);
		index+=2;
		data[index] = (byte) 'E';
		index++;
		// A fresh Calendar supplies the hour, minute and second for offsets 15 to 17, separately
		// from the formatted string.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		data[index] = BleUtils.int2Byte(hour);
		index++;
		data[index] = BleUtils.int2Byte(min);
		index++;
		data[index] = BleUtils.int2Byte(sec);
		index++;
		// The byte at offset 18 is 'C' for a Chinese default locale. Otherwise it is 'E', except
		// that a "944" device gets 'F' in a non-English locale; a null result counts as not "944".
		if(Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())){
			data[index] = (byte) 'C';
		}else{
			boolean is944 = false;
			if (result != null) {
				is944 = result.getRealType().equals("944");
			}
			if(is944){
				if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())){
					data[index] = 'E';
				}else{
					data[index] = 'F';
				}
			}else {
				data[index] = 'E';
			}
		}
	}
	
	private void putTime(byte[] data, String date, int start, int end) {
		String time = date.substring(start, end);
		data[index] = BleUtils.int2Byte(Integer.parseInt(time));
		index++;
	}
	

	@Override
	public void onParserResultData(byte[] data) {
		isSetOk = true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}

}

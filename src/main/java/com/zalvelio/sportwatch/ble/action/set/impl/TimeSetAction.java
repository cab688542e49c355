/*
 * Sends the phone's current time: "TIME", the year as a short, month to second as single bytes, a
 * 24-hour flag, the time zone as a short, then 'E', hour, minute and second from Calendar, and a
 * language byte. The index field is a write cursor shared by onPrepareBodyData and putTime. Any
 * reply counts as success.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSetAction extends BaseAction<Boolean>{

	private boolean isSetOk = false;
	/**
	 * Write cursor that putTime reads and advances, so it must be positioned before the loop runs.
	 */
	private int index = 0;
	private boolean is24Hour = false;
	
	private TimeSetAction() {
	}

	public static TimeSetAction newInstance(boolean is24Hour) {
		TimeSetAction action = new TimeSetAction();
		action.is24Hour = is24Hour;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		String message = "TIME" ;
		for(int i = 0 ; i < message.length() ; i ++){
			bodyData[i] = (byte)message.charAt(i);
		}
		// Reset on every build so a repeated call starts again right after "TIME", at index 4.
		index = message.length();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String time = format.format(new Date());
		LogPrinter.i("date :" + time);
		
		// The year is the first four characters of the yyyyMMddHHmmss string and fills indices 4
		// and 5.
		BleUtils.putShortReverse(bodyData, Short.parseShort(time.substring(0, 4)), index);
		index += 2;
		
		// month, day, hour, minute, second: one byte each
		for(int i = 4 ; i < time.length() ; i += 2){
			// With the 14-character string, i takes 4, 6, 8, 10 and 12, filling indices 6 to 10.
			putTime(bodyData, time, i, i + 2);
		}
		// Index 11 holds 1 for 24-hour display and 0 otherwise.
		bodyData[index] = BleUtils.int2Byte(is24Hour ? 1 : 0);
		index ++;

		// The time zone value is narrowed to short and written at indices 12 and 13.
		ByteUtil.putShort(bodyData, (short)BleUtils.getTimeZoneInt(), index);
		index += 2;
		
		bodyData[index++] = 'E';
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		
		// After the 'E' at index 14, hour, minute and second from Calendar fill indices 15 to 17.
		bodyData[index++] = BleUtils.int2Byte(h);
		bodyData[index++] = BleUtils.int2Byte(m);
		bodyData[index++] = BleUtils.int2Byte(s);
		
		// Index 18 is 'C' when the default language is Chinese and 'E' otherwise, which makes 19
		// bytes in total.
		if(Locale.getDefault().getLanguage().equals( Locale.CHINESE.getLanguage())){
			bodyData[index++] = 'C';	
		}else{
			bodyData[index++] = 'E';
		}
		
		
	}
	
	/**
	 * Parses the substring from start to end as a decimal int, writes it at the cursor, then moves
	 * the cursor forward by one.
	 */
	private void putTime(byte[] bodyData,String time, int start , int end){
		String t = time.substring(start, end);
		bodyData[index] = BleUtils.int2Byte(Integer.parseInt(t));
		index ++;
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		// No reply content is inspected: any parsed reply sets success, and isValidResultCode
		// accepts every reply.
		isSetOk = true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return true;
	}

}

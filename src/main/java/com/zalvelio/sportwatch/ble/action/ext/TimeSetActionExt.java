/*
 * Builds the body of a time-setting command for the watch and checks the watch's reply.
 * onPrepareBodyData writes the tag TIME, then the device's current date and time, an hour-mode
 * flag, the time zone, a fixed byte, and the hour, minute and second given to newInstance. The
 * index field tracks the write position across the putTime calls. A reply whose first six bytes
 * read TIMEOK marks the set as successful, and notifyResult reports that.
 */
package com.zalvelio.sportwatch.ble.action.ext;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSetActionExt extends BaseAction<Boolean>{
	private boolean isSetOk = false;
	private int index = 0;
	private boolean is24Hour = false;
	private int hours,min,second;
	public static TimeSetActionExt newInstance(int hour,int min,int second){
		TimeSetActionExt action = new TimeSetActionExt();
		action.hours = hour;
		action.min = min;
		action.second = second;
		return action;
	}
	
	private TimeSetActionExt(){}
	@Override
	public void onPrepareBodyData(byte[] data) {
		String str = "TIME";
		for (int i = 0; i < str.length(); i++) {
			data[i] = (byte) str.charAt(i);
		}
		// Index is reset to 4 on each call, so the bytes land as follows: year at 4-5, the five
		// time fields at 6-10, the flag at 11, the time zone at 12-13, the fixed byte at 14, and
		// the given hour, minute and second at 15-17. data must hold at least 18 bytes.
		index = str.length();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = format.format(new Date());
		
		//格式：  年（两字节）  月   日   时    分   秒   小时制   时区   固定值69
		LogPrinter.i("date :" + date);
		short currentYear = Short.parseShort(date.substring(0,4));
		
		BleUtils.putShortReverse(data, currentYear, index);
		index +=2;
		putTime(data,date,4,6);
		putTime(data,date,6,8);
		putTime(data,date,8,10);
		putTime(data,date,10,12);
		putTime(data,date,12,14);
		
		data[index] = BleUtils.int2Byte(is24Hour ? 0:1);
		index +=1;
		
		//时区
		ByteUtil.putShort(data, (short)BleUtils.getTimeZoneInt(), index);
		index +=2;
		//固定值
		data[index] = (byte)69;
		index +=1;
        data[index] = BleUtils.int2Byte(hours);
        index +=1;
        data[index] = BleUtils.int2Byte(min);
        index +=1;
        data[index] = BleUtils.int2Byte(second);
	}
	
	/**
	 * Takes two digits of the formatted date and writes them as one byte at index; for example,
	 * month "03" from positions 4-6 becomes byte 3.
	 */
	private void putTime(byte[] data,String date,int start,int end){
		String temp = date.substring(start, end);
		data[index] = BleUtils.int2Byte(Integer.parseInt(temp));
		index +=1;
	}
	@Override
	public void onParserResultData(byte[] data) {
		String str = BleUtils.byteArrayToString(data, 6);
		if(str.equals("TIMEOK")){
			isSetOk = true;
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		String str = BleUtils.byteArrayToString(data, 6);
		if(!str.equals("TIMEOK")){
			return false;
		}
		return true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

}

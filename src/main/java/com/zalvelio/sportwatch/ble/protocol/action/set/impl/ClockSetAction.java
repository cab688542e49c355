/*
 * Sends a single alarm setting as "AC", a fixed 1, hour, minute and an 'E' or 'D' on/off byte.
 * isValidResultCode accepts any reply starting with "AC", but onParserResultData sets the reported
 * success only when byte 2 is 1 and bytes 3 and 4 read "OK".
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**提醒*/
public class ClockSetAction extends BaseAction<Boolean> {

	private boolean isSetOk = false;
	private String clockTime;	//小时:分钟
	private boolean isOpenClock;
	
	private ClockSetAction() {
		
	}
	
	public static ClockSetAction newInstance(boolean isOpenClock, String clockTime) {
		ClockSetAction action = new ClockSetAction();
		action.clockTime = clockTime;
		action.isOpenClock = isOpenClock;
		return action;
	}
	
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		
		data[0] = 'A';
		data[1] = 'C';
		data[2] = 1;
		// clockTime is read as "hour:minute"; "7:45" gives bytes 7 and 45 at offsets 3 and 4, and
		// a string without a colon throws.
		data[3] = BleUtils.int2Byte(Integer.parseInt(clockTime.split(":")[0]));
		data[4] = BleUtils.int2Byte(Integer.parseInt(clockTime.split(":")[1]));
		data[5] = (byte) (isOpenClock ? 'E' : 'D');
	}

	@Override
	public void onParserResultData(byte[] data) {
		byte[] type = new byte[2];
		type[0] = data[3];
		type[1] = data[4];
		if(BleUtils.byteArrayToString(data, 2).equals("AC") && data[2] == 1 && BleUtils.byteArrayToString(type, 2).equals("OK"))
			isSetOk = true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, 2).equals("AC");
	}

}

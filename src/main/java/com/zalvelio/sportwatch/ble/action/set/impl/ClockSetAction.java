/*
 * Sends the "AC" command with a fixed byte 1, a two-number time and an on/off flag. It reports
 * success when the reply reads "AC", then byte 1, then "OK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class ClockSetAction extends BaseAction<Boolean>{

	private String clockTime;
	private boolean isOpenClock;
	
	private ClockSetAction() {
	}

	/**
	 * clockTime needs at least two colon-separated integers, such as "7:30", or building the body
	 * throws.
	 */
	public static ClockSetAction newInstance(boolean isOpenClock, String clockTime) {
		ClockSetAction action = new ClockSetAction();
		action.clockTime = clockTime;
		action.isOpenClock = isOpenClock;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 'A';
		bodyData[1] = 'C';
		// The fixed value 1 sits between the command and the time, and the reply check at
		// resultData[2] expects the same 1 back.
		bodyData[2] = (byte) 1;
		bodyData[3] = BleUtils.int2Byte(Integer.parseInt(clockTime.split(":")[0]));
		bodyData[4] = BleUtils.int2Byte(Integer.parseInt(clockTime.split(":")[1]));
		bodyData[5] = isOpenClock ? (byte) 'E' : (byte) 'D';	
	}

	private boolean isSetOk = false;
	@Override
	public void onParserResultData(byte[] resultData) {
		// Bytes 3 and 4 are copied out so the "OK" check can reuse the prefix helper, which means
		// the reply must be at least five bytes long.
		byte[] bytes = new byte[2];bytes[0] = resultData[3];bytes[1] = resultData[4];
		if(BleUtils.byteArrayToString(resultData, 2).equals("AC") && resultData[2] == 1 &&
				BleUtils.byteArrayToString(bytes, 2).equals("OK")){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// Only the "AC" prefix is checked here, so a reply with another status passes and then
		// leaves isSetOk false.
		return BleUtils.byteArrayToString(resultData, 2).equals("AC");
	}

}

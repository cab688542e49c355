/*
 * Builds a request that carries four numbers taken from a colon-separated string, plus an on/off
 * flag. It reports success only when the reply begins with "ABOK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class BirthdayClockSetAction extends BaseAction<Boolean>{

	private String birthdayTime;
	private boolean isOpenClock;
	
	private BirthdayClockSetAction() {
	}

	/**
	 * birthdayTime must hold at least four colon-separated integers, or onPrepareBodyData throws
	 * when it splits or parses them.
	 */
	public static BirthdayClockSetAction newInstance(boolean isOpenClock, String birthdayTime) {
		BirthdayClockSetAction action = new BirthdayClockSetAction();
		action.birthdayTime = birthdayTime;
		action.isOpenClock = isOpenClock;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 'A';
		bodyData[1] = 'B';
		// Each field is split again and parsed as a decimal int, so "1:2:3:4" fills bytes 2 to 5
		// with int2Byte(1) through int2Byte(4).
		bodyData[2] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[0]));
		bodyData[3] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[1]));
		bodyData[4] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[2]));
		bodyData[5] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[3]));
		bodyData[6] = isOpenClock ? (byte) 'E' : (byte) 'D';
	}

	private boolean isSetOk = false;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(BleUtils.byteArrayToString(resultData, 4).equals("ABOK")){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// This uses the same four-character check as onParserResultData, so a reply that passes
		// validation also sets isSetOk.
		return BleUtils.byteArrayToString(resultData, 4).equals("ABOK");
	}

}

/*
 * Sends "STIME", an on/off flag and a time string as two bytes. Parsing and validation both
 * require the reply to start with "STIMEOK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * 时间设置
 *
 */
public class SportTimeSetAction extends BaseAction<Boolean>{
	
	private boolean isOpen;
	private String startTime;

	private SportTimeSetAction() {
	}

	/**
	 * startTime needs at least two colon-separated integers; for example, "6:45" gives bytes 6 and
	 * 45 at indices 6 and 7.
	 */
	public static SportTimeSetAction newInstance(boolean isOpen, String startTime) {
		SportTimeSetAction action = new SportTimeSetAction();
		action.startTime = startTime;
		action.isOpen = isOpen;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		String command = "STIME" ;
		for(int i = 0 ; i < command.length() ; i ++){
			bodyData[i] = (byte)command.charAt(i);
		}
		// The flag goes to index 5, right after the five-character command.
		bodyData[command.length()] = isOpen ? (byte) 'E' : (byte) 'D';
		bodyData[command.length() + 1] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[0]));
		bodyData[command.length() + 2] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[1]));
	}

	private boolean isSetOk;
	private final String resultSuccessCode = "STIMEOK";
	@Override
	public void onParserResultData(byte[] resultData) {
		if(BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode)){
			isSetOk = true;
		}
	}
	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode);
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}
}

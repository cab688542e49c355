/*
 * Sends "SHRAL", an on/off flag and low and high heart-rate limits as one byte each. Success
 * requires a reply starting with "SHRALOK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * 心率报警设置
 *
 */
public class SportHRWarningSetAction extends BaseAction<Boolean>{
	
	private boolean isOpen;
	private int lowHeartRate;
	private int highHeartRate;

	private SportHRWarningSetAction() {
	}

	public static SportHRWarningSetAction newInstance(boolean isOpen, int lowHeartRate,int highHeartRate) {
		SportHRWarningSetAction action = new SportHRWarningSetAction();
		action.isOpen = isOpen;
		action.lowHeartRate = lowHeartRate;
		action.highHeartRate = highHeartRate;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		// Once the flag is appended the buffer holds six characters, which places the limits right
		// after it.
		StringBuffer buffer = new StringBuffer("SHRAL");
		buffer.append(isOpen ? "E" : "D");
		for(int i = 0 ; i < buffer.toString().length() ; i ++){
			bodyData[i] = (byte)buffer.toString().charAt(i);
		}
		// With limits 60 and 180, indices 6 and 7 receive int2Byte(60) and int2Byte(180).
		bodyData[buffer.toString().length()] = BleUtils.int2Byte(lowHeartRate);
		bodyData[buffer.toString().length() + 1] = BleUtils.int2Byte(highHeartRate);
	}

	private boolean isSetOk;
	@Override
	public void onParserResultData(byte[] resultData) {
		String resultSuccessCode = "SHRALOK";
		if(BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode)){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// Validation accepts any reply with the five-letter prefix, but only "SHRALOK" sets
		// isSetOk, so any other status produces a false callback.
		return BleUtils.byteArrayToString(resultData, "SHRAL".length()).equals("SHRAL");
	}

}

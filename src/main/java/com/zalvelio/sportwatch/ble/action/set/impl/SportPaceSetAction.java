/*
 * Sends "SSPEED", an on/off flag, low and high speed bytes and a trailing 'S'. Success requires
 * the reply to start with "SSPEEDOK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * 配速设置
 *
 */
public class SportPaceSetAction extends BaseAction<Boolean>{
	
	private boolean isOpen;
	private int lowSpeed;
	private int highSpeed;

	private SportPaceSetAction() {
	}

	public static SportPaceSetAction newInstance(boolean isOpen, int lowSpeed,int highSpeed) {
		SportPaceSetAction action = new SportPaceSetAction();
		action.isOpen = isOpen;
		action.lowSpeed = lowSpeed;
		action.highSpeed = highSpeed;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		StringBuffer buffer = new StringBuffer("SSPEED");
		// After the flag the prefix is seven characters, so the speeds go to indices 7 and 8 and
		// 'S' goes to index 9.
		buffer.append(isOpen ? "E" : "D");
		for(int i = 0 ; i < buffer.toString().length() ; i ++){
			bodyData[i] = (byte)buffer.toString().charAt(i);
		}
		bodyData[buffer.toString().length()] = BleUtils.int2Byte(lowSpeed);
		bodyData[buffer.toString().length() + 1] = BleUtils.int2Byte(highSpeed);
		bodyData[buffer.toString().length() + 2] = (byte)'S';
	}

	private boolean isSetOk;
	@Override
	public void onParserResultData(byte[] resultData) {
		String resultSuccessCode = "SSPEEDOK"; 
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
		// Only "SSPEED" is checked here, while onParserResultData also requires "OK", so a
		// matching prefix with another status reports false.
		return BleUtils.byteArrayToString(resultData, "SSPEED".length()).equals("SSPEED");
	}

}

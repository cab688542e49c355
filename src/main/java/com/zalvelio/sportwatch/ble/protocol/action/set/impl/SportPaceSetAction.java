/*
 * Sets the pace alarm. The body is "SSPEED", an 'E' or 'D' flag, the low and high speeds as single
 * bytes and a closing 'S', ten bytes in all. isValidResultCode accepts replies starting with
 * "SSPEED", while only a reply starting with "SSPEEDOK" sets the success that notifyResult
 * reports.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class SportPaceSetAction extends BaseAction<Boolean> {
	private boolean isSetOk;
	private boolean isOpen;
	private int lowSpeed;
	private int highSpeed;
	
	// 返回参数 SSPEEDOK
	private final String resultSuccessCode = "SSPEED";

	private SportPaceSetAction() {
		isSetOk = false;
	}

	public static SportPaceSetAction newInstance(boolean isOpen,int lowSpeed, int highSpeed) {
		SportPaceSetAction action = new SportPaceSetAction();
		action.isOpen = isOpen;
		action.lowSpeed = lowSpeed;
		action.highSpeed = highSpeed;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		StringBuffer sb = new StringBuffer(resultSuccessCode);
		sb.append(isOpen ? 'E' : 'D');
		for (int i = 0; i < sb.toString().length(); i++) {
			data[i] = (byte) sb.toString().charAt(i);
		}
		// The seven characters of prefix and flag put the low speed at offset 7, the high speed at
		// 8 and the trailing 'S' at 9.
		data[sb.toString().length() ] = BleUtils.int2Byte(lowSpeed);
		data[sb.toString().length() + 1] = BleUtils.int2Byte(highSpeed);
		data[sb.toString().length() + 2] = 'S';
	
	}

	@Override
	public void onParserResultData(byte[] data) {

		String result = "SSPEEDOK";
		if (BleUtils.byteArrayToString(data, result.length()).equals(result)) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, resultSuccessCode.length()).equals(resultSuccessCode);
	}
}

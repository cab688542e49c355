/*
 * Selects the sport mode by sending "SMODE" followed by the mode number as one byte, six bytes in
 * all. A reply only needs the "SMODE" prefix, so the same check serves isValidResultCode and
 * onParserResultData, and notifyResult reports the flag the latter sets.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class SportTypeSetAction extends BaseAction<Boolean> {
	private boolean isSetOk;
	private int type;
	private final String resultSuccessCode = "SMODE";

	private SportTypeSetAction() {
		isSetOk = false;
	}

	public static SportTypeSetAction newInstance(int type) {
		SportTypeSetAction action = new SportTypeSetAction();
		action.type = type;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		StringBuffer sb = new StringBuffer(resultSuccessCode);
		for (int i = 0; i < sb.toString().length(); i++) {
			data[i] = (byte) sb.toString().charAt(i);
		}
		// type passes through BleUtils.int2Byte into offset 5, right after the five-character
		// prefix.
		data[sb.toString().length()] = BleUtils.int2Byte(type);
	}

	@Override
	public void onParserResultData(byte[] data) {
		if (BleUtils.byteArrayToString(data, resultSuccessCode.length()).equals(resultSuccessCode)) {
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

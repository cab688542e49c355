/*
 * Sets the heart-rate alarm band. The body is "SHRAL", an 'E' or 'D' flag, then the low and high
 * limits as single bytes, eight bytes in all. A reply starting with "SHRAL" passes
 * isValidResultCode, but only one starting with "SHRALOK" makes onParserResultData set the success
 * that notifyResult reports.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class SportHRWarningSetAction extends BaseAction<Boolean> {
	private boolean isSetOk;
	private boolean isOpen;
	private int lowHeartRate;
	private int highHeartRate;
	/**
	 * This string is also the command prefix in onPrepareBodyData, not only the prefix that
	 * replies are matched against.
	 */
	private final String resultSuccessCode = "SHRAL";

	private SportHRWarningSetAction() {
		isSetOk = false;
	}

	public static SportHRWarningSetAction newInstance(boolean isOpen, int lowHeartRate, int highHeartRate) {
		SportHRWarningSetAction action = new SportHRWarningSetAction();
		action.isOpen = isOpen;
		action.lowHeartRate = lowHeartRate;
		action.highHeartRate = highHeartRate;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		StringBuffer sb = new StringBuffer(resultSuccessCode);
		sb.append(isOpen ? 'E' : 'D');
		for (int i = 0; i < sb.toString().length(); i++) {
			data[i] = (byte) sb.toString().charAt(i);
		}
		// After the six-character prefix and flag, the low and high limits pass through
		// BleUtils.int2Byte into offsets 6 and 7.
		data[sb.toString().length()] = BleUtils.int2Byte(lowHeartRate);
		data[sb.toString().length() + 1] = BleUtils.int2Byte(highHeartRate);
	}

	@Override
	public void onParserResultData(byte[] data) {

		String result = "SHRALOK";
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

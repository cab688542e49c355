/*
 * Sets the sport start time. The body is "STIME", an 'E' or 'D' flag, then hour and minute bytes,
 * eight bytes in all. "STIMEOK" decides both isValidResultCode and success in onParserResultData,
 * and notifyResult passes on whatever isSetOk holds at that point.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**运动时间设置*/
public class SportTimeSetAction extends BaseAction<Boolean> {
	private boolean isSetOk;
	// 返回STIMEOK
	private final String resultSuccessCode = "STIMEOK";
	private boolean isOpen;
	private String startTime;

	private SportTimeSetAction() {
		isSetOk = false;
	}

	public static SportTimeSetAction newInstance(boolean isOpen, String startTime) {
		SportTimeSetAction action = new SportTimeSetAction();
		action.startTime = startTime;
		action.isOpen = isOpen;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		String time = "STIME";
		for (int i = 0; i < time.length(); i++) {
			data[i] = (byte) time.charAt(i);
		}
		// The flag follows the five-character prefix at offset 5.
		data[time.length()] = (byte)(isOpen ? 'E' : 'D');
		// startTime is "hour:minute"; "6:30" gives 6 at offset 6 and 30 at offset 7, and a missing
		// colon or a non-numeric part throws.
		data[time.length() + 1] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[0]));
		data[time.length() + 2] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[1]));
		System.out.println("4Test .....onPrepareBodyData.......data[]: " + BleUtils.byteArrayToString(data,data.length));
	}


	@Override
	public void onParserResultData(byte[] data) {

		String bleResult = BleUtils.byteArrayToString(data, resultSuccessCode.length());
		if (bleResult.equals(resultSuccessCode)) {
			isSetOk = true;
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, resultSuccessCode.length()).equals(resultSuccessCode);
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);

	}

}

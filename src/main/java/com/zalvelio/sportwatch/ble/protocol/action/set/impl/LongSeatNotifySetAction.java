/*
 * Configures the inactivity reminder window. The body is "SSEAT", an 'E' or 'D' flag, then start
 * hour, start minute, end hour and end minute, ten bytes in all. The seven-character "SSEATOK"
 * string is both the validity test and the success test, so any reply that passes
 * isValidResultCode also sets isSetOk once onParserResultData runs before notifyResult.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/** 长时间未运动提醒,包括开始时间和结束时间 */
public class LongSeatNotifySetAction extends BaseAction<Boolean> {

	// 返回格式: SSEATOK
	private final String resultSuccessCode = "SSEATOK";
	private boolean isSetOk;
	private boolean isOpen;
	private String startTime;
	private String endTime;

	private LongSeatNotifySetAction() {
		isSetOk = false;
	}

	public static LongSeatNotifySetAction newInstance(boolean isOpen,
			String startTime, String endTime) {
		LongSeatNotifySetAction action = new LongSeatNotifySetAction();
		action.startTime = startTime;
		action.endTime = endTime;
		action.isOpen = isOpen;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		String time = "SSEAT";
		for (int i = 0; i < time.length(); i++) {
			data[i] = (byte) time.charAt(i);
		}
		// The offsets come from the five-character prefix: the flag goes at offset 5 and the four
		// time bytes at offsets 6 to 9.
		data[time.length()] = (byte) (isOpen ? 'E' : 'D');
		// Both times use "hour:minute"; "22:30" and "8:00" put 22, 30, 8 and 0 into bytes 6 to 9,
		// and a missing colon throws.
		data[time.length() + 1] = BleUtils.int2Byte(Integer.parseInt(startTime
				.split(":")[0]));
		data[time.length() + 2] = BleUtils.int2Byte(Integer.parseInt(startTime
				.split(":")[1]));
		data[time.length() + 3] = BleUtils.int2Byte(Integer.parseInt(endTime
				.split(":")[0]));
		data[time.length() + 4] = BleUtils.int2Byte(Integer.parseInt(endTime
				.split(":")[1]));
	}

	@Override
	public void onParserResultData(byte[] data) {

		String bleResult = BleUtils.byteArrayToString(data,
				resultSuccessCode.length());
		if (bleResult.equals(resultSuccessCode)) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, resultSuccessCode.length())
				.equals(resultSuccessCode);
	}
}

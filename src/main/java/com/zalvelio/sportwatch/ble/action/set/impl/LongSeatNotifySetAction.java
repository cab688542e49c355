/*
 * Writes "SSEAT", an on/off flag and two colon-separated times as four one-byte numbers. It marks
 * success when the reply starts with "SSEATOK", and all time offsets are counted from the end of
 * the command text.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class LongSeatNotifySetAction extends BaseAction<Boolean> {
	private boolean isOpen;
	private String startTime;
	private String endTime;

	private LongSeatNotifySetAction() {
	}

	/**
	 * Both time strings need at least two colon-separated integers, and only the first two fields
	 * of each are read.
	 */
	public static LongSeatNotifySetAction newInstance(boolean isOpen , String startTime , String endTime) {
		LongSeatNotifySetAction action = new LongSeatNotifySetAction();
		action.startTime = startTime;
		action.endTime = endTime;
		action.isOpen = isOpen;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		String command = "SSEAT" ;
		for(int i = 0 ; i < command.length() ; i ++){
			bodyData[i] = (byte)command.charAt(i);
		}
		// With the five-character command, the flag lands at index 5 and the times at indices 6 to
		// 9. For example, "9:00" and "17:30" give 9, 0, 17, 30.
		bodyData[command.length()] = isOpen ? (byte) 'E' : (byte) 'D';
		bodyData[command.length() + 1] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[0]));
		bodyData[command.length() + 2] = BleUtils.int2Byte(Integer.parseInt(startTime.split(":")[1]));
		bodyData[command.length() + 3] = BleUtils.int2Byte(Integer.parseInt(endTime.split(":")[0]));
		bodyData[command.length() + 4] = BleUtils.int2Byte(Integer.parseInt(endTime.split(":")[1]));
	}

	private boolean isSetOk;
	/**
	 * Shared by the parser and the validator so that both compare the same seven characters.
	 */
	private final String resultSuccessCode = "SSEATOK";
	@Override
	public void onParserResultData(byte[] resultData) {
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
		return BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode);
	}
}

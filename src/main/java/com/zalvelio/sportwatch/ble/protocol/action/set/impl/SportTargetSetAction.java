/*
 * Sets a workout goal of distance and steps and reports whether the watch acknowledged it.
 * onPrepareBodyData fills the caller's buffer. isValidResultCode accepts any reply starting with
 * "STARGET", but onParserResultData marks success only for "STARGETOK", which it reads as the
 * prefix length plus two characters. notifyResult then passes on that flag.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

public class SportTargetSetAction extends BaseAction<Boolean> {
	private boolean isSetOk;
	private boolean isOpen;
	private short targetDistance;
	private int targetStep;
	/**
	 * This string is both the first seven bytes of the command and the prefix that replies must
	 * carry.
	 */
	private final String resultSuccessCode = "STARGET";

	private SportTargetSetAction() {
		isSetOk = false;
	}

	public static SportTargetSetAction newInstance(boolean isOpen, short targetDistance, int targetStep) {
		SportTargetSetAction action = new SportTargetSetAction();
		action.targetDistance = targetDistance;
		action.isOpen = isOpen;
		action.targetStep = targetStep;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		
		// Body: "STARGET", flag at 7, targetDistance as a short at 8-9, flag again at 10,
		// targetStep as an int at 11-14, and flag a third time at 15. The buffer needs at least 16
		// bytes.
		StringBuffer sb = new StringBuffer(resultSuccessCode);
		sb.append(isOpen ? 'E' : 'D');
		for (int i = 0; i < sb.toString().length(); i++) {
			data[i] = (byte) sb.toString().charAt(i);
		}
		// start tracks the write offset and begins at 8. The putShort call gets the same value
		// through sb, so both must change together if the prefix changes.
		int start = sb.toString().length();
		ByteUtil.putShort(data, targetDistance, sb.toString().length());
		start+=2;
		data[start] = (byte) (isOpen ? 'E' : 'D');
		start++;
		// start is 11 here; after the four step bytes it moves to 15 for the last flag.
		ByteUtil.putInt(data, targetStep, start);
		start+=4;
		data[start] = (byte) (isOpen ? 'E' : 'D');
	}

	@Override
	public void onParserResultData(byte[] data) {
		String bleResult = BleUtils.byteArrayToString(data, resultSuccessCode.length() + 2);
		if (bleResult.equals("STARGETOK")) {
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

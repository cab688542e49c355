/*
 * Builds the birthday alarm command: 'A', 'B', four time fields from birthdayTime, then an 'E' or
 * 'D' on/off byte, seven bytes in all. A reply starting with "ABOK" passes isValidResultCode, and
 * onParserResultData sets the flag that notifyResult reports, so the reply must be parsed before
 * notifyResult for a true result.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

// 手环可设置一次生日闹钟, 一般是生日当天闹钟, 包括日期和时间.
public class BirthdayClockSetAction extends BaseAction<Boolean> {

	private boolean isSetOk = false;
	private String birthdayTime;
	private boolean isOpenClock;
	
	private BirthdayClockSetAction() {
		
	}
	
	public static BirthdayClockSetAction newInstance(boolean isOpenClock, String birthdayTime) {
		BirthdayClockSetAction action = new BirthdayClockSetAction();
		action.birthdayTime = birthdayTime;
		action.isOpenClock = isOpenClock;
		return action;
	}
	
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'A';
		data[1] = 'B';
		// birthdayTime needs at least four colon-separated integers; "3:15:7:30" yields bytes 3,
		// 15, 7 and 30 at offsets 2 to 5. Fewer fields throw ArrayIndexOutOfBoundsException, and a
		// non-numeric field throws NumberFormatException.
		data[2] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[0]));
		data[3] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[1]));
		data[4] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[2]));
		data[5] = BleUtils.int2Byte(Integer.parseInt(birthdayTime.split(":")[3]));
		data[6] = (byte) (isOpenClock ? 'E' : 'D');
	}

	@Override
	public void onParserResultData(byte[] data) {
		if(BleUtils.byteArrayToString(data, 4).equals("ABOK")) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, 4).equals("ABOK");
	}

}

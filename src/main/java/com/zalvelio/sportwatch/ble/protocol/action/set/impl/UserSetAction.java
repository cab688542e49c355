/*
 * Sends one user setting as a caller-given ASCII command followed by up to two value bytes, and
 * treats a reply starting with the caller-given result string as success. The three-argument
 * newInstance leaves num1 at -1 and is917 false, so only one value byte is written.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**设置用户信息的Action*/
public class UserSetAction extends BaseAction<Boolean> {

	private String body;
	private String result;
	/**
	 * The value -1 means "omit this byte", so -1 itself can never be sent.
	 */
	private int num = -1;
	private int num1 = -1;
	private boolean isSetOk = false;
	private boolean is917;
	
	private UserSetAction() {
		
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		for (int i = 0; i < body.length(); i++) {
			data[i] = (byte) body.charAt(i);
		}
		if(num != -1) {
			// When is917 is set, 0x10 is added to num; for example, num 3 becomes 19 before
			// BleUtils.int2Byte.
			data[body.length()] = BleUtils.int2Byte(num + (is917?0x10:0));
		}
		if(num1 != -1) {
			data[body.length() + 1] = BleUtils.int2Byte(num1);
		}
	}

	@Override
	public void onParserResultData(byte[] data) {
		if(BleUtils.byteArrayToString(data, result.length()).equals(result)) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}
	
	public static UserSetAction newInstance(String body, int num, String result) {
		UserSetAction action = new UserSetAction();
		action.body = body;
		action.num = num;
		action.result = result;
		return action;
	}
	
	public static UserSetAction newInstance(boolean is917, String body, int num, int num1, String result) {
		UserSetAction action = new UserSetAction();
		action.body = body;
		action.num = num;
		action.num1 = num1;
		action.result = result;
		action.is917 = is917;
		return action;
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, result.length()).equals(result);
	}

}

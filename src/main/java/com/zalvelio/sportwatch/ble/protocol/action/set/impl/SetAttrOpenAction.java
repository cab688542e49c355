/*
 * Generic on/off switch for a device attribute. The caller supplies the command prefix and the
 * reply string expected on success, and the body is that prefix followed by one 'E' or 'D' byte.
 * The same resultCode decides both validity and success, so a reply that passes isValidResultCode
 * also sets isSetOk when it is parsed.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**设置属性开关*/
public class SetAttrOpenAction extends BaseAction<Boolean> {

	private String resultCode;
	private boolean isSetOk;
	private boolean isOpen;
	private String actionCode;

	private SetAttrOpenAction() {
		isSetOk = false;
	}

	public static SetAttrOpenAction newInstance(boolean isOpen, String actionCode, String resultCode) {
		SetAttrOpenAction action = new SetAttrOpenAction();
		action.isOpen = isOpen;
		action.actionCode = actionCode;
		action.resultCode = resultCode;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		for (int i = 0; i < actionCode.length(); i++) {
			data[i] = (byte) actionCode.charAt(i);
		}
		// For a four-character actionCode the flag lands at offset 4, so the buffer must be at
		// least one byte longer than actionCode.
		data[actionCode.length()] = (byte) (isOpen ? 'E' : 'D');
	
	}

	@Override
	public void onParserResultData(byte[] data) {

		String bleResult = BleUtils.byteArrayToString(data, resultCode.length());
		if (bleResult.equals(resultCode)) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, resultCode.length()).equals(resultCode);
	}
}

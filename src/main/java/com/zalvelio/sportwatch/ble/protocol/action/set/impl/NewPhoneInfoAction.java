/*
 * Tells the watch about a newly paired phone with a fixed body and no parameters, and counts a
 * reply starting with "NOKEZONIPHONE" as success.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**通知新手机信息*/
public class NewPhoneInfoAction extends BaseAction<Boolean> {

	private boolean isNotifySuccess = false;
	private String result = "NOKEZONIPHONE";
	@Override
	public void onPrepareBodyData(byte[] data) {
		String ret = "EZONIPHONE";
		data[0] = 'N';
		// The ten characters land at offsets 2 to 11, so the buffer needs at least 12 bytes.
		for (int i = 0; i < ret.length(); i++) {
			data[i + 2] = (byte) ret.charAt(i);
		}
	}

	@Override
	public void onParserResultData(byte[] data) {
		if (result.equals(BleUtils.byteArrayToString(data, result.length()))) {
			isNotifySuccess = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isNotifySuccess);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, result.length()).equals(result);
	}

}

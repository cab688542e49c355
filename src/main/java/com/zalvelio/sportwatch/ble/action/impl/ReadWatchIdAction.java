/*
 * Reads the watch ID with body bytes 82 and 78. A reply whose first two bytes read "RN" is
 * accepted, and the 16 bytes from offset 2 become the id string passed to the success callback.
 */
package com.zalvelio.sportwatch.ble.action.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

/**
 * 读取手表ID
 *
 */
public class ReadWatchIdAction extends BaseAction<String>{
	
	/**
	 * Stays null until an "RN" packet is parsed, and is not reset between requests.
	 */
	private String id;

	@Override
	public void onPrepareBodyData(byte[] bytes) {
		bytes[0] = 82;
		bytes[1] = 78;
	}

	@Override
	public void onParserResultData(byte[] bytes) {
		String prefix=BleUtils.byteArrayToString(bytes, 2);
		LogPrinter.i("prefix :"+prefix);
		if("RN".equals(prefix)){
			byte[] temp=new byte[16];
			// Copies bytes 2–17, so a reply shorter than 18 bytes makes arraycopy throw.
			System.arraycopy(bytes, 2, temp, 0, temp.length);
			id=BleUtils.byteArrayToString(temp, temp.length);
		}
	}

	@Override
	public boolean isValidResultCode(byte[] bytes) {
		String prefix=BleUtils.byteArrayToString(bytes, 2);
		if("RN".equals(prefix)){
			return true;
		}
		return false;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(id);
	}

}

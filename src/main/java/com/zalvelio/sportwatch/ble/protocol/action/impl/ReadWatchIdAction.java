/*
 * Reads the watch id with an 'R','N' request. Only replies whose first two bytes are "RN" pass and
 * are parsed, and notifyResult reports the stored id.
 */
package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

public class ReadWatchIdAction extends BaseAction<String> {
	
	private String id;
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'R';
		data[1] = 'N';
	}

	@Override
	public void onParserResultData(byte[] value) {
		String prefix = BleUtils.byteArrayToString(value, 2);
		LogPrinter.i("prefix :" + prefix);
		if("RN".equals(prefix)){
			// The id is the 16 bytes after the prefix, offsets 2 to 17.
			byte[] idData = new byte[16];
			System.arraycopy(value, 2, idData, 0 , idData.length);
			id = BleUtils.byteArrayToString(idData, idData.length);
		}
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		String prefix = BleUtils.byteArrayToString(value, 2);
		return "RN".equals(prefix);
	}

	@Override
	protected void notifyResult() {
		// id stays null if no "RN" reply was parsed.
		callbackResultSuccess(id);
	}

}

/*
 * Sends "UN" followed by the watch ID characters, and reports success when the reply reads "UN"
 * then "OK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class WatchIdSetAction extends BaseAction<Boolean>{

	private String watchId;
	private boolean isSetOk = false;

	private WatchIdSetAction() {
	}

	public static WatchIdSetAction newInstance(String watchId) {
		WatchIdSetAction action = new WatchIdSetAction();
		action.watchId = watchId;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		// Each char is cast to one byte, so characters above 0xFF lose their high bits; an ID of
		// length n fills indices 0 to n+1.
		String watchIdCmd = "UN" + watchId;
		for(int i = 0 ; i < watchIdCmd.length() ; i ++){
			bodyData[i] = (byte)watchIdCmd.charAt(i);
		}
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		// Bytes 2 and 3 are copied out to check for "OK", so the reply must be at least four bytes
		// long.
		byte[] bytes = new byte[2];bytes[0] = resultData[2];bytes[1] = resultData[3];
		if(BleUtils.byteArrayToString(resultData, 2).equals("UN") && 
				BleUtils.byteArrayToString(bytes, 2).equals("OK")){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// Only "UN" is validated, so a reply with a different status passes here and then leaves
		// isSetOk false.
		return BleUtils.byteArrayToString(resultData, 2).equals("UN");
	}

}

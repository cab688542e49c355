/*
 * Sends a watch ID to the device and reports whether the device acknowledged it. The body is "UN"
 * followed by the ID, one byte per character. A reply is accepted when it starts with "UN", and it
 * counts as success only when its next two bytes read "OK".
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class WatchIdSetAction extends BaseAction<Boolean>{
	
	private String watchId;
	/**
	 * Only onParserResultData sets this, and notifyResult reports it, so a reply without "OK"
	 * yields false.
	 */
	private boolean isSetOk = false;
	
	private WatchIdSetAction(){
		
	}
	
	public static WatchIdSetAction newInstance(String watchId){
		WatchIdSetAction action = new WatchIdSetAction();
		action.watchId = watchId;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		String sCmdStr = "UN" + watchId;	
		for (int i = 0; i < sCmdStr.length(); i++) {
			bodyData[i] = (byte) sCmdStr.charAt(i);
		}
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		byte[] subbyOK = { resultData[2], resultData[3] };
		if (BleUtils.byteArrayToString(resultData, 2).equals("UN") && BleUtils.byteArrayToString(subbyOK, 2).equals("OK")) {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, 2).equals("UN");
	}



}

/*
 * Sends "N" followed by a fixed text, and succeeds when the reply begins with "NOK" plus that
 * text.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class NewPhoneInfoAction extends BaseAction<Boolean>{

	/**
	 * Expected reply prefix; its length also sets how many reply bytes are compared.
	 */
	private String result = "NOKEZONIPHONE";
	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		String message = "EZONIPHONE" ;
		// Index 1 is never written, so the text starts at index 2 and fills indices 2 to 11.
		bodyData[0] = 'N';
		for(int i = 0 ; i < message.length() ; i ++){
			bodyData[i + 2] = (byte)message.charAt(i);
		}
	}
	private boolean isNotifySuccess = false;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(result.equals(BleUtils.byteArrayToString(resultData, result.length()))){
			isNotifySuccess = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isNotifySuccess);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, result.length()).equals(result);
	}

}

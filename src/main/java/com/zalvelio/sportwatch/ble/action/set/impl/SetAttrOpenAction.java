/*
 * Generic on/off setter in which the caller supplies both the command text and the expected reply
 * text. The body is the command followed by 'E' or 'D', and success means the reply starts with
 * the reply text.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class SetAttrOpenAction extends BaseAction<Boolean>{

	private boolean isOpen;
	private String actionCode;
	private String resultCode;

	private SetAttrOpenAction() {
	}

	/**
	 * actionCode and resultCode must be non-null, because their lengths decide the flag position
	 * and how many reply bytes are compared.
	 */
	public static SetAttrOpenAction newInstance(boolean isOpen , String actionCode , String resultCode) {
		SetAttrOpenAction action = new SetAttrOpenAction();
		action.isOpen = isOpen;
		action.actionCode = actionCode;
		action.resultCode = resultCode;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		for(int i = 0 ; i < actionCode.length() ; i ++){
			bodyData[i] = (byte)actionCode.charAt(i);
		}
		// The flag follows the command directly; with actionCode "ABC" it goes to index 3.
		bodyData[actionCode.length()] = (byte) (isOpen ? 'E' : 'D');
	}

	private boolean isSetOk;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(BleUtils.byteArrayToString(resultData, resultCode.length()).equals(resultCode)){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, resultCode.length()).equals(resultCode);
	}

}

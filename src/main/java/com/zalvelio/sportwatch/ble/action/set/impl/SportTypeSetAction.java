/*
 * Sends "SMODE" followed by one byte for the type number. The same "SMODE" text is the reply
 * prefix checked by both validation and parsing.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * 运动类型设置
 *
 */
public class SportTypeSetAction extends BaseAction<Boolean>{
	
	private int type;
	/**
	 * Serves as both the outgoing command and the expected reply, so changing it changes both
	 * sides.
	 */
	private final String resultSuccessCode = "SMODE";

	private SportTypeSetAction() {
	}

	public static SportTypeSetAction newInstance(int type) {
		SportTypeSetAction action = new SportTypeSetAction();
		action.type = type;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		StringBuffer buffer = new StringBuffer(resultSuccessCode);
		for(int i = 0 ; i < buffer.toString().length() ; i ++){
			bodyData[i] = (byte)buffer.toString().charAt(i);
		}
		// The type byte goes to index 5; for example, type 3 writes int2Byte(3) there.
		bodyData[buffer.toString().length()] = BleUtils.int2Byte(type);
	}

	private boolean isSetOk = false;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode)){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, resultSuccessCode.length()).equals(resultSuccessCode);
	}
}

/*
 * Sends "STARGET", an on/off flag and a two-byte distance target. Validation checks the "STARGET"
 * prefix, and success needs "STARGETOK".
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

/**
 * 运动目标设置
 *
 */
public class SportTargetSetAction extends BaseAction<Boolean>{
	
	private boolean isOpen;
	private short targetInstance;

	private SportTargetSetAction() {
	}

	/**
	 * The distance is kept as a short in targetInstance and written unchanged as two bytes.
	 */
	public static SportTargetSetAction newInstance(boolean isOpen, short distance) {
		SportTargetSetAction action = new SportTargetSetAction();
		action.targetInstance = distance;
		action.isOpen = isOpen;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		StringBuffer buffer = new StringBuffer("STARGET");
		buffer.append(isOpen ? "E" : "D");
		for(int i = 0 ; i < buffer.toString().length() ; i ++){
			bodyData[i] = (byte)buffer.toString().charAt(i);
		}
		// The eight-character prefix, including the flag, puts the short at indices 8 and 9.
		ByteUtil.putShort(bodyData, targetInstance, buffer.toString().length());
	}

	private boolean isSetOk;
	private final String resultSuccessCode = "STARGET";
	@Override
	public void onParserResultData(byte[] resultData) {
		// Built from the shared prefix so the compare length of seven plus two matches the
		// nine-character expected text.
		String combineResultCode = resultSuccessCode + "OK"; 
		if(BleUtils.byteArrayToString(resultData, resultSuccessCode.length() + 2).equals(combineResultCode)){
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

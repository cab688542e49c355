/*
 * Sends 'H' followed by the altitude as a two-byte short at index 1. Any reply whose first byte is
 * 'H' counts as success.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

/**
 * 海拔设置
 *
 */
public class SportAltituteAction extends BaseAction<Boolean>{
	
	private short alti;

	private SportAltituteAction() {
	}

	public static SportAltituteAction newInstance(int alti) {
		SportAltituteAction action = new SportAltituteAction();
		// The int is narrowed to short, so values outside -32768..32767 wrap; for example, 40000
		// becomes -25536.
		action.alti = (short)alti;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 'H';
		ByteUtil.putShort(bodyData, alti, 1);
	}

	private boolean isSetOk = false;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(resultData[0] == 'H'){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// Only the first byte is checked, and an empty reply array would throw here.
		return resultData[0] == 'H';
	}

}

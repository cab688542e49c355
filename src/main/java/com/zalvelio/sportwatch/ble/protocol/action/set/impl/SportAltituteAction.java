/*
 * Sends a precise altitude as 'H' followed by a 16-bit value written by ByteUtil.putShort, and
 * counts any reply whose first byte is 'H' as success.
 */
package com.zalvelio.sportwatch.ble.protocol.action.set.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

//交互协议为：H + Altitude(sint16)
//返回协议为：H.
public class SportAltituteAction extends BaseAction<Boolean> {
	
	private boolean isSetOk = false;
	/** 精确运动海拔 */
	private short alti;

	private SportAltituteAction() {

	}

	public static SportAltituteAction newInstance(int alti) {
		SportAltituteAction action = new SportAltituteAction();
		// The cast keeps only the low 16 bits, so values outside -32768 to 32767 wrap; for
		// example, 40000 becomes -25536.
		action.alti = (short) alti;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] data) {

		data[0] = 'H';
		ByteUtil.putShort(data, alti, 1);
		
	}

	@Override
	public void onParserResultData(byte[] data) {
		if(data[0] == 'H') {
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return data[0] == 'H';
	}
}

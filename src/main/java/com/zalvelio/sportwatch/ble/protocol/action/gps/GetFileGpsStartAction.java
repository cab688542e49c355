/*
 * Sends a single request and reports success once a reply whose first four bytes read "EZON" is
 * accepted. isGoon returns false, so no further packets are awaited after that reply.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;

public class GetFileGpsStartAction extends BaseAction<Boolean>{

	private boolean result = false;
	
	private GetFileGpsStartAction(){
	}
	
	public static GetFileGpsStartAction newInstance(){
		return new GetFileGpsStartAction();
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = (byte)0x43;
		data[7] = (byte)0x01;
	}
	
	@Override
	public void onParserResultData(byte[] data) {
		// The callback fires here directly, and result also records the success so that
		// notifyResult reports true.
		result = true;
		callbackResultSuccess(true);
	}
	
	@Override
	protected boolean isGoon() {
		return false;
	}
	
	@Override
	public void readyWrite() {
		// Resets result so that a reused instance reports false until a new reply arrives.
		result = false;
	}
	
	@Override
	protected void notifyResult() {
		callbackResultSuccess(result);
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
		byte[] b = new byte[4];
		System.arraycopy(data, 0, b, 0, 4);
		return new String(b).startsWith("EZON");
	}
}

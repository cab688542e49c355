/*
 * Asks the watch whether GPS is on, using action code 2 and a body of 'C' and 0. A reply counts
 * only when its first four bytes read "EZON", and "ON" at bytes 8–9 sets the flag. notifyResult
 * then reports the flag.
 */
package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;

public class GetGpsOpenStateAction extends BaseAction<Boolean> {
	
	private boolean result;
	
	public GetGpsOpenStateAction() {
		setAction(2);
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0;
	}

	@Override
	public void onParserResultData(byte[] value) {
		byte[] b = new byte[4];
		System.arraycopy(value, 0, b, 0, 4);
		String prefix = new String(b);
		if(prefix.startsWith("EZON")){
			if(value[8] == 'O' && value[9] == 'N'){
				result = true;
			}
		}
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		byte[] b = new byte[4];
		System.arraycopy(value, 0, b, 0, 4);
		String prefix = new String(b);
		return prefix.startsWith("EZON");
	}
	
	@Override
	public void readyWrite() {
		super.readyWrite();
		// Clears the flag before each write, so a reply without "ON" reports false rather than an
		// earlier answer.
		result = false;
	}
	
	@Override
	protected void notifyResult(){
		callbackResultSuccess(Boolean.valueOf(result));
	}

}

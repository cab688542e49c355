/*
 * Asks whether GPS is on, with body bytes 67 and 0. A reply beginning with ASCII "EZON" is
 * accepted, and bytes 8–9 decide the Boolean. readyWrite resets it to false before each request,
 * and notifyResult reports it.
 */
package com.zalvelio.sportwatch.ble.action.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;

public class GetGpsOpenStateAction extends BaseAction<Boolean>{
	
	private boolean result;
	
	public GetGpsOpenStateAction() {
		setAction(2);
	}

	@Override
	public void onPrepareBodyData(byte[] bytes) {
		bytes[0]=67;
		bytes[1]=0;
	}

	@Override
	public void onParserResultData(byte[] bytes) {
		byte[] resultCode=new byte[4];
		System.arraycopy(bytes, 0, resultCode, 0, 4);
		String rv=new String(resultCode);
		if(rv.startsWith("EZON")){
			// "ON" 表示已打开
			if(bytes[8]==79&&bytes[9]==78){
				result=true;
			}
		}
	}

	@Override
	public boolean isValidResultCode(byte[] bytes) {
		byte[] resultCode=new byte[4];
		System.arraycopy(bytes, 0, resultCode, 0, 4);
		String rv=new String(resultCode);
		return rv.startsWith("EZON");
	}
	
	@Override
	public void readyWrite() {
		super.readyWrite();
		// Reset after super.readyWrite so that any reply without the marker reports false.
		this.result=false;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(result);
	}

}

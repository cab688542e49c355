/*
 * Generic setter that writes caller-given text, optionally followed by one number byte. It
 * succeeds when the reply starts with the caller-given result text.
 */
package com.zalvelio.sportwatch.ble.action.set.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

public class UserSetAction extends BaseAction<Boolean>{

	private String body;
	private int num = -1;
	
	private UserSetAction() {
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		for(int i = 0 ; i < body.length() ; i ++){
			bodyData[i] = (byte)body.charAt(i);
		}
		// -1 means no extra byte; any other value goes right after the text, so body "ABC" with
		// num 5 puts int2Byte(5) at index 3.
		if(num != -1){
			bodyData[body.length()] = BleUtils.int2Byte(num);
		}
	}
	/**
	 * Must be set through newInstance before a reply arrives, because both checks take its length.
	 */
	private String result;
	@Override
	public void onParserResultData(byte[] resultData) {
		if(BleUtils.byteArrayToString(resultData, result.length()).equals(result)){
			isSetOk = true;
		}
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(isSetOk);
	}


	private boolean isSetOk = false;
	
	/**
	 * @param body       内容
	 * @param num        附加数值，-1 表示不发送
	 * @param resultCode 判断结果是否成功的内容
	 */
	public static UserSetAction newInstance(String body , int num , String resultCode){
		UserSetAction action = new UserSetAction();
		action.body = body;
		action.num = num;
		action.result = resultCode;
		return action;
	}
	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return BleUtils.byteArrayToString(resultData, result.length()).equals(result);
	}
}

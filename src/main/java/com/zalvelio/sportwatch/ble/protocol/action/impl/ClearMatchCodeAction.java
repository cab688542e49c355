package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;

/**
 * Unpairing: 'C', 0 with 0xFF in place of the four code digits. The watch forgets its pairing and
 * answers 'C', ?, 'O', 'K'; the result is that answer.
 */
public class ClearMatchCodeAction extends BaseAction<String> {

	private String result;

	public ClearMatchCodeAction() {
		setAction(1);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0;
		for (int i = 2; i < 6; i++) {
			data[i] = (byte) 0xFF;
		}
	}

	@Override
	public void onParserResultData(byte[] value) {
		result = new String(new byte[] { value[0], value[2], value[3] });
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		return value[0] == 'C';
	}

	@Override
	protected void notifyResult() {
		if ("COK".equalsIgnoreCase(result)) {
			callbackResultSuccess(result);
		} else {
			callbackResultFail();
		}
	}
}

package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.security.SecureRandom;

/**
 * Pairing: 'C', 0 and four random digits as byte values, which the watch shows. The watch answers
 * 'C', ?, 'O', 'K'; the result is the code sent, for the user to compare with the watch.
 */
public class SendMatchCodeAction extends BaseAction<String> {

	private static final SecureRandom random = new SecureRandom();

	private String matchCode;
	private String result;

	public SendMatchCodeAction() {
		setAction(1);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0;
		// The code is drawn once, so a resend shows the same digits.
		if (matchCode == null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				sb.append(random.nextInt(10));
			}
			matchCode = sb.toString();
		}
		for (int i = 0; i < 4; i++) {
			data[2 + i] = (byte) (matchCode.charAt(i) - '0');
		}
		LogPrinter.i("code :" + matchCode);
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
			callbackResultSuccess(matchCode);
		} else {
			callbackResultFail();
		}
	}
}

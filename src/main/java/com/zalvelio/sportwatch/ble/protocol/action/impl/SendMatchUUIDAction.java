/*
 * Sends a four-digit match code with action code 1 and turns the reply into a status string and a
 * six-byte id. The code is chosen at random on first use and kept in matchCode, so repeated writes
 * resend the same digits. notifyResult reports the id only when the status reads "COK", ignoring
 * case; otherwise it reports failure.
 */
package com.zalvelio.sportwatch.ble.protocol.action.impl;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.security.SecureRandom;

/**
 * 配置UUID，
 */
public class SendMatchUUIDAction extends BaseAction<String> {

	private static final SecureRandom random = new SecureRandom();

	private String matchCode;
	private String result;
	private String UUID;

	public SendMatchUUIDAction() {
		setAction(1);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0;

		byte[] code = new byte[4];
		if (TextUtils.isEmpty(matchCode)) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				// Digits go out as raw values 0–9, not characters. Picks 3, 0, 7, 1 give matchCode
				// "3071" and bytes {3, 0, 7, 1}.
				int digit = codes[random.nextInt(10)];
				sb.append(digit);
				code[i] = (byte) digit;
			}
			matchCode = sb.toString();

		} else {

			for (int i = 0; i < 4; i++) {
				// A stored code must hold at least four decimal characters; otherwise substring or
				// Integer.parseInt throws.
				int digit = Integer.parseInt(matchCode.substring(i, i + 1));
				code[i] = (byte) digit;
			}
		}

		System.arraycopy(code, 0, data, 2, 4);
		LogPrinter.i("code :" + matchCode);
	}

	private static byte[] codes = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	@Override
	public void onParserResultData(byte[] value) {
		// The status takes bytes 0, 2 and 3 and skips byte 1, so 'C', x, 'O', 'K' gives "COK".
		byte[] b = new byte[3];
		b[0] = value[0];
		b[1] = value[2];
		b[2] = value[3];
		result = new String(b);
		
		byte[] uuidBytes = new byte[6];
		System.arraycopy(value, 8, uuidBytes, 0, uuidBytes.length);
		String uuidHex = BleUtils.byteArrayToStringForPrint(uuidBytes, uuidBytes.length);
		LogPrinter.i("-----onParserResultData----:  b2s = "+ uuidHex);

		// The six bytes at offsets 8–13 are decoded as text with the platform charset, while the
		// log above shows them as hex.
		UUID = new String(uuidBytes);
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		// Only the first byte is checked, so any reply starting with 'C' reaches the parser.
		return value[0] == 'C';
	}

	@Override
	protected void notifyResult() {
		LogPrinter.i("-----SendMatchCodeAction----:");
		LogPrinter.e("notifyResult result:" + result + ",callback :" + ("COK".equalsIgnoreCase(result)) + ", UUID = " + UUID);
		if ("COK".equalsIgnoreCase(result)) {
			callbackResultSuccess(UUID);
		} else {
			callbackResultFail();
		}
	}

}

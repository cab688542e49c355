/*
 * Asks an S3 watch whether it has been reset to factory settings. The request body is 'C' followed
 * by a zero byte. The reply is read as four ASCII characters followed by four bytes written in
 * hex, then two characters from offset 8. result stays false unless these read "EZON0002" and
 * "PR", and notifyResult reports it.
 */
package com.zalvelio.sportwatch.ble.action.ext;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

/**
 * 判断s3手表是否已经恢复出厂设置
 * 
 *
 */
public class CheckS3IsResetStateAction extends BaseAction<Boolean> {

	private boolean result = false;

	public CheckS3IsResetStateAction() {
		setAction(0x02);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0x00;
	}

	@Override
	public void onParserResultData(byte[] data) {

		byte[] b = new byte[4];
		System.arraycopy(data, 0, b, 0, 4);
		StringBuffer watchSb = new StringBuffer();
		watchSb.append(new String(b));
		// Each byte is written in hex without padding, so bytes 0, 0, 0, 2 give "0002", but a byte
		// of 0x10 adds two digits and breaks the match.
		watchSb.append(Integer.toHexString(data[4]));
		watchSb.append(Integer.toHexString(data[5]));
		watchSb.append(Integer.toHexString(data[6]));
		watchSb.append(Integer.toHexString(data[7]));

		StringBuffer sb = new StringBuffer();
		sb.append(BleUtils.byteArrayToString(data, 8, 2));
		LogPrinter.e("CheckS3IsResetStateAction result :" + sb.toString() + ", watchSb:" + watchSb);
		if ("PR".equals(sb.toString()) && watchSb.toString().equals("EZON0002")) {
			result = true;
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(result);
	}
}

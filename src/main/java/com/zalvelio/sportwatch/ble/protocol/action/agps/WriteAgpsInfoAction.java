/*
 * Sends the AGPS header to the watch: packet count, total length and data time. It reports success
 * only when the reply carries the expected acknowledgement bytes, and otherwise reports failure.
 */
package com.zalvelio.sportwatch.ble.protocol.action.agps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

/**
 * <pre>
 * 功能描述 向设备写入agps相关信息
 * </pre>
 */
public class WriteAgpsInfoAction extends BaseAction<Boolean> {
	
	private String prefix = "AGPS";
	
	private int agpsTime = 0;
	private int packNum = 0;
	private int sumLength = 0;
	private boolean result = false;
	
	private WriteAgpsInfoAction() {
		super();
	}

	public static WriteAgpsInfoAction newInstance(int agpsTime, int packNum, int sumLength) {
		WriteAgpsInfoAction writeAgpsPackageInfoAction = new WriteAgpsInfoAction();
		writeAgpsPackageInfoAction.agpsTime = agpsTime;
		writeAgpsPackageInfoAction.packNum = packNum;
		writeAgpsPackageInfoAction.sumLength = sumLength;
		return writeAgpsPackageInfoAction;
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
		return BleUtils.byteArrayToString(data, 4).equals(prefix);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		for (int i = 0; i < prefix.length(); i++) {
			data[i] = (byte) prefix.charAt(i);
		}
		// Body layout after the "AGPS" text: the constant short 1 at bytes 4 and 5, packNum at 6,
		// sumLength at 7 and 8, and agpsTime at 9 to 12.
		ByteUtil.putShort(data, (short) 1, 4);
		data[6] = BleUtils.int2Byte(packNum);
		// The cast keeps only the low 16 bits of sumLength.
		ByteUtil.putShort(data, (short) sumLength, 7);
		ByteUtil.putInt(data, agpsTime, 9);
	}
	
	@Override
	public void onParserResultData(byte[] data) {
		// Success needs 1 at byte 4 and 0x4F, 0x4B at bytes 6 and 7; any other reply leaves result
		// false, and notifyResult reports failure.
		if (data[4] == 1 && data[6] == 0x4F && data[7] == 0x4B) {
			result = true;
		}
	}
	
	@Override
	protected void notifyResult() {
		if (result) {
			callbackResultSuccess(result);
		} else {
			callbackResultFail();
		}
	}
	
}

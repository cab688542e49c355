/*
 * Sends one AGPS data packet with a 256-byte slot to the watch and reports whether it was
 * acknowledged. The body is built wholly in onBodyData. onParserResultData sets a flag on an
 * acknowledgement, and notifyResult turns that flag into success or failure.
 */
package com.zalvelio.sportwatch.ble.protocol.action.agps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * <pre>
 * 功能描述：向设备写入agps数据
 * </pre>
 */
public class WriteAgpsDataAction extends BaseAction<Boolean> {

	private int packIndex = 0;
	private byte[] agpsData;
	private boolean result = false;

	private WriteAgpsDataAction() {
		super();
	}	
	
	public static WriteAgpsDataAction newInstance(int packIndex, byte[] agpsData) {
		WriteAgpsDataAction writeAgpsPackageAction = new WriteAgpsDataAction();
		writeAgpsPackageAction.packIndex = packIndex;
		writeAgpsPackageAction.agpsData = agpsData;
		return writeAgpsPackageAction;
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
		return data[0] == 0x50;
	}
	
	@Override
	public byte[] onBodyData() {
		// Layout: command byte, packet index, up to 256 data bytes, then two CRC bytes; agpsData
		// longer than 256 bytes makes arraycopy throw.
		byte[] data = new byte[2 + 256 + 2];
		data[0] = 0x50;
		data[1] = BleUtils.int2Byte(packIndex);
		System.arraycopy(agpsData, 0, data, 2, agpsData.length);
		int crcSrc = BleUtils.genCrc(agpsData);
		// The CRC goes directly after the data, so for a 200-byte chunk it sits at offsets 202 and
		// 203 and the tail stays zero.
		BleUtils.putShortReverse(data, crcSrc, agpsData.length + 2);
		return data;
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
	}

	@Override
	public void onParserResultData(byte[] data) {
		// An acknowledgement needs 0x50 at byte 0 and 0x4F, 0x4B at bytes 2 and 3; byte 1 is not
		// checked.
		if (data[0] == 0x50 && data[2] == 0x4F && data[3] == 0x4B) {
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

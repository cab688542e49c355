package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;

/**
 * Ends a read of the GPS files that GetFileGpsStartAction began: 0x43 with flag 2 at byte 7, so
 * the watch marks the files read. The watch answers with "EZON".
 */
public class GetFileGpsEndAction extends BaseAction<Boolean> {

	private boolean result = false;

	private GetFileGpsEndAction() {
	}

	public static GetFileGpsEndAction newInstance() {
		return new GetFileGpsEndAction();
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = (byte) 0x43;
		data[7] = (byte) 0x02;
	}

	@Override
	public void onParserResultData(byte[] data) {
		result = true;
	}

	@Override
	public void readyWrite() {
		super.readyWrite();
		result = false;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(result);
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return new String(data, 0, 4).startsWith("EZON");
	}
}

package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;

/**
 * Asks the watch for its type: 'C', 0. The reply is "EZON" with the four digits of the type code
 * as byte values (0, 2, 0, 6 for EZON0206), "ON" at bytes 8-9 while its GPS is on, and at byte 10
 * the protocol generation (WatchTypeHolder.TYPE_NEW_C for the newer file protocol).
 */
public class GetDeviceTypeAction extends BaseAction<WatchTypeHolder> {

	private final boolean inSync;
	private WatchTypeHolder result;

	public GetDeviceTypeAction() {
		this(false);
	}

	/**
	 * @param inSync asked at the start of a sync; byte 2 tells the watch so
	 */
	public GetDeviceTypeAction(boolean inSync) {
		this.inSync = inSync;
		setAction(0x02);
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = 0;
		data[2] = (byte) (inSync ? 1 : 0);
	}

	@Override
	public void onParserResultData(byte[] data) {
		StringBuilder code = new StringBuilder("EZON");
		for (int i = 4; i < 8; i++) {
			code.append(data[i]);
		}
		WatchTypeHolder holder = new WatchTypeHolder();
		holder.setWatch(code.toString());
		holder.setGpsOpen(data[8] == 'O' && data[9] == 'N');
		holder.setType(data[10]);
		result = holder;
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return new String(data, 0, 4).equals("EZON");
	}

	@Override
	public void readyWrite() {
		super.readyWrite();
		result = null;
	}

	@Override
	protected void notifyResult() {
		if (result != null) {
			callbackResultSuccess(result);
		} else {
			callbackResultFail();
		}
	}
}

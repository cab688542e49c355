package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;

/**
 * Asks whether the watch recorded new step data since the last read: 'C', 0x18. The watch
 * answers 'C', 0x18, then 1 when there is new data, else 0.
 */
public class CheckStepNewDataAction extends BaseAction<Boolean> {

	private boolean result = false;

	private CheckStepNewDataAction() {
	}

	public static CheckStepNewDataAction newInstance() {
		return new CheckStepNewDataAction();
	}

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 0x43;
		data[1] = 0x18;
	}

	@Override
	public void onParserResultData(byte[] data) {
		result = data[2] == 1;
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return data[0] == 0x43 && data[1] == 0x18;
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
}

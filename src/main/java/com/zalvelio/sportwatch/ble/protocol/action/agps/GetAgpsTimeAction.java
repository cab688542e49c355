/*
 * Asks the watch for the time stamp of its current AGPS data. The request body starts with the
 * four ASCII bytes of "AGPS", and a reply counts only if it starts with the same text. The integer
 * at offset 6 of that reply is passed to the success callback.
 */
package com.zalvelio.sportwatch.ble.protocol.action.agps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

/**
 * <pre>
 * 功能描述：获取手表当前agps data的time
 * </pre>
 */
public class GetAgpsTimeAction extends BaseAction<Integer> {
	
	private String prefix = "AGPS";
	/**
	 * Stays -1 when no valid reply was parsed.
	 */
	private int agpsTime = -1;

	private GetAgpsTimeAction() {
		super();
	}
	
	public static GetAgpsTimeAction newInstance() {
		return new GetAgpsTimeAction();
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
	}

	@Override
	public void onParserResultData(byte[] data) {
		agpsTime = ByteUtil.getInt(data, 6);
	}
	
	@Override
	protected void notifyResult() {
		callbackResultSuccess(agpsTime);
	}

}

/*
 * Reads the watch's clock with body bytes 82 and 84. Bytes 3–8 become six two-digit fields joined
 * into a 12-character time string, and bytes 9–10 hold the timezone as a short. Any field of 170
 * or more, or any exception while parsing, marks the time as not valid. Every packet is accepted,
 * and notifyResult hands over the one shared TimeHolder.
 */
package com.zalvelio.sportwatch.ble.action.impl;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

public class ReadTimeAction extends BaseAction<TimeHolder> {

	/**
	 * Reused across calls; time and timezone are only written on a fully valid parse.
	 */
	private TimeHolder timeHolder = new TimeHolder();

	@Override
	public void onPrepareBodyData(byte[] bytes) {
		bytes[0] = 82;
		bytes[1] = 84;
	}

	@Override
	public void onParserResultData(byte[] bytes) {
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 3; i < 9; i++) {
				// Masking reads the byte as 0–255, so 0xFF counts as 255 and fails the 170 check
				// rather than becoming -1.
				int num = bytes[i] & 0xFF;
				if (num < 10) {
					sb.append("0");
				}

				if (num >= 170) {
					timeHolder.setTimeNor(false);
					return;
				}
				sb.append(num);
			}
			
			short timezone = ByteUtil.getShort(bytes, 9);
			LogPrinter.i("sb :"+sb.toString() +", timezone :"+timezone);
			timeHolder.setTimeNor(true);
			timeHolder.setTimeZone(timezone);
			timeHolder.setTime(sb.toString());
		} catch(Exception e) {
			e.printStackTrace();
			timeHolder.setTimeNor(false);
		}
	}


	@Override
	protected void notifyResult() {
		callbackResultSuccess(timeHolder);
	}

	@Override
	public boolean isValidResultCode(byte[] bytes) {
		return true;
	}
}

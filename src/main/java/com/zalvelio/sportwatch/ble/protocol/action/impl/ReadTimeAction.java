/*
 * Reads the watch clock with an 'R','T' request into a single reused TimeHolder that notifyResult
 * always reports as success. Validity is carried in the holder's flag instead.
 */
package com.zalvelio.sportwatch.ble.protocol.action.impl;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

public class ReadTimeAction extends BaseAction<TimeHolder> {
	
	private TimeHolder timeHolder = new TimeHolder();

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'R';
		data[1] = 'T';
	}

	@Override
	public void onParserResultData(byte[] value) {
		try {
			StringBuffer sb = new StringBuffer();
			// Bytes 3 to 8 each become two decimal digits: bytes 24, 5, 9 give "240509".
			for(int i = 3 ; i < 9 ; i++){
				int num = BleUtils.byte2Int(value[i]);
				if(num < 10) {
					sb.append("0");
				}
				// Any byte of 0xAA or more marks the time invalid and returns before the zone and
				// time are set. Those fields keep whatever an earlier parse stored.
				if(num >=  0xAA){
					timeHolder.setTimeNor(false);
					return;
				}
				
				sb.append(num);
			}
			
			// The time zone is the 2 bytes at offsets 9 and 10.
			short timezone = ByteUtil.getShort(value, 9);
			
			LogPrinter.i("sb :" + sb.toString() + ", timezone :" + timezone);
			
			timeHolder.setTimeNor(true);
			timeHolder.setTimeZone(timezone);
			timeHolder.setTime(sb.toString());
		} catch(Exception e){
			e.printStackTrace();
			timeHolder.setTimeNor(false);
		}
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		return true;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(timeHolder);
	}

}

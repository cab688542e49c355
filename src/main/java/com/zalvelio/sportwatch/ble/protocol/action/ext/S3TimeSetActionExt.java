/*
 * Sends the phone's current date and time, its timezone, and a separate hour, minute and second to
 * the watch, then reports whether the watch answered TIMEOK. The body is written field by field
 * through the shared index cursor, which putTime also advances, so the order of the writes fixes
 * the layout.
 */
package com.zalvelio.sportwatch.ble.protocol.action.ext;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class S3TimeSetActionExt extends BaseAction<Boolean> {

	private boolean isSetOk = false;
	/**
	 * Write cursor into the body; every prepare resets it to 4, just after the TIME header, so
	 * repeated calls start fresh.
	 */
	private int index = 0;
	private int hours;
	private int min;
	private int second;
	private boolean is24Hour = false;
	
    private S3TimeSetActionExt() {

    }
    
    /**
     * These three values fill the last three bytes and are separate from the clock time taken in
     * onPrepareBodyData.
     */
    public static S3TimeSetActionExt newInstance(int hour,int min,int second){
    	S3TimeSetActionExt action = new S3TimeSetActionExt();
    	action.hours = hour;
    	action.min = min;
    	action.second = second;
    	return action;
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        String time = "TIME";
        for (int i = 0; i < time.length(); i++) {
            data[i] = (byte) time.charAt(i);
        }
        index = time.length();

        SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String date = form.format(new Date());
        LogPrinter.i("date :" + date);

        // The four-digit year fills bytes 4 and 5 as a short in reversed order.
        BleUtils.putShortReverse(data, Short.parseShort(date.substring(0, 4)), index);
        index += 2;
        // Steps over the two-digit month, day, hour, minute and second at string positions 4, 6,
        // 8, 10 and 12, writing one byte each into bytes 6 to 10.
        for (int i = 4; i < date.length(); i+=2) {
            putTime(data, date, i, i+2);
        }
        // is24Hour is never set in this class, so byte 11 always gets int2Byte(1).
        data[index] = BleUtils.int2Byte(is24Hour ? 0 : 1);
        index += 1;
        // Bytes 12 and 13 carry the timezone, followed by 'E' at 14 and the given hour, minute and
        // second at 15, 16 and 17.
        ByteUtil.putShort(data, (short) BleUtils.getTimeZoneInt(), index);
        index += 2;

        data[index] = (byte) 'E'; // 10进制69
        index += 1;
        data[index] = BleUtils.int2Byte(hours);
        index += 1;
        data[index] = BleUtils.int2Byte(min);
        index += 1;
        data[index] =  BleUtils.int2Byte(second);
    }

    private void putTime(byte[] data, String date, int start, int end) {
        String time = date.substring(start, end);
        data[index] = BleUtils.int2Byte(Integer.parseInt(time));
        index += 1;
    }

    @Override
    public void onParserResultData(byte[] data) {
        if (BleUtils.byteArrayToString(data, 6).equals("TIMEOK")) {
            isSetOk = true;
        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        return BleUtils.byteArrayToString(data, 6).equals("TIMEOK");
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(isSetOk);
    }
}

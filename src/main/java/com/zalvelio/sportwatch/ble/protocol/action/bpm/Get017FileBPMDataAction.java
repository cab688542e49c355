/*
 * Reads from a file on the watch which hours of a day hold heart-rate data. The request names the
 * file by its 5-byte code. Each reply packet is turned into 24 flags that are appended to
 * mFileDataHolder, and notifyResult attaches the name holder and returns it. readyWrite empties
 * the holder first so flags from an earlier run are not mixed in.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

public class Get017FileBPMDataAction extends BaseAction<FileBPMDataHolder> {
	
    private FileBPMNameHolder mHolder;
    private FileBPMDataHolder mFileDataHolder;


	private Get017FileBPMDataAction() {
        setAction(0x04);
        mFileDataHolder = new FileBPMDataHolder();
	}
	
    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x26;
        // mHolder must be set through newInstance before the body is prepared, and its file name
        // code must have at least 5 bytes.
        System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 5);
    }

	@Override
	public void onParserResultData(byte[] data) {
        // prefix is only logged.
        String prefix = BleUtils.byteArrayToString(data, 1);
        LogPrinter.i("prefix :" + prefix);
        
        LogPrinter.i("BPM : data :" + BleUtils.byteArrayToStringForPrint(data, data.length));
        // 小时标记为低位在前，反转后转为二进制
        byte[] hours = new byte[]{data[5],data[4],data[3],data[2]};
        String hoursStr = BleUtils.binary(hours, 2);
        // Left-pads with zeros until the string has 24 characters; a longer string is left as it
        // is.
        for (int i = 0; i < 24 ; i++) {
            if (hoursStr.length() < 24) {
                hoursStr = "0" + hoursStr;
            }
        }
        
        // Hour i is read from the i-th character counted from the right, so the lowest bit is hour
        // 0: for a string ending in "101", hours 0 and 2 get 1 and hour 1 gets 0.
        for (int i = 0; i < 24 ; i++) {
            if (i < hoursStr.length()) {
                mFileDataHolder.addSingleDayHour(Integer.parseInt(String.valueOf(hoursStr.charAt( hoursStr.length() - 1 - i))));
            } else {
                mFileDataHolder.addSingleDayHour(0);
            }
        }
        LogPrinter.i("hoursStr :" + hoursStr);
        LogPrinter.i("hours :" + BleUtils.byteArrayToStringForPrint(hours, hours.length));

	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
	    return true;
	}
	
	@Override
	public boolean isMultileResult() {
		return true;
	}
	
	@Override
	public void readyWrite() {
		mFileDataHolder.clear();
		super.readyWrite();
	}

	public static Get017FileBPMDataAction newInstance(FileBPMNameHolder holder) {
		Get017FileBPMDataAction action = new Get017FileBPMDataAction();
		action.mHolder = holder;
		return action;
	}

	@Override
	protected void notifyResult() {
		mFileDataHolder.setFileNameHolder(mHolder);
		callbackResultSuccess(mFileDataHolder);
	}
}

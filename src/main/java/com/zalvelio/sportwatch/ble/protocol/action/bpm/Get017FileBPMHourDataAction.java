/*
 * Downloads one hour of heart-rate samples from a watch file and checks them. The request gives
 * the file code and the window from mStartHour to the next hour. onParserResultData reassembles
 * 20-byte-aligned fragments into whole packages, and isGoon keeps receiving until four packages
 * exist. notifyResult then checks each package's CRC and joins their samples. index, isHead and
 * dataLength carry reassembly state between calls, so fragments must arrive in order.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm;

import android.util.Log;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;

import java.util.ArrayList;
import java.util.List;

public class Get017FileBPMHourDataAction extends BaseAction<FileBPMDataHolder> {
	
    private FileBPMNameHolder mHolder;
    private FileBPMDataHolder mFileDataHolder;
    private int mStartHour;
    private int index = 0;
    private byte[] resultDatas;
    
    private List<byte[]> packageList = new ArrayList<byte[]>();
    
    private int callCount = 0;
    private int dataLength = 0;
    private boolean isHead = true;
    
    /**
     * Number of packages that make up one hour; it is also the divisor for progress.
     */
    private final int MAX_PAGE = 4;
	private Get017FileBPMHourDataAction() {
        setAction(0x04);
        mFileDataHolder = new FileBPMDataHolder();
	}
	
    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x25;
        System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 5);
        // Start and end of the window as hour and minute pairs; for example, startHour 9 asks for
        // 9:00 to 10:00.
        data[7] = BleUtils.int2Byte(mStartHour);
        data[8] = BleUtils.int2Byte(0);
        data[9] = BleUtils.int2Byte(mStartHour + 1);
        data[10] = BleUtils.int2Byte(0);
        Log.i("zyh_hour_bpm", "onPrepareBodyData : data :" + BleUtils.byteArrayToStringForPrint(data, data.length) + ", mStartHour = "+ mStartHour);
    }

	@Override
	public void onParserResultData(byte[] data) {
	    callCount++;
	    BleUtils.byteArrayToString(data, 1);
	    // 包头中含数据长度，整包按20字节对齐接收
	    if (isHead) {
	    	isHead = false;
	    	index = 0;
	    	// The length is the 16-bit value in bytes 2 and 3 (low byte first) plus 6, then padded
	    	// to the next multiple of 20; a length already divisible by 20 still gets 20 more.
	    	// Example: bytes 0x3A, 0x00 give 58 + 6 = 64, which is padded to 80.
	    	dataLength = BleUtils.byte2Int(data[3]) * 256 + 6 + BleUtils.byte2Int(data[2]);
	    	Log.i("zyh_hour_bpm", "before % dataLength = "+ dataLength);
	    	int remainder = dataLength % 20;
	    	dataLength += 20 - remainder;
	    	Log.i("zyh_hour_bpm", "after % dataLength = "+ dataLength + ",x = "+remainder );
	    	resultDatas = new byte[dataLength];
	    }
        // Fragment sizes must add up to exactly the padded length; a fragment that runs past the
        // end makes arraycopy throw.
        System.arraycopy(data, 0, resultDatas, index, data.length);
        index += data.length;
        if (index == 0 || index != dataLength) {
			return;
		} 
        // A complete package resets isHead so the next fragment is read as a new header.
        isHead = true;
        packageList.add(resultDatas);
        String packageResult = BleUtils.byteArrayToStringForPrint(resultDatas, resultDatas.length);
        Log.i("zyh_hour_bpm", "packageResult = " + packageResult + ",index = "+index);
        index = 0;
        // Each finished package adds 25 percent.
        int progress = packageList.size() *100 / MAX_PAGE;
        callbackProgressChanged(progress);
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
	protected boolean isGoon() {
		boolean result = packageList.size() < MAX_PAGE;
		Log.i("zyh_hour_bpm", "isGoon :" + result+ ",packageList = "+packageList.toString() + ", packageList.size = "+packageList.size());
		return result;
	}
	
	@Override
	public void readyWrite() {
		mFileDataHolder.clear();
		packageList.clear();
		super.readyWrite();
	}

	public static Get017FileBPMHourDataAction newInstance(FileBPMNameHolder holder, int startHour) {
		Get017FileBPMHourDataAction action = new Get017FileBPMHourDataAction();
		action.mHolder = holder;
		action.mStartHour = startHour;
		return action;
	}

	@Override
	protected void notifyResult() {
		List<Integer> heartList = new ArrayList<Integer>();
		Log.i("zyh_hour_bpm", "zyh notifyResult packageList = "+packageList + "sumData = "+callCount);
		boolean result = false;
		for (int i = 0; i < packageList.size(); i++) {
			
			byte[] datas = packageList.get(i);
			// The unpadded length is recomputed from the header so the padding is left out of the
			// CRC and the samples.
			int dataLength = BleUtils.byte2Int(datas[3]) * 256 + 6 + BleUtils.byte2Int(datas[2]);
			byte[] crcData = new byte[dataLength];
			System.arraycopy(datas, 0, crcData, 0, dataLength);
			byte[] checkData = new byte[dataLength - 2];
			System.arraycopy(crcData, 0, checkData, 0, dataLength - 2);
			//校验crc16
			String computedCrc = BleUtils.crc_16_CCITT_False(checkData);
			// The packet stores the CRC low byte first, so the last two bytes are swapped before
			// being compared as an upper-case hex string.
			byte[] crcByte = new byte[]{crcData[dataLength - 1] ,crcData[dataLength -2]};
			String crc = BleUtils.byteArrayToStringForPrint(crcByte, crcByte.length).replace(" ", "").trim().toUpperCase();
			result = crc.equals(computedCrc);
			Log.i("zyh_hour_bpm", "zyh check result = "+computedCrc + ",Ble crc = "+ crc+",dataLength = "+ dataLength+", 校验" + (result ? "通过":"失败"));
			// The first failing package stops the loop and the whole result fails; an empty
			// packageList also leaves result false.
			if (!result) {
				break;
			}
			
			// Bytes 0 to 3 are the header and the final two are the CRC, so only the bytes between
			// them become samples.
			for (int j = 4 ;j < checkData.length ; j ++) {
				int bpm = BleUtils.byte2Int(checkData[j]);
				heartList.add(bpm);
			}
		}
		Log.i("zyh_hour_bpm", "heartList.size = "+heartList.size());
		if (result) {
			// All samples from the four packages are stored under the single key "0".
			mFileDataHolder.addSinglePackage("0", heartList);
			mFileDataHolder.setFileNameHolder(mHolder);
			callbackResultSuccess(mFileDataHolder);
		} else {
			callbackResultFail();
		}
	
	}
}

/*
 * Downloads the point records of one step file, sent in numbered packages 0 to 29, and returns
 * them keyed by package number. The request names the file by the 5-byte code from the given
 * FileStepNameHolder. Each "P" reply is parsed once per package number into a
 * FileStepCheckinHolder, and each one fires a progress callback. On the second timeout, package
 * numbers that have not arrived are requested again through a body built by
 * GetFileStepCheckinPointDataMissPagAction.mergeMisPkg. The base timeout handling runs only when
 * no numbers are missing.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.HashMap;
import java.util.Map;

public class GetFileStepCheckinPointDataAction extends BaseAction<Map<String, FileStepCheckinHolder>> {

	/**
	 * Bounds the progress percentage, the missing-package scan and isGoon.
	 */
	private final int MAX_PAGE = 30;
	private FileStepNameHolder mHolder;
	private Map<String, FileStepCheckinHolder> mCheckinData = new HashMap<String, FileStepCheckinHolder>();
	private int packageSum = 0;

	private GetFileStepCheckinPointDataAction() {
		setAction(0x08);
	}

	public static GetFileStepCheckinPointDataAction newInstance(FileStepNameHolder holder) {
		GetFileStepCheckinPointDataAction action = new GetFileStepCheckinPointDataAction();
		action.mHolder = holder;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = 0x05;		
		System.arraycopy(mHolder.getFileNameCode(), 0, bodyData, 2, 5);
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		String prefix = BleUtils.byteArrayToString(resultData, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			int packageNo = BleUtils.byte2Int(resultData[1]);
			// A repeated reply for a stored package is ignored, so packageSum and progress count
			// distinct packages only.
			if (!mCheckinData.containsKey(packageNo + "")) { // 不包含
				FileStepCheckinHolder checkinHolder = new FileStepCheckinHolder();
				checkinHolder.setPackageNo(packageNo);
				// A first data byte of 0xff marks an empty package. Otherwise bytes 2-4 and 5-7
				// hold the start and end times, and the step count is read from offset 8.
				if ("ff".equals(BleUtils.byteToHexString(resultData[2]))) {
					checkinHolder.setHasData(false);
				} else {
					checkinHolder.setHasData(true);
					String startString =  getTime(resultData, 2);
					String endString = getTime(resultData, 5);

					checkinHolder.setStartTime(startString);
					checkinHolder.setEndTime(endString);
					checkinHolder.setStep(ByteUtil.getInt(resultData, 8));
				}
				mCheckinData.put(packageNo + "", checkinHolder);
				packageSum = mCheckinData.size();
				LogPrinter.i("packageSum :" + packageSum);
				// Integer percentage: for example, 12 distinct packages give 12*100/30 = 40.
				int progress = packageSum * 100 / MAX_PAGE;
				callbackProgressChanged(progress);
			}

		}
	}
	
	/**
	 * Formats three bytes as hhmmss and zero-pads each value below 10, so 7, 5 and 30 become
	 * "070530".
	 */
	private String getTime(byte[] resultData, int start) {
		StringBuffer sb = new StringBuffer();
		int h = BleUtils.byte2Int(resultData[start]);
		if (h < 10)  sb.append("0");
		sb.append(h);
		int m = BleUtils.byte2Int(resultData[start + 1]);
		if (m < 10)  sb.append("0");
		sb.append(m);
		int s = BleUtils.byte2Int(resultData[start + 2]);
		if (s < 10)  sb.append("0");
		sb.append(s);
		return sb.toString();
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		if ("FILENAMEERROR".equals(BleUtils.byteArrayToString(resultData, "FILENAMEERROR".length()))) { // 文件不存在
			return false; 
		} else {		
			String prefix = BleUtils.byteArrayToString(resultData, 1);
			return "P".equals(prefix);
		}
	}
	


	@Override
	public void callbackToSecondTimeout( ) {
		// 丢失的包号数组
		byte[] misData = new byte[18];
		int index = 0;
		// Collects up to 18 missing numbers in ascending order, which fill a 20-byte body after
		// the 2 header bytes.
		for (int i = 0; i < MAX_PAGE; i++) {
			if (!mCheckinData.containsKey(i + "")) {
				misData[index] = BleUtils.int2Byte(i);
				index++;
			}
			if (index >= 18)
				break;
		}
		if (index != 0) { 
			byte[] misStepPkg = new GetFileStepCheckinPointDataMissPagAction().mergeMisPkg(misData);
			writeChildAction(misStepPkg);
		} else { // 没有需要重发的包则完结
			super.callbackToSecondTimeout();
		}
	}

	@Override
	protected boolean isGoon() {
		return packageSum < MAX_PAGE;
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	/**
	 * Clears earlier results so that a reused action starts with an empty map and a zero count.
	 */
	@Override
	public void readyWrite() {
		packageSum = 0;
		mCheckinData.clear();
		super.readyWrite();
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(mCheckinData);
	}
}

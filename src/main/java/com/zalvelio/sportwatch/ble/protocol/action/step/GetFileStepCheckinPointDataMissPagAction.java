/*
 * Requests packages of a step file's point records again and collects the replies keyed by package
 * number. newInstance takes a start and end package number and caps the range at 18 numbers;
 * onPrepareBodyData then writes each number in that range after the 2 header bytes. mergeMisPkg
 * instead builds a body from an explicit list of numbers, and GetFileStepCheckinPointDataAction
 * calls it. Replies are counted until the count matches the number requested.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.HashMap;
import java.util.Map;

public class GetFileStepCheckinPointDataMissPagAction extends BaseAction<Map<String, FileStepCheckinHolder>> {

	private Map<String, FileStepCheckinHolder> mData = new HashMap<String, FileStepCheckinHolder>();

	private int packageSum = 0;

	/**
	 * Expected reply count, end - start + 1 after capping.
	 */
	private int missPackageSum; // 丢包总数

	private int startMissPackageIndex = 0;
	private int endMissPackageIndex = 0;

	protected GetFileStepCheckinPointDataMissPagAction() {
		setAction(0x07);
	}

	public static GetFileStepCheckinPointDataMissPagAction newInstance(
			int startMissIndex, int endMissIndex) {
		GetFileStepCheckinPointDataMissPagAction action = new GetFileStepCheckinPointDataMissPagAction();
		// Caps the range so the numbers fit after the header: start 5 and end 40 become 5 and 22,
		// giving 18 numbers.
		if(endMissIndex-startMissIndex>17){
			endMissIndex=startMissIndex+17;
		}
		action.startMissPackageIndex = startMissIndex;
		action.endMissPackageIndex = endMissIndex;
		action.missPackageSum = endMissIndex - startMissIndex + 1;

		return action;
	}

	public byte[] mergeMisPkg(byte[] misPkg) {
		byte[] bodyData = new byte[20];
		bodyData[0] = 0x43;
		bodyData[1] = 0x06;
		// misPkg may hold at most 18 bytes, since the body is 20 bytes long. Any unused trailing
		// bytes stay 0.
		System.arraycopy(misPkg, 0, bodyData, 2, misPkg.length);
		return bodyData;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = 0x06;
		for (int i = startMissPackageIndex; i <= endMissPackageIndex; i++) {
			bodyData[i - startMissPackageIndex + 2] = (byte) i;
		}
	}



	@Override
	public void onParserResultData(byte[] resultData) {

		if ("P".equals(BleUtils.byteArrayToString(resultData, 1))) {
			// Every "P" reply is counted, repeats included, and a repeated package number
			// overwrites its earlier entry in mData.
			packageSum++;
			FileStepCheckinHolder checkinHolder = new FileStepCheckinHolder();
			int packageNo=BleUtils.byteToHexInt(resultData[1]);
			checkinHolder.setPackageNo(packageNo);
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
			mData.put(packageNo + "", checkinHolder);
			LogPrinter.i("packageSum :" + packageSum);
		} else if ("FILENAMEERROR".equals(BleUtils.byteArrayToString(resultData, "FILENAMEERROR".length()))) {// 丢包包号不存在
			callbackResultFail();
		}
	}
	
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
	protected boolean isGoon() {
		// Returns true until packageSum equals missPackageSum. readyWrite resets the count but
		// keeps mData.
		return packageSum != missPackageSum;
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	public void readyWrite() {
		packageSum = 0;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(mData);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		return true;
	}
}

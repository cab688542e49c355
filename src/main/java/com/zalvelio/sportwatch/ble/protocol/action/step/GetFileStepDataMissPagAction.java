/*
 * Requests missing step-data packages again and collects their bytes in a map keyed by package
 * number. GetFileStepDataAction calls mergeMisPkg, which places up to 18 package numbers after a
 * 2-byte header whose sub-code is chosen by isSseries. Each "P" reply is counted and its bytes are
 * stored, while a FILENAMEERROR reply fails the action.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetFileStepDataMissPagAction extends BaseAction<HashMap<String, List<Integer>>> {

	private int missPackageSum; // 丢包总数

	private int startMissPackageIndex = 0;
	private int endMissPackageIndex = 0;

	private HashMap<String, List<Integer>> reviceMap = new HashMap<String, List<Integer>>();
	private int packageSum = 0;
	private boolean isSseries = false;

	protected GetFileStepDataMissPagAction(boolean isSseries) {
		setAction(0x07);
		this.isSseries = isSseries;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = 0x13;
		// Writes each number from start to end after the header; with both indices left at 0, only
		// package 0 is written.
		for (int i = startMissPackageIndex; i <= endMissPackageIndex; i++) {
			bodyData[i - startMissPackageIndex + 2] = (byte) i;
		}
	}

	public byte[] mergeMisPkg(byte[] misData) {
		byte[] bodyData = new byte[20];
		bodyData[0] = 0x43;
		bodyData[1] = (byte)(isSseries ? 0x03 : 0x13);
		System.arraycopy(misData, 0, bodyData, 2, misData.length);
		return bodyData;
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		String prefix = BleUtils.byteArrayToString(resultData, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			packageSum++;
			LogPrinter.i("packageSum :" + packageSum);
			int packageNo = BleUtils.byteToHexInt(resultData[1]);
			List<Integer> list = new ArrayList<Integer>(18);
			// Each byte from offset 2 to the end of the reply becomes one unsigned list entry.
			for (int i = 2; i < resultData.length; i++) {
				list.add(BleUtils.byte2Int(resultData[i]));
			}
			// A repeated package number replaces the earlier list but still increments packageSum.
			reviceMap.put(packageNo + "", list);
			LogPrinter.i("reviceMap :" + reviceMap);
		} else if ("FILENAMEERROR".equals(BleUtils.byteArrayToString(resultData, "FILENAMEERROR".length()))) {
			callbackResultFail();
		}
	}

	@Override
	protected boolean isGoon() {
		LogPrinter.i("packageSum :" + packageSum + " ,missPackageSum :" + missPackageSum);
		return packageSum != missPackageSum;
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	public void readyWrite() {
		packageSum = 0;
		reviceMap.clear();
	}

	@Override
	protected void notifyResult() {
		LogPrinter.i("notifyResult reviceMap :" + reviceMap);
		callbackResultSuccess(reviceMap);
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		// Accepts every reply; onParserResultData decides by prefix what to do with it.
		return true;
	}

}

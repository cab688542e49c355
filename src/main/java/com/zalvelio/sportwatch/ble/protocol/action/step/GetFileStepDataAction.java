/*
 * Downloads the step data of one file, sent in numbered packages 0 to 79, into a
 * FileStepDataHolder. isSseries chooses the request sub-code. Each "P" reply stores its bytes from
 * offset 2 onward under its package number, once per number, and fires a progress callback. On the
 * second timeout, missing numbers are requested again through
 * GetFileStepDataMissPagAction.mergeMisPkg. The action fails when the same request body keeps
 * repeating. notifyResult attaches the file's name holder before reporting.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class GetFileStepDataAction extends
		BaseAction<FileStepDataHolder> {

	private final int MAX_PAGE = 80;
	private FileStepNameHolder mHolder;
	private FileStepDataHolder mFileDataHolder;
	private int packageSum = 0;
	private boolean isSseries = false;

	private GetFileStepDataAction() {
		setAction(0x04);
		mFileDataHolder = new FileStepDataHolder();
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = (byte)(isSseries ? 0x02 : 0x12);		
		System.arraycopy(mHolder.getFileNameCode(), 0, bodyData, 2, 5);
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		String prefix = BleUtils.byteArrayToString(resultData, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			int packageNo = BleUtils.byteToHexInt(resultData[1]);
			// Repeated packages are skipped, so packageSum equals the number of distinct package
			// numbers received.
			if (!mFileDataHolder.containPackageNo(packageNo + "")) {
				List<Integer> list = new ArrayList<Integer>(18);
				for (int i = 2; i < resultData.length; i++) {
					list.add(BleUtils.byteToHexInt(resultData[i]));
				}
				mFileDataHolder.addSinglePackage(packageNo + "", list); // 接收一个包的数据的操作
				packageSum = mFileDataHolder.getReviceMap().size(); // 已接收包的数据大小，也就是包号的大小
				LogPrinter.i("packageSum :" + packageSum + ", packageNo:" + packageNo);
				// For example, 20 distinct packages give 20*100/80 = 25 percent.
				int progress = packageSum * 100 / MAX_PAGE;
				callbackProgressChanged(progress);
			}
		}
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
	
	/**
	 * Copy of the previous re-request body, which is compared against the next one.
	 */
	private byte[] lastMisData;
	
	/**
	 * Counts re-requests since the last reset; it is not cleared by readyWrite.
	 */
	private int retry = 0;

	@Override
	public void callbackToSecondTimeout() {
		// 丢失的包号数组
		byte[] misData = new byte[18];
		int index = 0;
		for (int i = 0; i < MAX_PAGE; i++) {
			List<Integer> stepList = mFileDataHolder.getReviceMap().get(i + "");
			if (stepList == null) {
				LogPrinter.e("misStepPkg :" + i);
				misData[index] = BleUtils.int2Byte(i);
				index++;
			}
			if (index >= 18)
				break;
		}
		if (index != 0) { // 还有丢包则重发
			byte[] misStepPkg = new GetFileStepDataMissPagAction(isSseries).mergeMisPkg(misData);
			// After more than 3 re-requests, a body identical to the last one means no missing
			// package arrived, so the action fails. A differing body resets retry to 0.
			if (null != lastMisData && retry > 3) {
				int diff = 0;
				for (int j = 0; j < lastMisData.length; j++) {
					if (misStepPkg[j] != lastMisData[j]) {
						diff++;
					}
				}
				if (diff == 0) {
					LogPrinter.e("misStepPkg retry :" + retry + ", fail");
					callbackResultFail();
					return;
				}
				retry = 0;
			}
			// Stored as a copy so that later comparisons see this exact body.
			lastMisData = new byte[misStepPkg.length];
			System.arraycopy(misStepPkg, 0, lastMisData, 0, misStepPkg.length);		
			writeChildAction(misStepPkg);
			retry++;
		} else { // 没有需要重发的包则完结
			super.callbackToSecondTimeout();
		}
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	protected boolean isGoon() {
		boolean goOn = packageSum < MAX_PAGE;
		if (!goOn) {
			LogPrinter.i("isGoon :" + goOn);
		}
		return goOn;
	}

	@Override
	public void readyWrite() {
		packageSum = 0;
		mFileDataHolder.clear();
		super.readyWrite();
	}

	public static GetFileStepDataAction newInstance(FileStepNameHolder mHolder, boolean isSseries) {
		GetFileStepDataAction action = new GetFileStepDataAction();
		action.mHolder = mHolder;
		action.isSseries = isSseries;
		return action;
	}

	@Override
	protected void notifyResult() {
		mFileDataHolder.setFileNameHolder(mHolder); // 设置用的是哪个文件名
		callbackResultSuccess(mFileDataHolder);
	}
}

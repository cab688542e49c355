/*
 * Requests summary totals for one step file and returns them in a FileStepCountDataHolder. The
 * request carries the sub-code 0x07 or 0x17, chosen by isSseries, followed by the file's 5-byte
 * code. A reply is accepted only when it starts with "C" and its second byte matches the same
 * sub-code. From an accepted reply, a 2-byte value at offset 2 is stored as instance and a 4-byte
 * value at offset 4 as kcal.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

public class GetFileStepDataCountAction extends BaseAction<FileStepCountDataHolder> {

	private FileStepNameHolder mHolder;
	/**
	 * Created once in the constructor and filled in place. It is marked successful only when a "C"
	 * reply is parsed.
	 */
	private FileStepCountDataHolder mFileCountDataHolder;
	private boolean isSseries = false;

	private GetFileStepDataCountAction() {
		setAction(0x09);
		mFileCountDataHolder = new FileStepCountDataHolder();
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = (byte)(isSseries ? 0x07 : 0x17);
		System.arraycopy(mHolder.getFileNameCode(), 0, bodyData, 2, 5);
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		String prefix = BleUtils.byteArrayToString(resultData, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("C".equals(prefix)) {
			int instance = ByteUtil.getShort(resultData, 2);
			int kcal = ByteUtil.getInt(resultData, 4);
			mFileCountDataHolder.setInstance(instance);
			mFileCountDataHolder.setKcal(kcal);
			mFileCountDataHolder.setSuccess(true);
		}
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		if ("FILENAMEERROR".equals(BleUtils.byteArrayToString(resultData, "FILENAMEERROR".length()))) { // 文件不存在
			return false;
		} else {
			String prefix = BleUtils.byteArrayToString(resultData, 1);
			if (isSseries) {
				return "C".equals(prefix) && resultData[1]==0x07; 
			} else {
				return "C".equals(prefix) && resultData[1]==0x17; 
			}
		}
	}

	@Override
	public void readyWrite() {
		// Attaches the file name holder, so the result says which file the totals belong to.
		mFileCountDataHolder.setFileNameHolder(mHolder);
	}

	public static GetFileStepDataCountAction newInstance(FileStepNameHolder mHolder, boolean isSseries) {
		GetFileStepDataCountAction action = new GetFileStepDataCountAction();
		action.mHolder = mHolder;
		action.isSseries = isSseries;
		return action;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(mFileCountDataHolder);
	}
}

/*
 * Requests the list of step files on the device and builds a FileStepNameHolder for each non-empty
 * entry. An accepted reply begins with the ASCII text "FILE", carries a package index at byte 4,
 * and holds three 5-byte file names at offsets 5, 10 and 15. The first three bytes of each name
 * become year, month and day, each zero-padded below 10, and are parsed with the shared BleUtils
 * formatter. Bytes 3-4 of the name give the timezone. Collection goes on until 10 non-empty files
 * are counted.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取计步文件列表
 */
public class GetFileStepListAction extends BaseAction<List<FileStepNameHolder>> {

	private int fileNum = 0;
	private List<FileStepNameHolder> fileHolderList = new ArrayList<FileStepNameHolder>();
	private boolean isSseries = false;

	private GetFileStepListAction() {
		setAction(0x05);
	}

	public static GetFileStepListAction newInstance(boolean isSseries) {
		GetFileStepListAction action = new GetFileStepListAction();
		action.isSseries = isSseries;
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bodyData) {
		bodyData[0] = 0x43;
		bodyData[1] = (byte)(isSseries ? 0x01 : 0x11);
	}

	@Override
	public void onParserResultData(byte[] resultData) {
		byte[] bytePackage = new byte[4];
		System.arraycopy(resultData, 0, bytePackage, 0, 4);
		if ("FILE".equals(new String(bytePackage))) {
			int filePackageIndex = BleUtils.byteToHexInt(resultData[4]);
			// i runs from 1 to 3, so a reply must be at least 20 bytes long for the three names to
			// be copied.
			for (int i = 1; i < 4; i++) {
				FileStepNameHolder fileStepNameHolder = new FileStepNameHolder();
				byte[] fileName = new byte[5];
				System.arraycopy(resultData, i * 5, fileName, 0, 5);
				StringBuffer sb = new StringBuffer();
				int year = BleUtils.byteToHexInt(fileName[0]);
				int month = BleUtils.byteToHexInt(fileName[1]);
				int day = BleUtils.byteToHexInt(fileName[2]);
				
				if (year < 10) {
					sb.append("0");
				}
				sb.append(year);
				if (month < 10) {
					sb.append("0");
				}
				sb.append(month);
				if (day < 10) {
					sb.append("0");
				}
				sb.append(day);
				
				SimpleDateFormat dateFormatter = BleUtils.getFormatter();
				try {
					Date date = dateFormatter.parse(sb.toString());
					fileStepNameHolder.setDate(dateFormatter, date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				fileStepNameHolder.setFilePackageIndex(filePackageIndex);
				fileStepNameHolder.setFileNameCode(fileName);
				fileStepNameHolder.setTimezone(ByteUtil.getShort(fileName, 3));
				LogPrinter.i("fileName :" + new String(fileName));
				
				// fileNum counts only non-empty names, so isGoon depends on how many real files
				// have arrived.
				if (!BleUtils.isAllZeroBytes(fileName)) {
					fileNum++;
					fileHolderList.add(fileStepNameHolder);
					fileStepNameHolder.diyplay();
				}
			}
		}
	}

	@Override
	public boolean isValidResultCode(byte[] resultData) {
		byte[] bytePackage = new byte[4];
		System.arraycopy(resultData, 0, bytePackage, 0, 4);
		return "FILE".equals(new String(bytePackage));
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	protected boolean isGoon() {
		return fileNum < 10;
	}

	@Override
	public void readyWrite() {
		// The list and fileNum are cleared before a write.
		fileHolderList.clear();
		fileNum = 0;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(fileHolderList);
	}
}

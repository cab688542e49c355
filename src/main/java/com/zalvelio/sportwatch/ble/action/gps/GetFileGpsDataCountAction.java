/*
 * Requests the summary of one GPS file with the frame 0x43, 0x07 plus the 7-byte name code, and
 * fills a FileGpsCountDataHolder from the "C" reply. The isNewWatch flag given to newInstance
 * selects which of two reply layouts is parsed. The resulting dataLen is the point count that
 * GetFileGpsDataAction.readyWrite uses to size its transfer.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

public class GetFileGpsDataCountAction extends BaseAction<FileGpsCountDataHolder> {

	private GetFileGpsDataCountAction() {
		setAction(0x09);
	}

	private FileGpsListNameHolder mHolder;

	private FileGpsCountDataHolder mFileKcalDataHolder = new FileGpsCountDataHolder();

	private boolean isNewWatch = false;

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 0x43;
		data[1] = 0x07;
		System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 7);
	}

	@Override
	public void onParserResultData(byte[] data) {
		String prefix = BleUtils.byteArrayToString(data, 1);
		LogPrinter.e("countData :" + BleUtils.byteArrayToHexString(data));
		LogPrinter.i("prefix :" + prefix);
		if ("C".equals(prefix)) {
			// Only replies whose second byte is 0x07 are decoded; any other reply leaves the
			// holder unchanged.
			if (data[1] == 0x07) {
				if (isNewWatch) {
					// New layout: distance int at 2, kcal int at 6, seconds, minutes and hours at
					// 10-12, point count short at 13, and max and average bpm at 15 and 16.
					int distance = ByteUtil.getInt(data, 2);
					int kcal = ByteUtil.getInt(data, 6);
					int s = BleUtils.byte2Int(data[10]);
					int m = BleUtils.byte2Int(data[11]);
					int h = BleUtils.byte2Int(data[12]);
					int sum = ByteUtil.getShort(data, 13);
					int ins = distance;
					int maxBpm = BleUtils.byte2Int(data[15]);
					int avgBpm = BleUtils.byte2Int(data[16]);
					mFileKcalDataHolder.setAvgBpm(avgBpm);
					mFileKcalDataHolder.setMaxBpm(maxBpm);
					// Distance is scaled by 10 unless it reaches 0xFFFF*10 = 655350, which maps to
					// 0; kcal is divided by 10 with truncation, so 1234 becomes 123.
					mFileKcalDataHolder.setDistance(ins >= 0xFFFF * 10 ? 0 : ins * 10);
					mFileKcalDataHolder.setKcal(kcal / 10);
					mFileKcalDataHolder.setDataLen(sum);
					// 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds.
					int totalSec = (h * 60 * 60) + (m * 60) + s;
					mFileKcalDataHolder.setTotalSec(totalSec);
				} else {
					// Old layout: distance short at 2, masked to 16 bits, with 0xFFFF mapping to 0
					// and any other value multiplied by 100. It also has a kcal int at 4 and a
					// point count short at 8, and the duration is taken as count * 10 seconds.
					int instance = ByteUtil.getShort(data, 2);
					int kcal = ByteUtil.getInt(data, 4);
					int sum = ByteUtil.getShort(data, 8);
					int ins = instance & 0xFFFF;
					mFileKcalDataHolder.setDistance(ins == 0xFFFF ? 0 : ins * 100);
					mFileKcalDataHolder.setKcal(kcal / 10);
					mFileKcalDataHolder.setDataLen(sum);
					mFileKcalDataHolder.setTotalSec(sum * 10);
				}
			}
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		String r = "FILENAMEERROR";
		String result = BleUtils.byteArrayToString(data, r.length());
		if (r.equals(result)) {
			return false;
		} else {
			String prefix = BleUtils.byteArrayToString(data, 1);
			return "C".equals(prefix) && data[1] == 0x07;
		}
	}

	@Override
	public void readyWrite() {
		mFileKcalDataHolder.setFileNameHolder(mHolder);
	}

	public static GetFileGpsDataCountAction newInstance(FileGpsListNameHolder holder, boolean isNewWatch) {
		GetFileGpsDataCountAction action = new GetFileGpsDataCountAction();
		action.mHolder = holder;
		action.isNewWatch = isNewWatch;
		return action;
	}

	@Override
	protected void notifyResult() {
		mFileKcalDataHolder.setNewWatch(isNewWatch);
		callbackResultSuccess(mFileKcalDataHolder);
	}

}

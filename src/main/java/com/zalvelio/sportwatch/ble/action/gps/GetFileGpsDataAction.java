/*
 * Downloads the track points of one GPS file as numbered 17-byte packets, sizing the transfer from
 * dataLen of the FileGpsCountDataHolder passed to newInstance. readyWrite computes the packet
 * total and the buffer, and each new "P" packet is copied into its slot. On a timeout, up to nine
 * missing packets are requested again, and the download fails if the same request repeats after
 * several retries. notifyResult cuts the buffer into 12-byte points and hands each one, valid or
 * not, to the result holder under its index.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class GetFileGpsDataAction extends BaseAction<FileGpsDataHolder> {

	private GetFileGpsDataAction() {
		setAction(0x04);
		mFileDataHolder = new FileGpsDataHolder();
	}

	private FileGpsListNameHolder mHolder;
	private List<String> revicePackList = new ArrayList<String>();
	private int packageSum = 0;
	private FileGpsCountDataHolder countHolder;

	private byte[] resultData;
	private int sum = 0;

	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 0x43;
		data[1] = 0x02;
		System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 7);
	}

	@Override
	public void onParserResultData(byte[] data) {
		String prefix = BleUtils.byteArrayToString(data, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			// The package number is a short at bytes 1-2 and the 17 payload bytes start at byte 3,
			// so a packet needs at least 20 bytes.
			int packageNo = ByteUtil.getShort(data, 1);
			LogPrinter.i("packageSum :" + packageSum + " ,packageNo :"
					+ packageNo);

			// Numbers outside 0..sum-1 and repeated numbers are ignored, so packageSum counts
			// distinct packets only.
			if (packageNo < sum && packageNo >= 0) {
				if (!revicePackList.contains(packageNo + "")) {
					System.arraycopy(data, 3, resultData, packageNo * 17, 17);
					revicePackList.add(packageNo + "");
					packageSum++;
					if (sum > 1) {
						int progress = (packageSum * 100 / sum);
						callbackProgressChanged(progress);
					} else {
						callbackProgressChanged(100);
					}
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
			return "P".equals(prefix);
		}
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	protected boolean isGoon() {
		// Receiving stops once all sum packets have arrived; with sum 0 it stops at once.
		boolean isgoon =(packageSum < sum);
		if(!isgoon){
			LogPrinter.i("isGoon :" + isgoon);
		}
		return isgoon;
	}

	@Override
	public void readyWrite() {
		// Each point takes 12 bytes, sum is that byte count divided by 17 and rounded up, and the
		// buffer is sum*17 bytes: 10 points give 120 bytes, 8 packets and 136 bytes.
		int pointSum = countHolder.getDataLen() * 12;
		sum = pointSum % 17 == 0 ? pointSum / 17 : pointSum / 17 + 1;
		resultData = new byte[(pointSum % 17 == 0 ? pointSum : (pointSum / 17 + 1) * 17)];
		packageSum = 0;
		revicePackList.clear();
		mFileDataHolder.clear();
		super.readyWrite();
	}

	public static GetFileGpsDataAction newInstance(FileGpsListNameHolder holder,FileGpsCountDataHolder countHolder) {
		GetFileGpsDataAction action = new GetFileGpsDataAction();
		action.mHolder = holder;
		action.countHolder = countHolder;
		return action;
	}

	private FileGpsDataHolder mFileDataHolder;
	
	/**
	 * Holds the previous resend frame, compared with the next one to detect a request that makes
	 * no progress.
	 */
	private byte[] lastMisData;
	private int retry = 0;

	@Override
	public void callbackToSecondTimeout() {
		// 重写超时
		byte[] misData = new byte[18];
		int index = 0;
		LogPrinter.i("revicePackList :" + revicePackList.size());
		// Collects up to 9 missing numbers as shorts at offsets 0, 2, ..., 16 of the 18-byte
		// buffer.
		for (int i = 0; i < sum; i++) {
			if (!revicePackList.contains(i + "")) {
				LogPrinter.e("mispkg :" + i);
				ByteUtil.putShort(misData, (short) i, index * 2);
				index++;
			}
			if (index == 9) {
				break;
			}
		}
		if (index != 0) {
			byte[] misPkg = GetFileGpsDataMissPagAction.mergeMisPkg(misData);
			// Once retry exceeds 3, a frame identical to the previous one ends the download with a
			// failure, while any difference resets retry to 0 before sending. From a fresh start
			// this check first runs on the fifth resend.
			if(lastMisData != null && retry > 3){
				int misFlag = 0;
				for (int i = 0; i < lastMisData.length; i++) {
					if(misPkg[i] != lastMisData[i]){
						misFlag ++;
					}
				}
				if(misFlag == 0){
					LogPrinter.e("misGpsPkg retry :" + retry +", fail");
					callbackResultFail();
					return;
				} else {
					retry = 0;
				}
			} 
			lastMisData = new byte[misPkg.length];
			System.arraycopy(misPkg, 0, lastMisData, 0, misPkg.length);
			retry++;
			writeChildAction(misPkg);
		} else {
			// With nothing missing, the base timeout handling takes over.
			super.callbackToSecondTimeout();
		}

	}

	@Override
	protected void notifyResult() {
		// 回调数据
		for (int i = 0; i < countHolder.getDataLen(); i++) {
			// Point i is bytes i*12 to i*12+11 of the buffer; the padding past dataLen*12 is never
			// read.
			byte[] b = new byte[12];
			System.arraycopy(resultData, i * 12, b, 0, 12);
			GpsDataEntity entity = new GpsDataEntity();
			//包号
			entity.setPointPackageNum(i);
			// 纬度
			int latdu = BleUtils.byte2Int(b[0]);
			int latf1 = BleUtils.byte2Int(b[1]);
			int latf2 = BleUtils.byte2Int(b[2]);
			int latf3 = BleUtils.byte2Int(b[3]);

			// Same encoding as the checkpoint records: a degrees byte, minutes rebuilt as f1.f2f3
			// text, and the hemisphere letter in the low seven bits of byte 4 (byte 9 for
			// longitude).
			char latNs = (char) (b[4] & 0x7f);

			StringBuffer latsb = new StringBuffer();
			latsb.append(latf1);
			latsb.append(".");
			if (latf2 < 10) {
				latsb.append("0");
			}
			latsb.append(latf2);
			if (latf3 < 10) {
				latsb.append("0");
			}
			latsb.append(latf3);
			double latd = Double.parseDouble(latsb.toString());
			double lat = latdu + ((double) latd) / 60;
			
			// long
			int londu = BleUtils.byte2Int(b[5]);
			int lonf1 = BleUtils.byte2Int(b[6]);
			int lonf2 = BleUtils.byte2Int(b[7]);
			int lonf3 = BleUtils.byte2Int(b[8]);

			char lonEw = (char) (b[9] & 0x7f);

			StringBuffer lonsb = new StringBuffer();
			lonsb.append(lonf1);
			lonsb.append(".");
			if (lonf2 < 10) {
				lonsb.append("0");
			}
			lonsb.append(lonf2);
			if (lonf3 < 10) {
				lonsb.append("0");
			}
			lonsb.append(lonf3);
			double lond = Double.parseDouble(lonsb.toString());
			double lon = londu + ((double) lond) / 60;
			
			int height = ByteUtil.getShort(b, 10);
			LogPrinter.i("lat :" + lat + ",latNs:" + latNs + ",lonEw :"
					+ lonEw + ",long :" + lon + ",height :" + height);

			// Invalid points are still passed to addSinglePackage, flagged with setNorData(false),
			// so each index gets an entry.
			if(!(latNs == 'N' || latNs == 'S')){
				entity.setNorData(false);
				mFileDataHolder.addSinglePackage(i + "", entity);
				continue;
			}
			if(!(lonEw == 'E' || lonEw == 'W')){
				entity.setNorData(false);
				mFileDataHolder.addSinglePackage(i + "", entity);
				continue;
			}
			
			// A conversion failure leaves -1, which the range check treats as invalid.
			double longitude = -1;
			try {
				longitude = NumberUtils.formatGPSLocusLatLng(lon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			double latitude = -1;
			try {
				latitude = NumberUtils.formatGPSLocusLatLng(lat);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (longitude > 180 || longitude < 0 || latitude > 90 || latitude < 0) {
				//过滤掉 不正确的经纬度的点
				entity.setNorData(false);
				mFileDataHolder.addSinglePackage(i + "", entity);
				continue;
			}
			entity.setNorData(true);
			entity.setAltitude(height);
			
			// W longitude and S latitude are stored negated.
			entity.setLongitude(lonEw=='E'?longitude:-longitude);
			entity.setLatitude(latNs=='N'?latitude:-latitude);
			mFileDataHolder.addSinglePackage(i + "", entity);
		}
		// The file name holder is attached before the single success callback.
		mFileDataHolder.setFileNameHolder(mHolder);
		callbackResultSuccess(mFileDataHolder);
	}
}

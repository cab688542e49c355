/*
 * Downloads the checkpoint records of one GPS file from the watch as 62 numbered packets of 18
 * bytes each. newInstance supplies the file name holder. readyWrite resets the counters and
 * allocates the 1116-byte buffer, and each new "P" packet is copied into its own slot of that
 * buffer. On a timeout the missing packet numbers are requested again in one batch, and
 * notifyResult then slices the buffer into 22-byte records carrying position, time, distance and
 * kcal. readyWrite must run before any packet is parsed, because allData is null until then.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class GetFileGpsCheckinPointDataAction extends BaseAction<List<FileGpsCheckinHolder>> {

	private GetFileGpsCheckinPointDataAction() {
		setAction(0x08);
	}
	
	private FileGpsListNameHolder mHolder;
	
	private List<String> mCheckinData = new ArrayList<String>();
	private int packageSum = 0;
	private byte[] allData;
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 0x43;
		data[1] = 0x5;
		// The request is 0x43, 0x05 and the 7-byte file name code, so data needs at least 9 bytes
		// and mHolder must already be set by newInstance.
		System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 7);
	}

	@Override
	public void onParserResultData(byte[] data) {
		String prefix = BleUtils.byteArrayToString(data, 1);
		LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			int packageNo = BleUtils.byte2Int(data[1]);
			LogPrinter.i("packageNo :" + packageNo);
			try {
				// Repeated numbers and numbers of 62 or more are dropped; a packet must be at
				// least 20 bytes long so that its 18 payload bytes at offset 2 fit.
				if(!mCheckinData.contains(packageNo + "") && packageNo < 62){
					System.arraycopy(data, 2, allData, packageNo * 18, 18);
					// Progress uses the count before this packet, so the first packet reports 0
					// and the 62nd reports 61*100/61 = 100; with 30 stored it is 3000/61 = 49.
					int progress = (packageSum * 100 / 61);
					packageSum ++;
					mCheckinData.add(packageNo+"");
					callbackProgressChanged(progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		// A reply starting with FILENAMEERROR is rejected; otherwise only packets starting with
		// "P" are valid.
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
	public void callbackToSecondTimeout() {
		byte[] misData = new byte[18];
		int index = 0;
		LogPrinter.i("revice mCheckinData :" + mCheckinData.size());
		// Collects up to 18 missing packet numbers, one byte each, in ascending order; slots left
		// unfilled stay zero.
		for (int i = 0; i < 62; i++) {
			if(!mCheckinData.contains(i+"")){
				LogPrinter.e("misCheckPkg :" + i);
				misData[index] = BleUtils.int2Byte(i);
				index ++;
			}
			if(index >= misData.length){
				break;
			}
		}
		// Missing packets are requested again through a 0x43, 0x06 frame; with none missing, the
		// base timeout handling runs.
		if(index != 0){
			byte[] misPkg = GetFileGpsCheckinPointDataMissPagAction.mergeMisPkg(misData);
			writeChildAction(misPkg);
		} else {
			super.callbackToSecondTimeout();
		}
	}

	public static GetFileGpsCheckinPointDataAction newInstance(FileGpsListNameHolder holder) {
		GetFileGpsCheckinPointDataAction action = new GetFileGpsCheckinPointDataAction();
		action.mHolder = holder;
		return action;
	}
	@Override
	protected boolean isGoon() {
		return packageSum < 62;
	}
	@Override
	public boolean isMultileResult() {
		return true;
	}
	@Override
	public void readyWrite() {
		packageSum = 0;
		mCheckinData.clear();
		allData = new byte[18 * 62];
		super.readyWrite();
	}
	@Override
	protected void notifyResult() {
		//解析数据
		List<FileGpsCheckinHolder> result = new ArrayList<FileGpsCheckinHolder>();
		// The 1116 bytes hold 50 whole 22-byte records (1116/22 = 50.7), so the trailing 16 bytes
		// are never decoded.
		int index = (62 * 18 / 22);
		for (int i = 0; i < index; i++) {
			FileGpsCheckinHolder holder = new FileGpsCheckinHolder();
			holder.setGpsListNameHolder(mHolder);
			byte[] more = new byte[22];
			System.arraycopy(allData, i * more.length, more, 0, more.length);
			//设置gpsEntity对象属性
			boolean isSuccess = setCheckinGpsEntity(more, holder);
			// Records whose position fails validation are left out of the result rather than kept
			// as invalid entries.
			if(isSuccess){
				//时间
				getTime(more, holder);
				getKcalAndInstance(more, holder);
				//加到list
				result.add(holder);
			}
		}
		callbackResultSuccess(result);
		callbackProgressEnd(true);
	}
	
	/**
	 * Decodes bytes 0-11 of a record into a GpsDataEntity and stores it on holder. It returns
	 * false without storing anything when a hemisphere letter or a converted coordinate is out of
	 * range.
	 */
	private boolean setCheckinGpsEntity(byte[] b, FileGpsCheckinHolder holder) {

		GpsDataEntity entity = new GpsDataEntity();
		
		int latdu = BleUtils.byte2Int(b[0]);
		int latf1 = BleUtils.byte2Int(b[1]);
		int latf2 = BleUtils.byte2Int(b[2]);
		int latf3 = BleUtils.byte2Int(b[3]);
		
		char latNs = (char) (b[4] & 0x7f);

		// Minutes are rebuilt as the text f1.f2f3, with f2 and f3 padded to two digits: bytes 22,
		// 33, 5, 12 give "33.0512", so lat = 22 + 33.0512/60 = 22.55085 degrees.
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

		if(!(latNs == 'N' || latNs == 'S')){
			entity.setNorData(false);
			return false;
		}
		if(!(lonEw == 'E' || lonEw == 'W')){
			entity.setNorData(false);
			return false;
		}
		
		double longitude = -1;
		// If formatGPSLocusLatLng throws, the value stays -1 and the range check below rejects the
		// record.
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
			return false;
		}
		entity.setNorData(true);
		entity.setAltitude(height);
		entity.setLongitude(lonEw=='E'?longitude:-longitude);
		entity.setLatitude(latNs=='N'?latitude:-latitude);
		holder.setGpsEntity(entity);
		return true;
	}
	/**
	 * Builds the time as four two-digit fields from bytes 12 to 15 in day, hour, minute, second
	 * order: 5, 9, 30, 7 gives "05093007".
	 */
	private void getTime(byte[] b, FileGpsCheckinHolder holder) {
		StringBuffer sb = new StringBuffer();
		int d = BleUtils.byte2Int(b[12]);
		if (d < 10)
			sb.append("0");
		sb.append(d);
		int h = BleUtils.byte2Int(b[13]);
		if (h < 10)
			sb.append("0");
		sb.append(h);
		int m = BleUtils.byte2Int(b[14]);
		if (m < 10)
			sb.append("0");
		sb.append(m);
		int s = BleUtils.byte2Int(b[15]);
		if (s < 10)
			sb.append("0");
		sb.append(s);
		holder.setDateTime(sb.toString());
	}

	private void getKcalAndInstance(byte[] b, FileGpsCheckinHolder holder) {
		// Bytes 16-17 hold the distance and bytes 18-19 the kcal, each read as a short.
		int instance = ByteUtil.getShort(b, 16);
		holder.setInstance(instance);
		// 卡路里
		int kcal = ByteUtil.getShort(b, 18);
		holder.setKal(kcal);
	}

}

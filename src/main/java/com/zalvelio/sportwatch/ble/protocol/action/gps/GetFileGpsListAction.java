/*
 * Requests the watch's list of GPS files and collects the entries it sends back over several reply
 * packets. onPrepareBodyData fills the request body. Each reply that starts with the ASCII text
 * "FILE" carries a one-byte package index and two 7-byte records. parseData turns each record into
 * a FileGpsListNameHolder and adds it to fileHolderList. readyWrite empties that list before a
 * request, isGoon keeps reading while fewer than 5 records have been accepted, and notifyResult
 * passes the list to the success callback.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * 获取指定序号文件名
 */
public class GetFileGpsListAction extends BaseAction<List<FileGpsListNameHolder>> {
	
	private List<FileGpsListNameHolder> fileHolderList = new ArrayList<FileGpsListNameHolder>();//运动结果列表
	/**
	 * Raised only when parseData adds a record to fileHolderList; isGoon compares it with 5.
	 */
	private int fileNum = 0;//文件个数  = 5 时 停止获取文件结果
	
	private GetFileGpsListAction(){
		setAction(0x05);
	}
	
	public static GetFileGpsListAction newInstance(){
		return new GetFileGpsListAction();
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = (byte)0x43;
		data[1] = (byte)0x01;
	}
	
	/*
	 * 文件信息
	 */
	@Override
	public void onParserResultData(byte[] data) {
		// Packet layout: bytes 0-3 are "FILE", byte 4 is the package index, bytes 5-11 hold the
		// first record and bytes 12-18 the second, so data must be at least 19 bytes long.
		byte[] bs = new byte[4];
		System.arraycopy(data, 0, bs, 0, 4);
		if("FILE".equals(new String(bs))){
			int packageIndex = BleUtils.byteToHexInt(data[4]);//1个字节
			byte[] firstRecord = new byte[7];
			System.arraycopy(data, 5, firstRecord, 0, 7);
			// An all-zero slot means no record, so a packet that carries only one file fills just
			// the first slot.
			if(!BleUtils.isAllZeroBytes(firstRecord)){
				parseData(firstRecord,packageIndex);
			}
			byte[] secondRecord = new byte[7];
			System.arraycopy(data, 12, secondRecord, 0, 7);//7个
			if(!BleUtils.isAllZeroBytes(secondRecord)){
				parseData(secondRecord,packageIndex);
			}
		}
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {//FILE
		byte[] bs = new byte[4];
		System.arraycopy(data, 0, bs, 0, 4);
		return "FILE".equals(new String(bs));
	}
	
	private void parseData(byte[] data,int packageIndex){
		FileGpsListNameHolder holder = new FileGpsListNameHolder();
		
		StringBuffer buf = new StringBuffer();
		// Record bytes 0-4 give the two-digit year, month, day, hour and minute, each read with
		// BleUtils.byteToHexInt; bytes 5-6 give the timezone.
		int year = BleUtils.byteToHexInt(data[0]);
		int month = BleUtils.byteToHexInt(data[1]);
		int day = BleUtils.byteToHexInt(data[2]);
		int hour = BleUtils.byteToHexInt(data[3]);
		int minute = BleUtils.byteToHexInt(data[4]);
		
		// Zero-padding makes each part two digits to match yyMMddHHmm; for example 21, 3, 7, 9, 5
		// become "2103070905".
		if(year < 10){
			buf.append("0");
		}
		buf.append(year);
		if(month < 10){
			buf.append("0");
		}
		buf.append(month);
		if(day < 10){
			buf.append("0");
		}
		buf.append(day);
		if(hour < 10){
			buf.append("0");
		}
		buf.append(hour);
		if(minute < 10){
			buf.append("0");
		}
		buf.append(minute);
		
		SimpleDateFormat sdf = BleUtils.getFormatter("yyMMddHHmm");
		Date date;
		try {
			date = sdf.parse(buf.toString());
			
			
			// A file dated more than one month after the current time is dropped: the return skips
			// the list and the counter.
			boolean isAfterMonth;
			long fileTime = date.getTime();// 文件日期时间戳
			Calendar calendar = Calendar.getInstance();// 获取当前日期
			calendar.add(Calendar.MONTH, 1);// 在当前月基础上后推1个月
			long curTimeAfterMonth = calendar.getTimeInMillis();
			if (fileTime > curTimeAfterMonth) {// 如果文件时间大于一个月后的指定时间，则不处理
				isAfterMonth = true;
			} else {
				isAfterMonth = false;
			}
			if (isAfterMonth) {
				return;
			}
			holder.setDate(sdf,date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		holder.setFilePackageIndex(packageIndex);
		// Stores the 7-byte array itself; onParserResultData makes a new array for each record, so
		// no two holders share bytes.
		holder.setFileNameCode(data);
		// Timezone comes from bytes 5-6, read as a short by ByteUtil.getShort.
		holder.setTimezone(ByteUtil.getShort(data, 5));
		LogPrinter.i("fileName :"+new String(data));
		if(!BleUtils.isAllZeroBytes(data)){//跳过空记录
			fileNum ++ ;
			fileHolderList.add(holder);
			holder.diyplay();
		}
	}

	@Override
	public boolean isMultileResult() {
		// Tells BaseAction to expect several reply packets for one request.
		return true;
	}
	
	@Override
	protected boolean isGoon() {
		return fileNum < 5;
	}
	
	@Override
	public void readyWrite() {
		fileHolderList.clear();
	}
	
	@Override
	protected void notifyResult() {
		callbackResultSuccess(fileHolderList);
	}
}

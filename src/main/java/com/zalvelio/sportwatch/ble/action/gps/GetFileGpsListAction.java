/*
 * Asks the watch for its list of stored GPS files and turns each reply into FileGpsListNameHolder
 * entries. The request body starts with bytes 67 and 1. Each reply packet that begins with ASCII
 * "FILE" carries one index byte and up to two 7-byte file records. parseData decodes a record's
 * date and timezone and appends it when the record is not all zero. readyWrite empties the list
 * and counter before a request, isGoon stops after five entries, and notifyResult hands the
 * gathered list to the success callback.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取GPS文件列表
 *
 */
public class GetFileGpsListAction extends BaseAction<List<FileGpsListNameHolder>>{
	
	/**
	 * Entries gathered over every packet of one request, in arrival order.
	 */
	private List<FileGpsListNameHolder> fileHolderList=new ArrayList<FileGpsListNameHolder>();
	/**
	 * Counts only the non-zero records added to the list, so it always equals the list size.
	 */
	private int fileNum=0;
	
	private GetFileGpsListAction() {
		setAction(5);
	}
	
	/**
	 * The constructor is private, so this factory is the only way to get an instance.
	 */
	public static GetFileGpsListAction newInstance() {
		GetFileGpsListAction action=new GetFileGpsListAction();
		return action;
	}

	@Override
	public void onPrepareBodyData(byte[] bytes) {
		// Only the first two body bytes are set, and they form the command; the rest of the array
		// is left as passed in.
		bytes[0]=67;
		bytes[1]=1;
	}

	@Override
	public void onParserResultData(byte[] bytes) {
		// Packets that do not begin with "FILE" are ignored here, which matches what
		// isValidResultCode accepts.
		byte[] b1=new byte[4];
		System.arraycopy(bytes, 0, b1, 0, 4);
		String startStr=new String(b1);
		if("FILE".equals(startStr)){
			// Packet layout: byte 4 is the index, bytes 5–11 the first record and bytes 12–18 the
			// second, so a shorter packet makes arraycopy throw.
			int fileIndex=BleUtils.byteToHexInt(bytes[4]);
			byte[] fileName1=new byte[7];
			System.arraycopy(bytes, 5, fileName1, 0, 7);
			parseData(fileName1, fileIndex);
			byte[] fileName2=new byte[7];
			System.arraycopy(bytes, 12, fileName2, 0, 7);
			String nullFilStr=BleUtils.byteArrayToHexString(fileName2);
			// An all-zero second record (fourteen hex zeros) means the packet holds only one file,
			// so it is not parsed.
			if("00000000000000".equals(nullFilStr)==false){
				parseData(fileName2, fileIndex);
			}
			
		}
	}
	
	@Override
	public boolean isValidResultCode(byte[] bytes) {
		byte[] b1=new byte[4];
		System.arraycopy(bytes, 0, b1, 0, 4);
		String startStr=new String(b1);
		if("FILE".equals(startStr)){
			return true;
		}
		return false;
	}
	
	private void parseData(byte[] fileName,int fileIndex){
		FileGpsListNameHolder fileHolder=new FileGpsListNameHolder();
		StringBuffer sb=new StringBuffer();
		// Each of the first five bytes becomes one two-digit field of a yyMMddHHmm string, padded
		// with a leading zero below 10; e.g. 5, 3, 9, 14, 7 gives "0503091407".
		int y=BleUtils.byteToHexInt(fileName[0]);
		int m=BleUtils.byteToHexInt(fileName[1]);
		int d=BleUtils.byteToHexInt(fileName[2]);
		int h=BleUtils.byteToHexInt(fileName[3]);
		int ms=BleUtils.byteToHexInt(fileName[4]);
		if(y<10){
			sb.append("0");
		}
		sb.append(y);
		if(m<10){
			sb.append("0");
		}
		sb.append(m);
		if(d<10){
			sb.append("0");
		}
		sb.append(d);
		if(h<10){
			sb.append("0");
		}
		sb.append(h);
		if(ms<10){
			sb.append("0");
		}
		sb.append(ms);
		
		
		// If parsing fails, the trace is printed and the holder keeps a null date and fileDate,
		// but it is still added below when its bytes are not all zero.
		SimpleDateFormat formatter=BleUtils.getFormatter("yyMMddHHmm");
		try {
			Date date=formatter.parse(sb.toString());
			fileHolder.setDate(formatter,date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
		fileHolder.setFilePackageIndex(fileIndex);
		fileHolder.setFileNameCode(fileName);
		// Bytes 5 and 6 of the record hold the timezone as a short, read in ByteUtil.getShort's
		// byte order.
		short timeZone=ByteUtil.getShort(fileName, 5);
		fileHolder.setTimezone(timeZone);
		LogPrinter.i("fileName :"+new String(fileName));
		//全0表示无效数据
		if("00000000000000".equals(BleUtils.byteArrayToHexString(fileName))==false){
			fileNum++;
			fileHolderList.add(fileHolder);
			fileHolder.diyplay();
		}
			
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}
	
	@Override
	protected boolean isGoon() {
		// Stops waiting for packets once five entries have been counted. readyWrite resets fileNum
		// along with the list.
		if(fileNum>=5) return false;
		return true;
	}

	@Override
	public void readyWrite() {
		// Clears the previous request's entries so a new request starts from an empty list and a
		// zero count.
		fileHolderList.clear();
		fileNum=0;
	}

	@Override
	protected void notifyResult() {
		callbackResultSuccess(fileHolderList);
	}
}

/*
 * Requests the watch's stored activity list and turns the reply into start and end time records.
 * newInstance picks the mode. In count mode the request uses a different second byte and replies
 * are ignored, so an empty list is delivered. In list mode every reply packet from byte 2 onward
 * is appended as comma-separated decimals to sb. readyWrite clears both buffers before a request,
 * and notifyResult later cuts the collected values into 15-value records.
 */
package com.zalvelio.sportwatch.ble.protocol.action.activity;

import android.util.Log;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.activity.entity.FileActivityItemHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能描述：获取运动数据列表
 * </pre>
 */
public class GetActivityListAction extends BaseAction<List<FileActivityItemHolder>> {
	
	private boolean isGetSize = false;
	private List<FileActivityItemHolder> fileHolderList = new ArrayList<FileActivityItemHolder>();
	private StringBuilder sb;//所有数据对应的十进制字符串，以逗号分隔
	
	public GetActivityListAction(){
		sb = new StringBuilder();
	}
	
	/**
     * GetActivityListAction  返回内容为每条运动数据对应的开始时间和结束时间
	 * @param isGetSize 
	 * true 获取运动数据的条数
     * false 获取运动数据的所有条目
	 */
	public static GetActivityListAction newInstance(boolean isGetSize){
		GetActivityListAction instance = new GetActivityListAction();
		instance.isGetSize = isGetSize;
		return instance;
	}

	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 67;
		// Byte 0 is always 67; byte 1 is 80 when only the count is wanted and 81 for the full
		// list.
		data[1] = isGetSize ? (byte) 80 : (byte) 81;
		Log.i("zyhua", "GetActivityListAction onPrepareBodyData "+BleUtils.byteArrayToHexString(data));
	}

	@Override
	public void onParserResultData(byte[] data) {
		Log.i("zyhua", "GetActivityListAction onParserResultData "+ BleUtils.byteArrayToHexString(data)+" , isGetSize = "+isGetSize);
		
		//获取所有条目时，记录返回的数据
		if(!isGetSize){
			// A zero in byte 2 marks a reply with no entries; otherwise byte 2 is kept as the
			// first value, the package id of a record.
			int dataSize = BleUtils.byte2Int(data[2]);
			if(dataSize == 0){
				return;
			}
			// Packets are joined with only the trailing comma between them, so a record may start
			// in one packet and finish in the next.
			for(int i=2;i<data.length;i++){
				sb.append(BleUtils.byte2Int(data[i]) + ",");
			}
		}
	}
	
	@Override
	protected void notifyResult() {
		
		if (!isGetSize){
			
			String result = sb.toString();
			
			// split drops the trailing empty string left by the last comma; an empty buffer yields
			// one empty element, which never reaches 15 values and so adds no record.
			String[] results = result.split(",");
			int i = 0;
			int j = 1;
			StringBuilder itemSb = new StringBuilder();
			// 每15个值组成一条运动数据
			while( i< results.length){
				itemSb.append(results[i] +" ");
				// j counts values from 1, so a record is parsed after the 15th, 30th, and so on;
				// with 35 values two records are built and the last 5 are dropped.
				if(j%15 == 0){
					Log.i("zyhua", "notifyResult sb = "+itemSb.toString());
					String[] itemStrs = itemSb.toString().split(" ");
					int packageId = Integer.parseInt(itemStrs[0]);//包id
					//帧开始时间
					int startYear = Integer.parseInt(itemStrs[1]);
					int startMonth = Integer.parseInt(itemStrs[2]);
					int startDay = Integer.parseInt(itemStrs[3]);
					// Values at positions 4 and 5 of a record are not read.
					int startHour = Integer.parseInt(itemStrs[6]);
					int startMin = Integer.parseInt(itemStrs[7]);
					int startSecond = Integer.parseInt(itemStrs[8]);
					//帧结束时间
					int endHour = Integer.parseInt(itemStrs[9]);
					int endMin = Integer.parseInt(itemStrs[10]);
					int endSecond = Integer.parseInt(itemStrs[11]);
					int endYear = Integer.parseInt(itemStrs[12]);
					
					int endMonth = Integer.parseInt(itemStrs[13]);

					int endDay = Integer.parseInt(itemStrs[14]);
					
					FileActivityItemHolder item = new FileActivityItemHolder(startYear, endYear, 
							startMonth, endMonth, startDay, endDay, 
							startHour, endHour, startMin, endMin, startSecond, endSecond, packageId);
					fileHolderList.add(item);

					itemSb = new StringBuilder();
				}
				i++;
				j++;
			}
			
		}
		// Count mode reaches here with fileHolderList still empty.
		callbackResultSuccess(fileHolderList);
	}
	
	@Override
	public boolean isMultileResult() {
		return true;
	}
	
	@Override
	public void readyWrite() {
		// Clearing here keeps data from an earlier run out of the next result.
		fileHolderList.clear();
		sb.setLength(0);
	}

}

/*
 * Runs the data sync for one family of watches as a step machine over the inherited flowIndex. It
 * compares personal info, decides which step files to read, reads steps, then heart-rate or
 * check-in data, and for some offline devices reads activity logs. After each step flowIndex
 * advances, and the loop stops early when isBreak() says so; past the last step it calls
 * callbackSuccess and returns. Device-type checks on currDevice decide which reads run and in
 * which step getDataEnd is called.
 */
package com.zalvelio.sportwatch.ble;

import android.util.Log;

import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;

public class SseriseSyncer extends BaseBleSyncer{

	public SseriseSyncer(BluetoothSynchronizer asyncer,LoginEntity aLoginEntity,WatchEntity awatch) {
		super(asyncer,aLoginEntity,awatch);
		Log.i("devlog", "SseriseSyncer");
	}

	@Override
	void performSync() {
		// Starts from the current flowIndex value, not from zero.
		while(true){
			switch (flowIndex) {
				//1,个人信息比较
				case 0:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					setPersonField();
				break;
				//2,比较应该读取哪些文件
				case 1:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					compareNeedReadStepFile();
				break;
				//3,读取步数信息
				case 2:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readStepData();
				break;
				//4,读取心跳信息
				case 3:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,"");
					// Heart-rate support takes priority; check-in data is read only on devices
					// without it.
					if(isFSeriseHaveBPM()){
						readBpmFileList();
						//017的读取方式与其他不同
						if(WatchUtils.is017(currDevice.getRealType())){
							read017BpmData();
						}else{
							readBpmData();
						}
					}else if(isSSeriseHavaCheckIn()){
						readStepCheckin();
					}
					
					//017的读取方式与其他不同
					if(!WatchUtils.is017(currDevice.getRealType())){
						getDataEnd();
					}
				break;
				//5,读取数据完成
				case 4:
					//017读取小时文件
					if(WatchUtils.is017(currDevice.getRealType())){
						read017HourData();
						getDataEnd();
					}
				break;
				//6,获得日志条数
				case 5:
					// Steps 5 and 6 fetch activity logs only when offline and for C-series
					// devices; otherwise they pass without requests.
					if(!InterfaceFactory.isOnline() && WatchUtils.isCseries(currDevice.getRealType()) ){
						Log.i("devlog", "performSync 4 get activity size");
						getActivityTimeListDataSize();
					}
				break;
				//7, 获得日志数据
				case 6:
					if(!InterfaceFactory.isOnline() && WatchUtils.isCseries(currDevice.getRealType()) ){
						Log.i("devlog", "performSync 5 get detail activity");
						getActivityTimeListData();
					}
				break;
				default:
					callbackSuccess();
					return;
			}
			
			// The index advances before isBreak() is checked, so a break leaves flowIndex pointing
			// at the next step.
			flowIndex++;
			if(isBreak()){
				break;
			}
		}
		

	}
	
	//判断是否有Bpm
	private boolean isFSeriseHaveBPM(){
		return WatchUtils.isHavaBPM(currDevice.getRealType());
	}
	
	//判断支持Checkin的手表
	private boolean isSSeriseHavaCheckIn(){
		return WatchUtils.isHavaCheckIn(currDevice.getRealType());
	}
	
	
}

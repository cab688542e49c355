/*
 * Uploads an assisted-GPS file to the watch over Bluetooth on a worker thread and reports one
 * result to a callback. run() opens high-speed sync mode, which also yields the DeviceInfoPull the
 * upload depends on, then sends the file in 200-byte packets unless the device lacks AGPS support
 * or already has the same file, closes the mode and calls back. Each request goes through a
 * RetryRunner given this object as its IRetryCallback; resultFail sets the shared isFail flag,
 * which stops the packet loop and makes the reported result -1.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.protocbuf.entity.DeviceInfo;
import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.agpsaction.FileInfo;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.IRetryCallback;
import com.zalvelio.sportwatch.ble.util.RetryRunner;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.ToastUtil;

public class NewProtoAgpsSyncRunnable implements Runnable,IRetryCallback{
	private Object syncObj = new Object();
	private boolean isWoken = false;
	private boolean isFail = false;
	private OnBleRequestCallback<Integer> callback;
	/**
	 * 1 when the device already holds the latest file, 0 after an upload or when nothing was sent.
	 */
	private int resultInt = 0;
	public NewProtoAgpsSyncRunnable(OnBleRequestCallback<Integer> callback){
		this.callback = callback;
	}
	@Override
	public void run() {
		switchHighSpeedMode(true);
		syncAGPS();
		switchHighSpeedMode(false);
		callbackResult();
	}
	
	private void callbackResult(){
		if(callback!=null){
			// On failure both code and data are -1; otherwise code 0 and data resultInt.
			callback.onCallback(isFail?-1:0, isFail?-1:resultInt);
		}
		// Cleared so the result is reported at most once.
		callback =null;
	}
	
	/**
	 * Filled only by the opening mode switch; it stays null if that reply never set it.
	 */
	private DeviceInfo.DeviceInfoPull deviceInfoPull;
	/**
	 * Fields rather than locals, because each anonymous doInterface reads sendFileIndex at the
	 * moment it runs.
	 */
	private int sendDataIndex;
	private int sendFileIndex;
	private void switchHighSpeedMode(final boolean open) {
		new RetryRunner(NewProtoAgpsSyncRunnable.this) {			
			@Override
			protected void doInterface() {
				BluetoothLERequest.setE2SyncMode(open, new OnBleRequestCallback<DeviceInfo.DeviceInfoPull>() {
					@Override
					public void onCallback(int result, DeviceInfo.DeviceInfoPull data) {
						// Only the opening call's reply carries device info; the closing call must
						// not overwrite it.
						if(open){
							deviceInfoPull = data;
						}
						LogPrinter.i("Syncer 开启高速模式 result ："+(result==0));
						publish(result==0);
					}
				});
			}
		}.startRun();
	}
	
	private void syncAGPS(){
		// No device info means no version to compare against, so nothing is uploaded.
		if(deviceInfoPull==null)return;
		if(!deviceInfoPull.getIsSupportAgps()){
			return;
		}
		final int deviceAgpsTime = deviceInfoPull.getAgpsUpdateTime();
		
		LogPrinter.i("Syncer pushAGPSData deviceInfoPull :"+deviceInfoPull+",time :"+deviceAgpsTime);
		FileInfo fileInfo = AGPSFileManager.getInstance().loadFileInfo();
		if(fileInfo!=null){
			final int agpsTime = NumberUtils.getSecond(fileInfo.srcDownloadTime);
			// Equal times in seconds mean the watch already has this file, so the user is told and
			// no data is sent.
			if(deviceAgpsTime==agpsTime){
				LogPrinter.i("Syncer time == agpsTime return");
				resultInt = 1;
				ToastUtil.showToast(AppStudio.getInstance(), AppStudio.getInstance().getString(R.string.tv_agps_file_lastest));
				return;
			}
			byte[] agpsData = AGPSFileManager.getInstance().getAGPSFileData(deviceAgpsTime);
			LogPrinter.i("Syncer pushAGPSData deviceInfoPull deviceAgpsTime :"+deviceAgpsTime+", agpsTime:"+agpsTime+",agpsData is null :"+(agpsData==null));
			if(agpsData!=null){
				final int fullCrc = BleUtils.genCrc(agpsData);
				
				sendDataIndex = 0;
				sendFileIndex = 0;
				final int maxLen = 200;
				
				int packNum;
				// Ceiling division; e.g. 450 bytes give 450/200 = 2 remainder 50, so 3 packets of
				// 200, 200 and 50.
				if(agpsData.length%maxLen==0){
					packNum = agpsData.length/maxLen;
				}else{
					packNum = (agpsData.length/maxLen)+1;
				}
				while(sendDataIndex<agpsData.length){
					final byte[] data ;
					int readLen = Math.min(maxLen, agpsData.length-sendDataIndex);
					data = new byte[readLen];
					LogPrinter.i("Syncer pushAGPSData  sendFileIndex :"+sendFileIndex+",sendDataIndex :"+sendDataIndex+",fileLength :"+packNum+",agpsTime:"+agpsTime+",readLen :"+readLen);
					System.arraycopy(agpsData, sendDataIndex, data, 0, readLen);
					final int fileCount = packNum;
					final int currentReadLen = readLen;
					new RetryRunner(NewProtoAgpsSyncRunnable.this) {						
						@Override
						protected void doInterface() {
							// Each packet carries its index, the total count, the file time and a
							// CRC over the whole file, not just this slice.
							BluetoothLERequest.pushAGPSData(sendFileIndex, fileCount, agpsTime,
									data, 1, fullCrc, new OnBleRequestCallback<Boolean>() {
										@Override
										public void onCallback(int result, Boolean data) {
											LogPrinter.i("Syncer pushAGPSData result ："+(result==0)+", sendFileIndex :"+sendFileIndex+",sendDataIndex :"+sendDataIndex+",fileLength :"+fileCount+",agpsTime:"+agpsTime+",readLen :"+currentReadLen);
											publish(result==0);
										}
									});
						}
					}.startRun();
					// Stops at the first failed packet, leaving both indexes at the failed slice.
					if(isFail)return;
					sendDataIndex+=readLen;
					sendFileIndex++;
					
				}
				resultInt = 0;
			}
			
		}
		
		
	}
	
	
	
	@Override
	public void threadWait() {
		waitThread();
	}
	
	@Override
	public void threadWakeup() {
		wakeupThread();
	}
	
	@Override
	public void resultFail() {
		isFail = true;
	}
	
	@Override
	public void retryInterface() {
		
	}
	
	@Override
	public void callbackInterface() {
		
	}

	@Override
	public boolean canRetry() {
		return BLEManager.getInstance().isChannelWriteEnable();
	}
	

	
	private void waitThread(){
		try {
			synchronized (syncObj) {
				while (!isWoken) {
					// Looping on the flag covers spurious wakeups and wakeups sent before the
					// wait.
					syncObj.wait();
				}
				isWoken = false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void wakeupThread(){
		synchronized (syncObj) {
			isWoken = true;
	        syncObj.notify();
		}
	}
	
	

}

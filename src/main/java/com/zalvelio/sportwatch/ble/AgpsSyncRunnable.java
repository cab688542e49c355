/*
 * Pushes the phone's AGPS file to the watch over BLE as a fixed sequence of requests on the
 * calling thread: start, read the watch's AGPS timestamp, compare and send data, end, then report.
 * Each request is asynchronous, so every step issues it and blocks in waitThread until its
 * callback calls wakeupThread. isFail, set by any failing callback, stops the later data steps.
 * The callback gets -1 and -1 on failure; otherwise it gets 0 and resultInt, which is 1 when the
 * watch already has the same timestamp.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.agpsaction.FileInfo;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.IRetryCallback;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.ToastUtil;

public class AgpsSyncRunnable implements Runnable, IRetryCallback {
	
	private final Object syncObj = new Object();
	private boolean isWoken = false;
	private boolean isFail = false;
	private int resultInt = 0;
	/**
	 * -1 means the watch's timestamp was not read, which makes syncAGPS send nothing.
	 */
	private int deviceAgpsTime = -1;
	private OnBleRequestCallback<Integer> callback;
	
	public AgpsSyncRunnable(OnBleRequestCallback<Integer> callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		getDataStart();
		getAGPSTimestamp();
		syncAGPS();
		// The start and end requests are sent even when a step in between failed.
		getDataEnd();
		callbackResult();
	}

	private void callbackResult() {
		// 0:数据同步并且未达最新; 1:已经是最新数据; -1:图库不可用
		if(callback != null) {
			// With no file info or no file data, isFail stays false and resultInt stays 0, so the
			// report is 0 although nothing was sent.
			callback.onCallback(isFail ? -1 : 0, isFail ? -1 : resultInt);
		}
		// Clearing the callback makes a second call deliver nothing.
		callback = null;
	}
	
	/**
	 * 获取数据开始
	 */
	private void getDataStart() {
		BluetoothLERequest.getGpsFileStart(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				wakeupThread();
			}
		});
		waitThread();
	}
	
	/**
	 * 获取数据结束
	 */
	private void getDataEnd() {
		BluetoothLERequest.getGpsFileEnd(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				wakeupThread();
			}
		});
		waitThread();
	}
	
	/**
	 * 获取图库时间戳信息
	 */
	private void getAGPSTimestamp() {
		BluetoothLERequest.getAGPSTimestamp(new OnBleRequestCallback<Integer>() {
			@Override
			public void onCallback(int status, Integer result) {
				LogPrinter.i("Syncer getAGPSTimestamp result ：" + (status == 0) + ", result :" + result);
				// A failed read or a result of -1 leaves deviceAgpsTime at -1, so syncAGPS sends
				// nothing and the run reports -1.
				if(status == 0 && result != -1) {
					deviceAgpsTime = result;
				} else {
					isFail = true;
				}
				wakeupThread();
			}
		});
		waitThread();
	}
	
	private void writeAGPSTimestamp(final int agpsTime, int packNum, int sumLength) {
		BluetoothLERequest.writeAGPSInfo(agpsTime, packNum, sumLength, new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean result) {
				LogPrinter.i("Syncer writeAGPSTimestamp result ：" + (status == 0) + ", result :" + result);
				isFail = status != 0;
				wakeupThread();
			}
		});
		waitThread();
	}

	/**
	 * 同步图库Android端实现
	 */
	private void syncAGPS() {
		if(!isFail && deviceAgpsTime != -1) {
			FileInfo fileInfo = AGPSFileManager.getInstance().loadFileInfo();
			if(fileInfo != null) {
				// The download time of the stored file is turned into the form compared with the
				// watch's timestamp.
				int agpsTime = NumberUtils.getSecond(fileInfo.srcDownloadTime);
				// Equal timestamps send nothing and report 1.
				if(deviceAgpsTime == agpsTime) {
					LogPrinter.i("Syncer time == agpsTime return");
					resultInt = 1;
					ToastUtil.showToast(AppStudio.getInstance(), AppStudio.getInstance().getString(R.string.tv_agps_file_lastest));
				} else {
					// The file data is requested using the watch's current timestamp.
					byte[] agpsData = AGPSFileManager.getInstance().getAGPSFileData(deviceAgpsTime);
					LogPrinter.i("Syncer pushAGPSData Device agpsTime :" + deviceAgpsTime + ", agpsTime:" + agpsTime +",agpsData is null :" + (agpsData == null));
					if(agpsData != null) {
						int allLength = agpsData.length;
						// Packet count is the length divided by 256, rounded up; for example, 600
						// bytes gives 2 with 88 left over, so 3 packets.
						int packNum = agpsData.length % 256 == 0 ? (agpsData.length / 256) : (agpsData.length / 256 + 1);
						// The header with the new timestamp, packet count and total length must
						// succeed before any data packet is sent.
						writeAGPSTimestamp(agpsTime, packNum, allLength);
						if(!isFail) {
							// 每个包长度256.
							int sendFileIndex = 0;
							int sendDataIndex = 0;
							while(sendDataIndex < allLength) {
								// Every packet is 256 bytes except possibly the last; 600 bytes go
								// as 256, 256 and 88.
								int readLen = Math.min(256, allLength - sendDataIndex);
								byte[] data = new byte[readLen];
								LogPrinter.i("Syncer pushAGPSData " + " sendFileIndex :" + sendFileIndex + ",sendDataIndex :" + sendDataIndex + 
										",allLength :" + allLength + ",agpsTime:" + agpsTime + ",readLen :" + readLen);
								System.arraycopy(agpsData, sendDataIndex, data, 0, readLen);
								BluetoothLERequest.writeAGPSData(sendFileIndex, data, new OnBleRequestCallback<Boolean>() {
									@Override
									public void onCallback(int status, Boolean result) {
										LogPrinter.i("Syncer writeAGPSData result ：" + (status == 0));
										isFail = status != 0;
										wakeupThread();
									}
								});
								waitThread();
								// A failed packet ends the transfer at once; isFail makes the
								// report -1.
								if(isFail) {
									return;
								}
								sendDataIndex += readLen;
								sendFileIndex ++;
							}
							resultInt = 0;
						}
					}
				}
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
	public void retryInterface() {
	}
	
	@Override
	public void callbackInterface() {
	}
	
	@Override
	public void resultFail() {
		// Marks the run failed, which stops any later data steps and makes the report -1.
		isFail = true;
	}

	@Override
	public boolean canRetry() {
		// A retry is allowed only while the BLE channel is writable.
		return BLEManager.getInstance().isChannelWriteEnable();
	}
	
	private void waitThread() {
		try {
			synchronized (syncObj) {
				while (!isWoken) {
					syncObj.wait();
				}
				// Clearing the flag makes each wakeup release exactly one wait, and a wakeup that
				// arrives before the wait is kept.
				isWoken = false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void wakeupThread() {
		synchronized (syncObj) {
			isWoken = true;
			syncObj.notify();
		}
	}
}

/*
 * Pushes a logged-in user's settings to a connected watch over BLE as a chain of steps, each chain
 * running on a pooled worker submitted through HttpEnvironment. A worker walks an integer action
 * counter through a switch, where each case sends one asynchronous BluetoothLERequest call whose
 * callback either wakes the worker or marks the chain ended. The worker blocks on a private
 * monitor between steps. Start, progress and end notices are posted to BLEManager's handler, so
 * listeners run there and not on the worker. syncTime stores the device type code in the static
 * watchTypeHolder, which the G-series chain reads in its step 4. Each boolean method returns true
 * as soon as its task is submitted, before any step runs.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class BluetoothLERequestExt {

	/**
	 * Passed to the S and G chains; their final handler post calls onGpsOpen in place of
	 * listener.onEnd when their isGpsOpenFail flag is true.
	 */
	public static interface OnGpsOpenListener {
		public void onGpsOpen();
	}
	
	/**
	 * Delegates straight to the AGPSFileManager singleton, which reports its result through the
	 * given callback.
	 */
	protected static void syncAgps(OnBleRequestCallback<Integer> onBleRequestCallback) {
		AGPSFileManager.getInstance().startSyncAgps(onBleRequestCallback);
	}
	
	/**
	 * Written by syncTime once getDeviceTypeCode succeeds, and read by step 4 of the G-series
	 * chain; it stays null until such a call succeeds.
	 */
	private static WatchTypeHolder watchTypeHolder = null;
	
	protected static boolean syncPersonRemind(final LoginEntity loginEntity, final OnBleProgressListener listener) {
		//将Runnable放入线程池
		HttpEnvironment.getInstance().submit(new Runnable(){
			// Monitor shared by the worker thread, which waits on it, and the BLE callbacks, which
			// notify it when a step finishes.
			private Object syncObj = new Object();
			// Set only when the counter reaches the default case, meaning all six steps succeeded;
			// it is the value later passed to onEnd.
			private boolean isSuccess = false;
			// Set by callbackFail or by reaching the default case; the loop exits after the pass
			// in which it becomes true.
			private boolean isEnd = false;
			// Filled by the readWatchTime callback in step 0 and left null if that read fails.
			private TimeHolder timeHolder;
			
			@Override
			public void run() {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}
					
				});
				UserExtend userExtend = loginEntity.getUserExtend();
				
				// Step index: 0 time, 1 call and loss reminders, 2 alarm, 3 sedentary, 4 birthday,
				// 5 hourly chime, 6 or more done.
				int action = 0;
				while (!isEnd) {
					boolean needWait = true;
					
					switch (action) {
					case 0:
						BluetoothLERequest.readWatchTime(new OnBleRequestCallback<TimeHolder>(){

							@Override
							public void onCallback(int status, TimeHolder t) {
								if (status == 0) {
									timeHolder = t;
								}else {
									callbackFail();
								}
								wakeupThread();
							}
						});
						// The read callback wakes the worker on both success and failure, so this
						// wait always returns once the read completes.
						waitThread();
						callbackProgress(0.1f);
						if (timeHolder != null) {
							boolean needSet = true;
							try {
								String time = timeHolder.getTime();
								// The watch reports its clock as yyMMddHHmmss; an unparsable
								// string throws into the catch below, which forces a set.
								Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);
								// Example: watch 10:00:00, phone 10:00:00.600 gives a gap of 600
								// ms, under 1000, so no set is needed on that ground.
								if(Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime()) < 1000) {
									needSet = false;
								}
								Integer secound = Integer.parseInt(BleUtils.getFormatter("ss").format(date));
								if (!timeHolder.isTimeNor() || needSet) {
									//当表时间不对的时候，此事手表时间处于临界区的时候需要等待。
									if (secound >= 50 && secound <= 60) {
										// Waits until just past the next minute boundary. For
										// example, second 55 gives 60 - 55 + 2 = 7 one-second
										// sleeps, while progress climbs from 0.1 + 1/7 * 0.5 to
										// 0.6 of a step.
										int sleep = 60 - secound + 2;
										for (int i = 0; i < sleep; i++) {
											callbackProgress(0.1f + ((i + 1) / (float)sleep * 0.5f));
											Thread.sleep(1 * 1000);
										}
									}
								}
							} catch (Exception e) {
								// Any failure here, including an interrupted sleep, falls back to
								// setting the time.
								needSet = true;
							}
							callbackProgress(0.8f);
							// No request is sent only when the watch flags its time as normal and
							// it is within tolerance; otherwise userSetTime runs and the loop tail
							// waits for its callback.
							if (timeHolder.isTimeNor() && !needSet) {
								needWait = false;
							}else {
								BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}});
							}
						}else {
							// timeHolder is null only after a failed read, which already set
							// isEnd, so nothing remains to wait for.
							needWait = false;
						}
						break;	
					case 1:
						BluetoothLERequest.userOpenCall(UserExtend.isOpen(userExtend.getHasIncomingCall()), new OnBleRequestCallback<Boolean>(){

							@Override
							public void onCallback(int status, Boolean t) {
								if (status == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}
							
						});							
						
						//判断是C系列才设置丢失提醒
						BluetoothDeviceSearchResult result = BLEManager.getInstance().getBluetoothDeviceSearchResult();
						// The loss reminder goes only to C-series devices. This inner wait
						// consumes the incoming-call callback first, so the two requests never
						// overlap and the loop-tail wait belongs to the second one.
						if (result != null && WatchUtils.isCseries(result.getRealType())) {
							waitThread();
							BluetoothLERequest.userLostRemind(UserExtend.isOpen(userExtend.getHasLostRemind()), new OnBleRequestCallback<Boolean>(){

								@Override
								public void onCallback(int status, Boolean t) {
									if (status == 0) {
										wakeupThread();
									} else {
										callbackFail();
									}
								}
								
							});	
						}
						break;
					case 2:
						BluetoothLERequest.userSetClock(UserExtend.isOpen(userExtend.getHasAlarmClock()),
								userExtend.getTimeAlarmClock(),
								new OnBleRequestCallback<Boolean>(){

							@Override
							public void onCallback(int status, Boolean t) {
								if (status == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}
							
						});		
						break;
					case 3:
						BluetoothLERequest.setSeatNotify(UserExtend.isOpen(userExtend.getHasSedentary()), 
								userExtend.getTimeSedentaryStart(), 
								userExtend.getTimeSedentaryEnd(), new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
									
								});
						break;
					case 4:
						// Sent unchanged if the stored birthday cannot be parsed.
						String time = "00:00:00:00";
						SimpleDateFormat fromFormat = BleUtils.getFormatter("MM/dd HH:mm");
						SimpleDateFormat formatter = BleUtils.getFormatter("MM:dd:HH:mm");
						try {
							Date date = fromFormat.parse(userExtend.getTimeBirthdayClock());
							// Example: a stored "03/14 08:30" becomes "03:14:08:30".
							time = formatter.format(date);
							LogPrinter.i("birthday time :" + time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						BluetoothLERequest.userSetBirthdayClock(UserExtend.isOpen(userExtend.getHasBirthdayClock()),
								time,
								new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
									
								});
						break;
					case 5:
						BluetoothLERequest.userOpenGiveTime(UserExtend.isOpen(userExtend.getHasHourRemind()), 
								new OnBleRequestCallback<Boolean>(){

							@Override
							public void onCallback(int status, Boolean t) {
								if (status == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}
						});
						break;
					default:
						isSuccess = true;
						break;
					}
					
					// On a normal step the worker waits for that step's callback, unless the step
					// cleared needWait, and then advances. If a callback called callbackFail,
					// isEnd is already true, so the loop stops after this pass with isSuccess
					// false.
					if (!isSuccess) {
						if (needWait) {
							waitThread();
						}
						action++;
					}else {
						isEnd = true;
					}
					// Reports whole-step progress, for example 3 after step 2 maps to 3 * 100 / 6
					// = 50 percent.
					callbackProgress(action);
				}
				// Posted after the loop on both paths, so listener gets onEnd(true) only after
				// every step succeeded.
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onEnd(isSuccess);
						}			
					}
				});
			}
			
			// Converts a step count to a percentage of six steps, capped at 100 and truncated. For
			// example, 0.8 gives 13 and 6 gives 100; fractional values show progress inside step
			// 0.
			private void callbackProgress(final float action) {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((action * 100f / 6f) > 100f ? 100f : (action * 100f / 6f)));
						}		
					}
				});
			}

			// Waking the worker after setting isEnd lets a blocked waitThread return so the loop
			// can exit.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}
			
			// Latches a wake that arrives before the worker starts waiting, so that wake is not
			// lost.
			private boolean woken = false;
			
			private void waitThread() {
				try {
					synchronized (syncObj) {
						// The loop guards against spurious wakeups. Clearing the flag afterwards
						// makes each wake release exactly one wait.
						while (!woken) {
							syncObj.wait();
						}
						woken = false;
					}
				} catch (InterruptedException e) {
					// An interrupt is printed and the method returns, so the step goes on as if it
					// had been woken.
					e.printStackTrace();
				}
			}
			
			private void wakeupThread() {
				synchronized (syncObj) {
					woken = true;
					syncObj.notify();
				}
			}
		});
		return true;
	}
	
	/**
	 * Runs two dependent requests in order, setting the watch time and then reading the device
	 * type code, each one waiting for its callback. A failure ends the task quietly, since no
	 * listener is involved.
	 */
	protected static boolean syncTime() {
		HttpEnvironment.getInstance().submit(new Runnable(){
			private Object syncObj = new Object();
			private TimeHolder timeHolder;
			private boolean isFail = false;
			private boolean woken = false;
			
			@Override
			public void run() {
				//1.set time
				BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>(){

					@Override
					public void onCallback(int status, Boolean t) {
						if (status == 0) {
							// The toast is shown from the callback, before the worker is released.
							ToastUtil.showToastRes(AppStudio.getInstance(), R.string.set_time_success);
							wakeupThread();
						} else {
							callbackFail();
						}						
					}});
				waitThread();
				// isFail is set by callbackFail before it wakes the worker, so it is already
				// visible here.
				if (isFail) return;
				
				//2.get typecode
				BluetoothLERequest.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>(){

					@Override
					public void onCallback(int status, WatchTypeHolder t) {
						if (status == 0) {
							// Cached for later G-series syncs and also broadcast through
							// CommandReceiver to other parts of the app.
							watchTypeHolder = t;
							CommandReceiver.sendBroadcastWatchTypeHolder(t);
							wakeupThread();
						} else {
							callbackFail();
						}						
					}
				});
				waitThread();
				if (isFail) return;
				
				//3.sync data.
				if (timeHolder != null && !timeHolder.isTimeNor()) {
				    BLEManager.getInstance().startSync(new OnSyncProgressListener(){

						@Override
						public void onSync(int state, int progress, String msg) {
						}

						@Override
						public void onSyncFail(int step, String msg) {
						}				    
				    });
				}
			}
			
			// Same latched-flag wait as in syncPersonRemind: a wake from a callback that finishes
			// before this call is kept in woken.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!woken) {
							syncObj.wait();
						}
						woken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			private void wakeupThread() {
				synchronized (syncObj) {
					woken = true;
					syncObj.notify();
				}
			}
			private void callbackFail() {
				isFail = true;
				wakeupThread();
			}
		});
		return true;
	}
	
	//S系列手表
	protected static boolean syncSseriesSportPlan(final LoginEntity loginEntity, final OnBleProgressListener listener, final OnGpsOpenListener gpsOpenListener) {
		//将Runnable放入线程池
		HttpEnvironment.getInstance().submit(new Runnable(){
			// Monitor for this S-series chain of steps: 0 time, 1 sport plan time, 2 sport target,
			// then done at 3.
			private Object syncObj = new Object();
			private boolean isSuccess = false;
			private boolean isEnd = false;
			// Equals the number of steps, so reaching the default case reports 100 percent.
			private final int SUCCESS_INDEX = 3; //S系列进度条的最大值。
			private boolean isGpsOpenFail = false;
			private TimeHolder timeHolder;
			
			@Override
			public void run() {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}
					
				});
				UserExtend userExtend = loginEntity.getUserExtend();
				
				int action = 0;
				
				// Reset at the start of each run; the final post picks gpsOpenListener over
				// listener only while this flag is true.
				isGpsOpenFail = false;
				while (!isEnd) {
					boolean needWait = true;
					
					switch (action) {
					case 0:
						BluetoothLERequest.readWatchTime(new OnBleRequestCallback<TimeHolder>(){

							@Override
							public void onCallback(int status, TimeHolder t) {
								if (status == 0) {
									timeHolder = t;
								}else {
									callbackFail();
								}
								wakeupThread();
							}
						});
						waitThread();
						// On a failed read the step stops here and clears needWait, since the
						// failure path has already signalled.
						if (isEnd) { //读取手表时间失败
							needWait = false;
							break;
						}
						
						callbackProgress(0.1f);
						if (timeHolder != null) {
							boolean needSet = true;
							try {
								String time = timeHolder.getTime();
								Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);
								// The S series accepts up to 5000 ms of drift, where the other
								// chains accept 1000 ms.
								if(Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime()) < 5000) {
									needSet = false;
								}
								Integer secound = Integer.parseInt(BleUtils.getFormatter("ss").format(date));
								if (!timeHolder.isTimeNor() || needSet) {
									//当表时间不对的时候，此事手表时间处于临界区的时候需要等待。
									if (secound >= 50 && secound <= 60) {
										int sleep = 60 - secound + 2;
										for (int i = 0; i < sleep; i++) {
											callbackProgress(0.1f + ((i + 1) / (float)sleep * 0.5f));
											Thread.sleep(1 * 1000);
										}
									}
								}
							} catch (Exception e) {
								needSet = true;
							}
							
							callbackProgress(0.8f);
							if (timeHolder.isTimeNor() && !needSet) {
								needWait = false;
							}else {
								BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}});
							}
						}else {
							needWait = false;
						}
						break;
					case 1:
						BluetoothLERequest.setSportTime(UserExtend.isOpen(userExtend.getHasSportPlan()),
								userExtend.getTimeSportPlan(),
								new OnBleRequestCallback<Boolean>(){
									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
						});
						break;
					case 2:
						BluetoothLERequest.setSportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()), 
								userExtend.getTargetMetre().intValue() / 1000f + "",
								userExtend.getTargetStep(), 
								new OnBleRequestCallback<Boolean>(){
									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
								});
						break;
					default:
						isSuccess = true;
						break;
					}
					
					if (!isSuccess) {
						if (needWait) {
							waitThread();
						}
						action++;
					}else {
						isEnd = true;
					}
					callbackProgress(action);
				}
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (isGpsOpenFail && gpsOpenListener != null) {
							gpsOpenListener.onGpsOpen();
						}else if (listener != null) {
							listener.onEnd(isSuccess);
						}
					}
				});
			}
			
			private void callbackProgress(final float action) {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							// Example with three steps: 0.8 maps to 26, and 3 maps to 100.
							listener.onProgress((int) ((action * 100f / SUCCESS_INDEX) > 100f ? 100f : (action * 100f / SUCCESS_INDEX)));
						}		
					}
				});
			}

			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}
			
			// No flag is kept here, so this returns only for a notify that arrives after the wait
			// has begun.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						syncObj.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			private void wakeupThread() {
				synchronized (syncObj) {
					syncObj.notify();
				}
			}
		});
		return true;
	}
	
	//G系列手表
	protected static boolean syncGseriseSportPlan(final LoginEntity loginEntity, final boolean needSynAltitues, final OnBleProgressListener listener, final OnGpsOpenListener gpsOpenListener) {
		//将Runnable放入线程池
		HttpEnvironment.getInstance().submit(new Runnable(){
			// Monitor for this G-series chain: 0 time, 1 sport plan, 2 sport target, 3 pace range,
			// 4 lap or 1 km reminder, 5 altitude, 6 sport type, then done at 7.
			private Object syncObj = new Object();
			private boolean isSuccess = false;
			private boolean isEnd = false;
			// Equals the step count; for example, 0.8 maps to 11 percent and 7 maps to 100.
			private final int SUCCESS_INDEX = 7; //G系列进度条的最大值。
			private boolean isGpsOpenFail = false;
			private TimeHolder timeHolder;
			
			@Override
			public void run() {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}
					
				});
				UserExtend userExtend = loginEntity.getUserExtend();
				
				int action = 0;
				
				isGpsOpenFail = false;
				while (!isEnd) {
					boolean needWait = true;
					
					switch (action) {
					case 0:
						BluetoothLERequest.readWatchTime(new OnBleRequestCallback<TimeHolder>(){

							@Override
							public void onCallback(int status, TimeHolder t) {
								if (status == 0) {
									timeHolder = t;
								}else {
									callbackFail();
								}
								wakeupThread();
							}
						});
						waitThread();
						if (isEnd) { //读取手表时间失败
							needWait = false;
							break;
						}
						
						callbackProgress(0.1f);
						if (timeHolder != null) {
							boolean needSet = true;
							try {
								String time = timeHolder.getTime();
								Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);
								// Tolerance of 1000 ms, the same as in syncPersonRemind.
								if(Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime()) < 1000) {
									needSet = false;
								}
								Integer secound = Integer.parseInt(BleUtils.getFormatter("ss").format(date));
								if (!timeHolder.isTimeNor() || needSet) {
									//当表时间不对的时候，此事手表时间处于临界区的时候需要等待。
									if (secound >= 50 && secound <= 60) {
										int sleep = 60 - secound + 2;
										for (int i = 0; i < sleep; i++) {
											callbackProgress(0.1f + ((i + 1) / (float)sleep * 0.5f));
											Thread.sleep(1 * 1000);
										}
									}
								}
							} catch (Exception e) {
								needSet = true;
							}
							
							callbackProgress(0.8f);
							if (timeHolder.isTimeNor() && !needSet) {
								needWait = false;
							}else {
								BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}});
							}
						}else {
							needWait = false;
						}
						break;
					case 1:
						BluetoothLERequest.setSportTime(UserExtend.isOpen(userExtend.getHasSportPlan()),
								userExtend.getTimeSportPlan(),
								new OnBleRequestCallback<Boolean>(){
									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
						});
						break;
					case 2:
						BluetoothLERequest.setSportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()), 
								userExtend.getTargetMetre().intValue() / 1000f + "",
								userExtend.getTargetStep(), 
								new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
								});
						break;
					case 3:
						BluetoothLERequest.userSetSpeed(UserExtend.isOpen(userExtend.getHasPaceRemind()),
								(int)DataUtils.getSpeedForPace(userExtend.getTimePaceMax()), 
								(int)DataUtils.getSpeedForPace(userExtend.getTimePaceMin()), 
								new OnBleRequestCallback<Boolean>(){

									@Override
									public void onCallback(int status, Boolean t) {
										LogPrinter.i("action 3 userSetSpeed callback status :" + status);
										if (status == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}
								});
						break;
					case 4:
						// Uses the type cached by syncTime. When it is null or not TYPE_NEW_C, the
						// device gets the 1 km pace reminder stored in ShareData instead of
						// auto-lap settings.
						if (watchTypeHolder != null && watchTypeHolder.getType() == WatchTypeHolder.TYPE_NEW_C) {
							UserExtend setting = loginEntity.getUserExtend();
							BluetoothLERequest.userSetAutoKMCheckin(UserExtend.isOpen(setting.getHasAutoLap()),setting.getAutoLap(),
									new OnBleRequestCallback<Boolean>(){

										@Override
										public void onCallback(int status, Boolean t) {
											if (status == 0) {
												wakeupThread();
											} else {
												callbackFail();
											}
										}});
						}else {
							boolean remind = ShareData.getKMPaceRemind(BLEManager.getApplication());
							BluetoothLERequest.userSet1KMRemind(remind, new OnBleRequestCallback<Boolean>(){

								@Override
								public void onCallback(int status, Boolean t) {
									if (status == 0) {
										wakeupThread();
									} else {
										callbackFail();
									}
								}
								
							});
						}
						break;
					case 5:
						BluetoothDeviceSearchResult result = BLEManager.getInstance().getBluetoothDeviceSearchResult();
						boolean syncAltitues = false;
						// Altitude is sent only when the device search result is known, isNoneAsl
						// is false for it, and the caller asked for it; otherwise the step is
						// skipped with no wait.
						if (result != null && ! WatchUtils.isNoneAsl(result)) {
							syncAltitues = needSynAltitues;
						}
						
						if (syncAltitues) {
							BluetoothLERequest.userSetAltitute(userExtend.getAltitude(), new OnBleRequestCallback<Boolean>(){

								@Override
								public void onCallback(int status, Boolean t) {
									if (status == 0) {
										wakeupThread();
									} else {
										callbackFail();
									}
								}
								
							});
						}else {
							needWait = false;
						}
						break;
					case 6:
						// getSportType must hold a decimal integer string; Integer.parseInt throws
						// on anything else.
						BluetoothLERequest.userSetSportType(Integer.parseInt(userExtend.getSportType()), new OnBleRequestCallback<Boolean>(){

							@Override
							public void onCallback(int status, Boolean t) {
								if (status == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}
						});
						break;
					default:
						isSuccess = true;
						break;
					}
					
					if (!isSuccess) {
						if (needWait) {
							waitThread();
						}
						action++;
					}else {
						isEnd = true;
					}
					
					// Logs the index of the step about to run next, or 7 once the chain has
					// finished.
					LogPrinter.i("action :" + action);
					callbackProgress(action);
				}
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (isGpsOpenFail && gpsOpenListener != null) {
							gpsOpenListener.onGpsOpen();
						}else if (listener != null) {
							listener.onEnd(isSuccess);
						}
					}
				});
			}
			
			private void callbackProgress(final float action) {
				BLEManager.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((action * 100f / SUCCESS_INDEX) > 100f ? 100f : (action * 100f / SUCCESS_INDEX)));
						}		
					}
				});
			}

			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}
			
			// Like the S-series version, this needs the callback's notify to arrive after the wait
			// has begun.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						syncObj.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// notify wakes the single worker thread that waits on this monitor.
			private void wakeupThread() {
				synchronized (syncObj) {
					syncObj.notify();
				}
			}
		});
		return true;
	}
}

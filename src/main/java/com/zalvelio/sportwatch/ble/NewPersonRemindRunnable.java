/*
 * Pushes a new user's reminder settings to the watch as a fixed series of Bluetooth writes on a
 * worker thread: the time, two alarms, the sedentary window and a birthday clock. run() walks
 * flowIndex through a switch, and each step wraps one BluetoothLERequest in a RetryRunner that is
 * given this object as its IRetryCallback. threadWait and threadWakeup park and release the worker
 * on syncObj. Listener events are posted to BLEManager's handler rather than called on the worker.
 * A failed write or a closed write channel ends the loop with isSuccess false.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.IRetryCallback;
import com.zalvelio.sportwatch.ble.util.RetryRunner;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPersonRemindRunnable implements Runnable,IRetryCallback{
	private OnBleProgressListener listener;
	private Object syncObj = new Object();
	/**
	 * Set by wakeupThread and cleared by waitThread, so a wakeup that arrives before the wait is
	 * kept rather than lost.
	 */
	private boolean isWoken = false;
	private boolean isSuccess = false;
	/**
	 * Loop exit flag, set either after a pass by the decision at the bottom of the loop or at any
	 * time by callbackFail.
	 */
	private boolean isEnd = false;
	private LoginEntity loginEntity;
	public NewPersonRemindRunnable(LoginEntity loginEntity,OnBleProgressListener listener){
		this.loginEntity = loginEntity;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null){
					listener.onStart();
				}
			}
		});
		final UserExtend userExtend = loginEntity.getUserExtend();
		//进入sync流程
		int flowIndex = 0;
		// Each pass runs one step, then decides whether to advance or stop.
		while(!isEnd){
			switch (flowIndex) {
				//1,写时区时间
				case 0:
					new RetryRunner(NewPersonRemindRunnable.this) {	
						@Override
						protected void doInterface() {
							BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>() {
								@Override
								public void onCallback(final int result, final Boolean data) {
									publish(result==0);
								}
							});
						}
					}.startRun();
				break;
				// Step 1 sends nothing and only moves the index on, so reported progress goes 20
				// then 40 with no write in between.
				case 1:
				break;
				//2,将闹钟信息
				case 2:
					List<AlarmEntity> alarmEntityList = new ArrayList<AlarmEntity>();
					AlarmEntity sportAlarm = new AlarmEntity();
					sportAlarm.setEnable(UserExtend.isOpen(userExtend.getHasSportPlan()));
					// The colon is stripped before sending, e.g. "07:30" becomes "0730".
					sportAlarm.setTime(userExtend.getTimeSportPlan().replace(":", ""));
					alarmEntityList.add(sportAlarm);
					
					AlarmEntity clockAlarm =  new AlarmEntity();
					clockAlarm.setEnable(UserExtend.isOpen(userExtend.getHasAlarmClock()));
					clockAlarm.setTime(userExtend.getTimeAlarmClock().replace(":", ""));
					alarmEntityList.add(clockAlarm);
					
					final List<AlarmEntity> alarmEntityListFinal = alarmEntityList;
					new RetryRunner(NewPersonRemindRunnable.this) {	
						@Override
						protected void doInterface() {
							BluetoothLERequest.userSetE2Clock(alarmEntityListFinal, new OnBleRequestCallback<Boolean>() {									
								@Override
								public void onCallback(final int result, final Boolean data) {
									publish(result==0);
								}
							});
						}
					}.startRun();
				break;
				//3,将久坐信息
				case 3:
					new RetryRunner(NewPersonRemindRunnable.this) {	
						@Override
						protected void doInterface() {
							BluetoothLERequest.setSeatNotify(UserExtend.isOpen(userExtend.getHasSedentary()), 
									userExtend.getTimeSedentaryStart(),
									userExtend.getTimeSedentaryEnd(),  
									new OnBleRequestCallback<Boolean>() {
										@Override
										public void onCallback(final int result, final Boolean data) {
											publish(result==0);
										}
									});
						}
					}.startRun();
				break;
				//4,将生日信息传入
				case 4:
					// Sent unchanged if the stored birthday cannot be parsed.
					String time = "00:00:00:00";
                    SimpleDateFormat inputFormat = BleUtils.getFormatter("MM/dd HH:mm");  
                    SimpleDateFormat outputFormat = BleUtils.getFormatter("MM:dd:HH:mm");  
                    try {  
                        // Example: "03/15 08:30" parses and is reformatted to "03:15:08:30".
                        Date birthday = inputFormat.parse(userExtend.getTimeBirthdayClock());  
                        time = outputFormat.format(birthday);  
                        LogPrinter.i("birthday time :"+time);  
                    } catch (ParseException e) {  
                        e.printStackTrace();  
                    }   
					final String birthdayTime = time;
					new RetryRunner(NewPersonRemindRunnable.this) {	
						@Override
						protected void doInterface() {
							BluetoothLERequest.userSetBirthdayClock(UserExtend.isOpen(userExtend.getHasBirthdayClock()), birthdayTime,
									new OnBleRequestCallback<Boolean>() {
										@Override
										public void onCallback(final int result, final Boolean data) {
											publish(result==0);
										}
									});
						}
					}.startRun();
				break;
				//5,结束 
				default:
					// Reached once flowIndex is 5; success stops the index from growing.
					isSuccess = true;
				break;
				
			}
			
			// Advance only while no success is set and the channel is writable. After
			// callbackFail, isEnd is already true, so the loop still exits with isSuccess false.
			if(!isSuccess && canRetry()){
				flowIndex++;
			}else{
				isEnd = true;
			}
			// The index passed here is the next step, so progress reports completed steps; on the
			// success pass it is 5, giving 100.
			callbackProgress(flowIndex);
			
		}
		
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null){
					// onEnd runs on the handler after the loop, so it reads the final isSuccess.
					listener.onEnd(isSuccess);
				}
			}
		});
	}
	
	/**
	 * A float parameter makes the division fractional before the cast; e.g. index 3 gives 3*100/5
	 * = 60, and anything past 5 is capped at 100.
	 */
	private void callbackProgress(final float flowIndex){
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null){
					listener.onProgress((int) (flowIndex*100/5>100?100:flowIndex*100/5));
				}
			}
		});
	}
	
	/**
	 * Marks the end and releases a waiting worker so the loop can observe it.
	 */
	private void callbackFail(){
		isEnd = true;
		wakeupThread();
	}
	
	private void waitThread(){
		try {
			synchronized (syncObj) {
				// Looping on the flag guards against spurious wakeups. An interrupt returns early
				// without clearing it.
				while (!isWoken) {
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
		callbackFail();
	}

	/**
	 * 101 and 102 lie outside the 0–100 range used for step progress.
	 */
	@Override
	public void retryInterface() {
		listener.onProgress(101);
	}

	@Override
	public void callbackInterface() {
		listener.onProgress(102);
	}

	/**
	 * A closed write channel stops the flow at the next loop decision.
	 */
	@Override
	public boolean canRetry() {
		return BLEManager.getInstance().isChannelWriteEnable();
	}
}

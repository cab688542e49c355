/*
 * Writes a user's sport-plan settings to the watch in four Bluetooth steps on a worker thread: the
 * time, two alarms for the sport plan and the alarm clock, the sport target and a heart-rate
 * warning range. run() advances flowIndex through a switch. Each step wraps one request in a
 * RetryRunner given this object as its IRetryCallback. Start, progress and end events are posted
 * to the listener via BLEManager's handler. The flow ends with isSuccess true after step 3, or
 * earlier with false when the write channel closes or resultFail sets isEnd.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.util.IRetryCallback;
import com.zalvelio.sportwatch.ble.util.RetryRunner;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;

import java.util.ArrayList;
import java.util.List;

public class SportPlanRunnable implements Runnable,IRetryCallback{
	private OnBleProgressListener listener;
	private Object syncObj = new Object();
	private boolean isWoken = false;
	private boolean isSuccess = false;
	private boolean isEnd = false;
	private LoginEntity loginEntity;
	public SportPlanRunnable(LoginEntity loginEntity,OnBleProgressListener listener){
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
		// One step per pass; the decision after the switch picks the next step or stops.
		while(!isEnd){
			switch (flowIndex) {
				//1,写时区时间
				case 0:
					new RetryRunner(SportPlanRunnable.this) {	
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
					
				//2,将闹钟信息
				break;
				case 1:
					List<AlarmEntity> alarmEntityList = new ArrayList<AlarmEntity>();
					AlarmEntity sportAlarm = new AlarmEntity();
					sportAlarm.setEnable(UserExtend.isOpen(userExtend.getHasSportPlan()));
					// Times lose their colon, e.g. "06:45" is sent as "0645".
					sportAlarm.setTime(userExtend.getTimeSportPlan().replace(":", ""));
					alarmEntityList.add(sportAlarm);
					
					AlarmEntity clockAlarm =  new AlarmEntity();
					clockAlarm.setEnable(UserExtend.isOpen(userExtend.getHasAlarmClock()));
					clockAlarm.setTime(userExtend.getTimeAlarmClock().replace(":", ""));
					alarmEntityList.add(clockAlarm);
					
					final List<AlarmEntity> alarmEntityListFinal = alarmEntityList;
					new RetryRunner(SportPlanRunnable.this) {	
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
					
				//3,将运动目标信息
				break;
				case 2:
					new RetryRunner(SportPlanRunnable.this) {	
						@Override
						protected void doInterface() {
							// Both distance and step targets are sent together with the one on/off
							// switch.
							BluetoothLERequest.setE2SportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()), 
									userExtend.getTargetMetre(), userExtend.getTargetStep(), new OnBleRequestCallback<Boolean>() {
										@Override
										public void onCallback(final int result, final Boolean data) {
											publish(result==0);
										}
									});
						}
					}.startRun();
				break;
				case 3:
					new RetryRunner(SportPlanRunnable.this) {	
						@Override
						protected void doInterface() {
							boolean isOpen = UserExtend.isOpen(userExtend.getHasBpmRemind());
							int hrMaxValue = userExtend.getBpmMax();
							int hrMinValue = userExtend.getBpmMin();
							// The request takes the minimum before the maximum, the reverse of the
							// order the values are read.
							BluetoothLERequest.userSetHRWarning(isOpen, hrMinValue, hrMaxValue, new OnBleRequestCallback<Boolean>() {	
								@Override
								public void onCallback(final int result, final Boolean data) {
									publish(result==0);
								}
							});
						}
					}.startRun();
				break;
				default:
					// Reached at index 4, after all four writes.
					isSuccess = true;
				break;
			}
			// Once isSuccess or isEnd is set, the index stops growing and the loop exits after
			// this pass.
			if(!isSuccess && canRetry()){
				flowIndex++;
			}else{
				isEnd = true;
			}
			callbackProgress(flowIndex);
		}
		
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null){
					listener.onEnd(isSuccess);
				}
			}
		});
	}
	
	/**
	 * Progress is out of four steps; e.g. index 3 gives 75, and the final pass at index 4 gives
	 * 100.
	 */
	private void callbackProgress(final float flowIndex){
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null){
					listener.onProgress((int) (flowIndex*100/4>100?100:flowIndex*100/4));
				}
			}
		});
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

	@Override
	public void retryInterface() {
		// 101 and 102 sit outside the 0–100 step range.
		listener.onProgress(101);
	}

	@Override
	public void callbackInterface() {
		listener.onProgress(102);
	}

	@Override
	public boolean canRetry() {
		return BLEManager.getInstance().isChannelWriteEnable();
	}
	
	
	/**
	 * Only flags the end; the loop sees it at its next check.
	 */
	private void callbackFail(){
		isEnd = true;
	}

		
	private void waitThread(){
		try {
			synchronized (syncObj) {
				// The flag makes a wakeup that came before the wait still count, and clearing it
				// re-arms the next wait.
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
}

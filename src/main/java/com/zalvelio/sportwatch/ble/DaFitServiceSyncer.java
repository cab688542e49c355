/*
 * Pulls step, sleep and heart-rate data from a band over a CRPBleConnection and writes it to local
 * step, sleep and heart-rate tables. performSync moves flowIndex through steps 0 to 6, and most
 * steps send a request and then call waitThread. The listeners registered in the constructor
 * receive the device's answers. Each answer that is stored bumps progress by 10, calls
 * wakeUpThread, converts and saves the data, then calls waitTimeThread(500). stepCalendar and
 * sleepCalendar are reset to now by the today reads (steps 1 and 5), and each past-day callback
 * moves them back a day, so the past reads must come after the today reads.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Intent;
import android.text.TextUtils;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.SleepAlgorithmUtils;
import com.elbevik.android4g2.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DaFitServiceSyncer extends  BaseBleSyncer{

	private BluetoothDeviceSearchResult curDevice;
	private CRPBleConnection connection;
	/**
	 * Date used for past-day step records; readTodayRealStep sets it to now and each
	 * onPastStepChange moves it back one day before use.
	 */
	private Calendar stepCalendar;
	/**
	 * Same role as stepCalendar for sleep: readSleepData sets it, and each onPastSleepChange moves
	 * it back one day.
	 */
	private Calendar sleepCalendar;
	//当天实时步数
	CRPStepChangeListener mStepChangeListener = new CRPStepChangeListener() {
		// Today's totals are stamped with the current time, so the record's start time is the
		// moment of sync.
		@Override
		public void onStepChange(CRPStepInfo crpStepInfo) {
			LogPrinter.i("zyhua_dafit","onStepChange step: "+crpStepInfo.getSteps()+", Calories = "+crpStepInfo.getCalories()+", Distance = "+crpStepInfo.getDistance());
			callbackProgress(getSyncProgress() + 10);
			wakeUpThread();
			insertStepData(crpStepInfo,new Date());
			waitTimeThread(500);
		}

		// The day argument is ignored; the date comes only from the number of past callbacks so
		// far. The first callback is stored as yesterday and the second as the day before, in
		// arrival order.
		@Override
		public void onPastStepChange(int day, CRPStepInfo crpStepInfo) {
			LogPrinter.i("zyhua_dafit","onPastStepChange: "+crpStepInfo.getSteps()+", Calories = "+crpStepInfo.getCalories()+", Distance = "+crpStepInfo.getDistance());
			callbackProgress(getSyncProgress() + 10);
			wakeUpThread();
			stepCalendar.add(Calendar.DATE,-1);
			insertStepData(crpStepInfo,stepCalendar.getTime());
			waitTimeThread(500);
		}
	};

	CRPSleepChangeListener mSleepChangeListener = new CRPSleepChangeListener() {
		// Uses sleepCalendar unchanged, so this needs readSleepData to have run first; otherwise
		// sleepCalendar is still null.
		@Override
		public void onSleepChange(CRPSleepInfo crpSleepInfo) {
			callbackProgress(getSyncProgress() + 10);
			wakeUpThread();
			instertSleepData(crpSleepInfo,sleepCalendar.getTime());
			waitTimeThread(500);
		}

		// As with steps, each call stores its data one day earlier than the previous sleep record.
		@Override
		public void onPastSleepChange(int i, CRPSleepInfo crpSleepInfo) {
			callbackProgress(getSyncProgress() + 10);
			wakeUpThread();
			LogPrinter.i("zyhua_dafit","onPastSleepChange: "+crpSleepInfo.getTotalTime());
			sleepCalendar.add(Calendar.DATE,-1);
			instertSleepData(crpSleepInfo,sleepCalendar.getTime());
			waitTimeThread(500);
		}
	};

	/**
	 * Buffers live readings for the batched "heart_value" extra; it is touched only from
	 * onMeasuring.
	 */
	private List<Integer> heartList = new ArrayList<>();
	CRPHeartRateChangeListener mHeartRateChangListener = new CRPHeartRateChangeListener() {
		@Override
		public void onMeasuring(int rate) {
			LogPrinter.i("zyhua_dafit","onMeasuring: "+rate);
			Intent intent = new Intent(RequestConstant.ACTION_HEART_VALUE_CHANGE);
			intent.putExtra(RequestConstant.ACTION_HEART_VALUE_CHANGE, String.valueOf(rate));
			// The first three readings are buffered. Example: 70, 72 and 75 are added; at 78 the
			// extra carries [70,72,75] and the list is cleared, but 78 is not added, so the next
			// batch starts with the fifth reading. Every reading still goes out as the string
			// extra.
			if(heartList.size() == 3 ){
				intent.putIntegerArrayListExtra("heart_value", (ArrayList<Integer>)heartList);
				AppStudio.getInstance().sendBroadcast(intent);
				heartList.clear();
			}else{
				heartList.add(rate);
			}
			AppStudio.getInstance().sendBroadcast(intent);

		}

		@Override
		public void onOnceMeasureComplete(int rate) {
			LogPrinter.i("zyhua_dafit","onOnceMeasureComplete: "+rate);
		}

		@Override
		public void onMeasureComplete(CRPHeartRateInfo crpHeartRateInfo) {
			// Only logs the finished measurement; nothing is stored here.
			if(crpHeartRateInfo != null){
                //如果 crpHeartRateInfo 不为空，可通过 getMeasureData() 获取测量数据，
                if(crpHeartRateInfo.getMeasureData() != null)
                for(Integer integer : crpHeartRateInfo.getMeasureData()){
					LogPrinter.i("zyhua_dafit","onMeasureComplete: "+integer);
				}
            }
		}

		// Full-day results are the only heart-rate data written to the database.
		@Override
		public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {
			callbackProgress(getSyncProgress() + 10);
			List<Integer> datas = crpHeartRateInfo.getMeasureData();
			LogPrinter.i("zyhua_dafit","on24HourMeasureResult: "+datas.size());
			wakeUpThread();
			insertHeartRateToDb(crpHeartRateInfo);
			waitTimeThread(500);
		}

		// Movement results are only logged; null entries in the list are skipped.
		@Override
		public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
			for(CRPMovementHeartRateInfo crpMovementHeartRateInfo : list){
				if(crpMovementHeartRateInfo != null){
					LogPrinter.i("zyhua_dafit","onMovementMeasureResult: "+crpMovementHeartRateInfo.getStartTime());
				}

			}
		}
	};
	/**
	 * Registering the three listeners here routes all device answers to this object, so it must be
	 * built before performSync runs.
	 */
	public DaFitServiceSyncer(BluetoothSynchronizer asyncer, LoginEntity aLoginEntity, WatchEntity mWatch, BluetoothDeviceSearchResult currDevice, BluetoothleConnector bluetoothleConnector) {
		super(asyncer, aLoginEntity, mWatch);
		this.curDevice = currDevice;
		this.connection = bluetoothleConnector.getCRPBleConnection();
		connection.setStepChangeListener(mStepChangeListener);
		connection.setSleepChangeListener(mSleepChangeListener);
		connection.setHeartRateChangeListener(mHeartRateChangListener);
		LogPrinter.i("zyhua_dafit","DaFitServiceSyncer  currDevice = "+currDevice+",bluetoothleConnector = "+bluetoothleConnector+", connection = "+connection);
	}

	/**
	 * Converts one night into a SleepHistoryItem. Detail segments become a comma-separated code
	 * per 2-minute slot, the phase totals are turned into slot counts, and the first start and
	 * last end become slot indices. The item is saved only if the start index is not past the end
	 * index.
	 */
	private void instertSleepData(CRPSleepInfo crpSleepInfo,Date currentdate) {
		Calendar nowdate = Calendar.getInstance();
		nowdate.setTime(currentdate);
		List<CRPSleepInfo.DetailBean> details = crpSleepInfo.getDetails();


		if(details != null && details.size() != 0){
			LogPrinter.i("zyhua_dafit","onSleepChange details: "+details.size()+",date = "+currentdate);
			StringBuilder stringBuilder = new StringBuilder();

			boolean isSame = false;
			for (int i = 0 ; i < details.size() ; i++){
				CRPSleepInfo.DetailBean detailBean = details.get(i);
				LogPrinter.i("zyhua_dafit","startTime: "+detailBean.getStartTime()+",endTime : "+detailBean.getEndTime()+",TotalTime = "+detailBean.getTotalTime()+",Type = "+detailBean.getType());
				// Slot count rounds up: a totalTime of 5 gives 3 slots and 4 gives 2.
				int size = (detailBean.getTotalTime() % 2 == 0? detailBean.getTotalTime() : detailBean.getTotalTime() + 1) / 2;

        /*
        深睡 1 浅睡 2 清醒中 3
         */
				for (int j = 0 ; j < size  ; j ++){
					// Device type 2 is written as 1, type 1 as 2, and every other type as 3.
					// isSame only decides whether a comma is needed, so a type-2 segment of
					// totalTime 5 adds "1,1,1".
					if(detailBean.getType() == 2){//深睡  1
						if (!isSame){
							isSame = true;
							stringBuilder.append(1);
						}else {
							stringBuilder.append(",").append(1);
						}
					}else if(detailBean.getType() == 1){//中睡  2
						if (!isSame){
							isSame = true;
							stringBuilder.append(2);
						}else {
							stringBuilder.append(",").append(2);
						}
					}else {//清醒中 3
						if (!isSame){
							isSame = true;
							stringBuilder.append(3);
						}else {
							stringBuilder.append(",").append(3);
						}
					}
				}
			}
			String sleepDetail = stringBuilder.toString();

			LogPrinter.i("zyhua_dafit","soberTime: " +
					""+crpSleepInfo.getSoberTime()+",lightTime = "
					+crpSleepInfo.getLightTime()+",restfulTime = "+
					crpSleepInfo.getRestfulTime()+",totalTime = "+crpSleepInfo.getTotalTime());
			LogPrinter.i("zyhua_dafit","sleepDetail = "+sleepDetail);

			// Each phase total is halved with rounding up, and addCount records how many were odd
			// so the total can be rounded the same way. Example: light 5, deep 3, sober 0 and
			// total 8 give 3, 2 and 0 with addCount 2. Then (8+2)/2 = 5, which equals 3+2+0.
			int addCount = 0;
			int lightSleepTime = crpSleepInfo.getLightTime();//浅睡
			if (lightSleepTime %2 != 0){
				lightSleepTime = (lightSleepTime + 1) / 2;//  睡眠分钟数
				addCount++;
			}else {
				lightSleepTime = lightSleepTime / 2;//  睡眠分钟数
			}

			int deepSleepTime = crpSleepInfo.getRestfulTime();//深睡
			if (deepSleepTime %2 != 0){
				deepSleepTime = (deepSleepTime + 1) / 2;//  睡眠分钟数
				addCount++;
			}else {
				deepSleepTime = deepSleepTime / 2;//  睡眠分钟数
			}

			int wakeUpTime = crpSleepInfo.getSoberTime();//清醒
			if (wakeUpTime %2 != 0){
				wakeUpTime = (wakeUpTime + 1) / 2;//  睡眠分钟数
				addCount++;
			}else {
				wakeUpTime = wakeUpTime / 2;//  睡眠分钟数
			}



			int sleepTime = crpSleepInfo.getTotalTime() + addCount;

			if (sleepTime %2 != 0){
				sleepTime = (sleepTime + 1) / 2;//  睡眠分钟数
			}else {
				sleepTime = sleepTime / 2;//  睡眠分钟数
			}




			// Indices count 2-minute slots, with 720 slots per day. An odd minute is rounded up
			// first, so "23:59" becomes 00:00 and index 0.
			int startSleepTimeIndex = 0;
			int endSleepTimeIndex = 0;
			CRPSleepInfo.DetailBean detailBean = details.get(0);
			//			    detailBean.getStartTime()   "23:47"
			String startTime = detailBean.getStartTime();
			Date startDate = TimeUtils.string2Date(startTime, "HH:mm");
			CRPSleepInfo.DetailBean bean = details.get(details.size()-1);
			//			    detailBean.getStartTime()   "23:47"
			String endTime = bean.getEndTime();
			Date endDate = TimeUtils.string2Date(endTime, "HH:mm");
			// Start before end means the night began after midnight, so both get +720. Example:
			// "01:00" gives 750 and "07:00" gives 930. Equal times fall to the else branch.
			if (startDate.before(endDate)){

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				int minute = calendar.get(Calendar.MINUTE);
				if (minute % 2 != 0){
					calendar.add(Calendar.MINUTE,1);
				}
				startSleepTimeIndex = 60 * calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);
				startSleepTimeIndex = (startSleepTimeIndex / 2) + 720;
				calendar.setTime(endDate);
				minute = calendar.get(Calendar.MINUTE);
				if (minute % 2 != 0){
					calendar.add(Calendar.MINUTE,1);
				}
				endSleepTimeIndex = 60 * calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);
				endSleepTimeIndex = (endSleepTimeIndex / 2) + 720;
			}else {
				// Start before midnight: "23:47" becomes 23:48, 1428 minutes and index 714. The
				// end "06:31" becomes 06:32, 392 minutes and 196+720 = 916, a span of 202 slots.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				int minute = calendar.get(Calendar.MINUTE);
				if (minute % 2 != 0){
					calendar.add(Calendar.MINUTE,1);
				}
				startSleepTimeIndex = 60 * calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);
				startSleepTimeIndex = startSleepTimeIndex / 2;
				calendar.setTime(endDate);
				minute = calendar.get(Calendar.MINUTE);
				if (minute % 2 != 0){
					calendar.add(Calendar.MINUTE,1);
				}
				endSleepTimeIndex = 60 * calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);
				endSleepTimeIndex = (endSleepTimeIndex / 2) + 720;
			}
			LogPrinter.i("zyhua_dafit","startSleepTimeIndex = "+startSleepTimeIndex+", endSleepTimeIndex = "+endSleepTimeIndex);
			if (startSleepTimeIndex <= endSleepTimeIndex){
				// The record is keyed by the date passed in, not by the parsed sleep times.
				String day = TimeUtils.getDate("yyMMdd",currentdate);
				SleepHistoryItem sleepHistoryItem = new SleepHistoryItem();
				sleepHistoryItem.setWatchId(watch.getId() +"");
				sleepHistoryItem.setYear(nowdate.get(Calendar.YEAR));
				sleepHistoryItem.setMonth(nowdate.get(Calendar.MONTH)+1);
				sleepHistoryItem.setDay(nowdate.get(Calendar.DATE));

				// WEEK_OF_YEAR goes into setWeekDay and DAY_OF_WEEK into setWeekDes, as these
				// setters take them.
				sleepHistoryItem.setWeekDay(nowdate.get(Calendar.WEEK_OF_YEAR));
				sleepHistoryItem.setWeekDes(nowdate.get(Calendar.DAY_OF_WEEK));
				sleepHistoryItem.setTimezone(480);
				sleepHistoryItem.setSportdateString(day);
				sleepHistoryItem.setSleepTime(sleepTime);
				// Detail is empty only when every segment had totalTime 0, producing no slots.
				if (TextUtils.isEmpty(sleepDetail)){
					sleepDetail = "0,0";
				}
				sleepHistoryItem.setValueIndex(sleepDetail);
				sleepHistoryItem.setUserStartSleepTime(startSleepTimeIndex);
				sleepHistoryItem.setUserWakeUpTime(endSleepTimeIndex);
				sleepHistoryItem.setLightSleepTime(lightSleepTime);
				sleepHistoryItem.setDeepSleepTime(deepSleepTime);
				sleepHistoryItem.setWakeUpTime(wakeUpTime);

				// The third argument is the span in 2-minute slots, for example 916-714 = 202.
				sleepHistoryItem.setSleepStatus(SleepAlgorithmUtils.getSleepQuality(sleepTime, deepSleepTime, (endSleepTimeIndex - startSleepTimeIndex), wakeUpTime));


				// Today's record is stored with synchroOk false, and records for earlier days with
				// true.
				String curDate = TimeUtils.getTime(new Date(), "yyMMdd");
				boolean isToday = day.equals(curDate);
				sleepHistoryItem.setSynchroOk(isToday?false:true);
				// createOrUpdate lets a repeated sync of the same day write over the row instead
				// of adding a second one.
				sleepHistoryItemDao.createOrUpdate(sleepHistoryItem);
				LogPrinter.i("zyhua_dafit","add sleepHistoryItem to db success sleepHistoryItem = "+sleepHistoryItem);
			}
		}
	}

	/**
	 * Each measured value is followed by 14 zeros, giving 15 entries per reading. Example: [70,72]
	 * becomes "70," plus 14 "0," then "72," plus 14 "0,". The last comma is then removed. An empty
	 * list returns before anything is written.
	 */
	private void insertHeartRateToDb(CRPHeartRateInfo crpHeartRateInfo) {

		List<Integer> datas = crpHeartRateInfo.getMeasureData();
		long startMeasureTime = crpHeartRateInfo.getStartMeasureTime();
		StringBuilder sb = new StringBuilder();

		if (datas.isEmpty()){
			return;
		}
		for (int i = 0;i < datas.size() ; i++){
			sb.append(datas.get(i)).append(",");
			for(int j = 0;j < 14 ;j++ ){
				sb.append(0).append(",");
			}
		}
		String bpmdetail = sb.toString();
		// This drops the trailing comma.
		bpmdetail = bpmdetail.substring(0,bpmdetail.length() - 1);

		// The day comes from startMeasureTime read as epoch milliseconds, not from the sync date.
		String day = TimeUtils.getDate("yyMMdd", new Date(startMeasureTime));
		BPMCount bpmCount = new BPMCount();
		bpmCount.setDay(day);
		bpmCount.setTimeZone("480");
		bpmCount.setWatchId("" + watch.getId());
		bpmCount.setBpmDetail(bpmdetail + "");
		// countBpm runs on the detail string set just above, before the row is stored.
		bpmCount.countBpm();
		bpmCountDao.addOrUpdate(bpmCount);
		LogPrinter.i("zyhua_dafit","bpmCount :"+bpmCount);
	}


	/**
	 * Builds one StepCount for the given date: the day key is yyMMdd and the start time is HHmm.
	 * The goal is targetStep times stepSize, truncated to int.
	 */
	private void insertStepData(CRPStepInfo crpStepInfo,Date currentDate){
		String curTime = TimeUtils.getDate("yyMMdd",currentDate);
		StepCount step = new StepCount();
		step.setWatchId("" + watch.getId());
		step.setDay(curTime);
		step.setTimeZone("480");

		int meter = crpStepInfo.getDistance();
		int steps = crpStepInfo.getSteps();
		int kcal = crpStepInfo.getCalories();
		step.setTotalMetre(meter + "");
		step.setTotalStep(steps + "");
		step.setSportGoal((int)((targetStep * stepSize))+"");
		step.setTotalKCal(kcal+"");//消耗的卡路里

		step.setStartTime(TimeUtils.getTime(currentDate,"HHmm"));
		LogPrinter.i("zyhua_dafit","step :"+step);
		stepCountDao.addOrUpdate(step);
	}


	/**
	 * Each pass runs the step for flowIndex and then increments it. The loop ends when isBreak()
	 * is true or when an index past 6 reports success. Step 4 only reports progress.
	 */
	@Override
	void performSync() {
		do{
			switch(flowIndex){

				case 0:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					setDeviceLanguage();
					sendUserInfo();
					break;
				case 1:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readTodayRealStep();
					break;
				case 2:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readPastStep();
					break;
				case 3:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readTodayHeartRate();
					break;
				case 4:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					break;
				case 5:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readSleepData();
					break;
				case 6:
					callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,null);
					readPastSleepData();
					break;
				default:callbackSuccess();
                    return;
			}
			flowIndex++;
		}while (!isBreak());
	}

	//用户配置语言
	private void setDeviceLanguage(){
		// Chinese sends version 0 with language 1; any other language sends version 1 with
		// language 0.
		if(Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())){
			connection.sendDeviceVersion((byte) 0);
			connection.sendDeviceLanguage((byte) 1);//语言：0.其他   1.中文
		}else{
			connection.sendDeviceVersion((byte) 1);
			connection.sendDeviceLanguage((byte) 0);//语言：0.其他   1.中文
		}
	}

	//往期睡眠
	private void readPastSleepData() {
		// Two requests, each followed by waitThread. Because onPastSleepChange steps the date back
		// per call, their answers are stored as yesterday and the day before in the order they
		// arrive.
		connection.syncPastSleep((byte)3);
		waitThread();
		connection.syncPastSleep((byte)4);
		waitThread();
	}

	//睡眠读取
	private void readSleepData() {
		// Must run before readPastSleepData, which relies on this starting date.
		sleepCalendar = Calendar.getInstance();

		connection.syncSleep();
		waitThread();
	}

	//往期心率读取
	private void readPastHeartRate() {
		connection.queryPastHeartRate();
		waitThread();
	}

	private void readTodayHeartRate() {
		connection.queryTodayHeartRate(1);
		waitThread();
	}

	//读取过往天数的步数
	private void readPastStep() {
		// Two requests as with past sleep. Their answers are dated by stepCalendar, which
		// readTodayRealStep reset one step earlier.
		connection.syncPastStep((byte)1);
		waitThread();
		connection.syncPastStep((byte)2);
		waitThread();
	}




	//当前步数读取
	private void readTodayRealStep() {
		// Resetting here is what gives the later past-step callbacks their starting date.
		stepCalendar = Calendar.getInstance();
		connection.syncStep();
		waitThread();
	}
	//用户信息
	private void sendUserInfo() {
		// Profile strings go through Integer.parseInt, so a null or non-numeric weight, height,
		// sex or age throws NumberFormatException and no settings are sent.
		UserEntity userEntity = mLoginEntity.getUser();
		UserExtend userExtend = mLoginEntity.getUserExtend();
		//个人信息
		int weight = Integer.parseInt(userEntity.getUserWeight());//公斤KG
		int height = Integer.parseInt(userEntity.getUserHeight());//身高 cm
		int sex = Integer.parseInt(userEntity.getUserSex());
		int age = Integer.parseInt(userEntity.getAge());
		int goalStep = userExtend.getTargetStep();

		LogPrinter.i("zyhua_dafit","flowIndex = "+flowIndex+",DaFitServiceSyncer  sendUserInfo " +
				"weight = "+weight+",height = "+height+", sex = "+sex+",age = "+age+",goalStep = "+goalStep);
		// Sex 0 stays 0 and any other value is sent as 1.
		CRPUserInfo userInfo = new CRPUserInfo(weight, height, sex == 0 ?0 : 1, age);
		// Timed heart-rate measurement is switched on before the profile and step goal are sent,
		// all in the same call as the language setup in step 0.
		connection.openTimingMeasureHeartRate(1);
		connection.sendUserInfo(userInfo);
		connection.sendGoalSteps(goalStep);
        callbackProgress(getSyncProgress() + 10);
	}

}

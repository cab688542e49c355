/*
 * Runs one Bluetooth sync session with a watch. It lists the step and heart-rate day files on the
 * device, drops those already stored or dated after today, and reads the rest in date order. It
 * turns them into day rows in the local database and pushes the user's reminders, sport plan and
 * body data back to the watch. Each device request is asynchronous: the syncing thread sends it,
 * blocks in waitThread() until the callback calls wakeUpThread(), then checks isBreak() and
 * returns if the step broke. The file lists and the last decoded holders live in instance fields,
 * so compareNeedReadStepFile() must run before readStepData() and readStepCheckin(), and
 * readBpmFileList() before the heart-rate readers. Activity entries can also be encoded as FIT
 * files from stored detail and uploaded to Strava on RxJava background threads.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.action.activity.entity.FileActivityItemHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.BpmTempEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.BpmHourCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.SleepHistoryItemDao;
import com.elbevik.android4g2.db.dao.StepCheckinDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.BPMHourCount;
import com.elbevik.android4g2.entities.sync.SleepData;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.SleepAlgorithmUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.RecordMesg;
import com.sweetzpot.stravazpot.common.api.StravaConfig;
import com.sweetzpot.stravazpot.common.api.exception.StravaAPIException;
import com.sweetzpot.stravazpot.upload.api.UploadAPI;
import com.sweetzpot.stravazpot.upload.model.DataType;
import com.sweetzpot.stravazpot.upload.model.UploadActivityType;
import com.sweetzpot.stravazpot.upload.model.UploadStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract layer over AbsBleSyncer. The steps here read inherited state such as watch,
 * watchBindDate, stepSize, userWeight, targetStep, targetMetre, isSseries and currDevice.
 * Subclasses decide which steps to call and in what order, and needRemove() is the hook they may
 * override to drop heart-rate files.
 */
public abstract class BaseBleSyncer extends AbsBleSyncer{
	

	/**
	 * Day files still to read from the watch. compareNeedReadStepFile() fills, prunes and sorts
	 * it, then readStepData() and readStepCheckin() both walk it, so its order is the order of
	 * reading.
	 */
	private List<FileStepNameHolder> stepList = new ArrayList<FileStepNameHolder>();
	/**
	 * Calorie coefficients that getKcalK() looks up from a minute's speed. Each active minute adds
	 * coefficient times userWeight, truncated to int, to the day's estimate.
	 */
	private float[] kcalK = new float[] { 0.0315f , 0.0445f , 0.0625f , 0.0679f , 0.0734f , 0.1040f , 0.1350f , 0.1460f , 0.1570f , 0.1680f , 0.1790f , 0.1820f , 0.1850f , 0.1880f};

	/**
	 * Heart-rate day files, filled by readBpmFileList() and read by readBpmData() and
	 * read017BpmData(). read017HourData() uses its size to share out progress.
	 */
	private List<FileBPMNameHolder> bpmList = new ArrayList<FileBPMNameHolder>();
	/**
	 * Pairs of decoded day data and file name that read017BpmData() collects for read017HourData()
	 * to walk; each read017BpmData() call clears it first.
	 */
	private List<BpmTempEntity> bpmTempEntityList = new ArrayList<BpmTempEntity>();
	/**
	 * Holders last delivered by the step callbacks. readStepData() sets them inside the callbacks
	 * and insertStepCountData() reads them right after the waits, which is how data crosses from
	 * the callback thread to the syncing thread.
	 */
	private FileStepDataHolder currFileStepDataHolder;
	private FileStepCountDataHolder currFileStepCountDataHolder;
	/**
	 * Last heart-rate data delivered by a callback. It is reset to null before each request, so
	 * the insert helpers skip a file whose request delivered nothing.
	 */
	private FileBPMDataHolder currBpmCount;
	/**
	 * The DAOs are taken from DBDaoFactory once, when the syncer is built, and shared by every
	 * step.
	 */
	protected BpmCountDao bpmCountDao = DBDaoFactory.getBpmCountDao();
	protected StepCountDao stepCountDao = DBDaoFactory.getStepCountDao();
	protected StepCheckinDao stepCheckinDao = DBDaoFactory.getStepCheckinDao();
	private BpmHourCountDao bpmHourCountDao =  DBDaoFactory.getBpmHourCountDao();
	protected SleepHistoryItemDao sleepHistoryItemDao = DBDaoFactory.getSleepHistoryItemDao();

	public BaseBleSyncer(BluetoothSynchronizer asyncer, LoginEntity aLoginEntity, WatchEntity awatch) {
		super(asyncer, aLoginEntity, awatch);
	}

	/**
	 * Asks the watch for its activity list with the flag true and only logs how many entries came
	 * back; a non-zero status calls fail(). Nothing waits here, so the caller does not block on
	 * the reply.
	 */
	protected void getActivityTimeListDataSize() {
		BluetoothLERequest.getActivityTimeList(true, new OnBleRequestCallback<List<FileActivityItemHolder>>() {
			@Override
			public void onCallback(int status, List<FileActivityItemHolder> result) {
                if (status == 0) {
                    Log.i("zyhua", "getActivityTimeListDataSize success size = " + result.size());
                } else {
					Log.i("zyhua", "getActivityTimeListDataSize fail");
					fail();
				}
			}
		});
	}

    /**
     * Same request with the flag false. On success the entries go straight to
     * getStravaDataAndUpload(), which starts one background upload per entry.
     */
    protected void getActivityTimeListData() {
        BluetoothLERequest.getActivityTimeList(false, new OnBleRequestCallback<List<FileActivityItemHolder>>() {
            @Override
            public void onCallback(int status, List<FileActivityItemHolder> result) {
                if (status == 0) {
                    Log.i("zyhua", "getActivityTimeListData success size = " + result.size() + ",result = " + result);
                    getStravaDataAndUpload(result);
                } else {
                    Log.i("zyhua", "getActivityTimeListData fail");
                    fail();
                }
            }
        });
    }



	/**
	 * Fetches the day-file list, keeps only the files that still need reading, and leaves them in
	 * stepList sorted oldest first. Progress moves one point before the request and one after it.
	 */
	protected void compareNeedReadStepFile() {
		// The list is cleared first, so a failed or interrupted request leaves no files from an
		// earlier sync for the readers.
		stepList.clear();
		callbackProgress(getSyncProgress() + 1);
		if (!isBreak()) {
			BluetoothLERequest.getStepSummaryList(isSseries, new OnBleRequestCallback<List<FileStepNameHolder>>() {
				@Override
				public void onCallback(int status, List<FileStepNameHolder> t) {
					if (status == 0)
					{
						stepList.clear();
						stepList.addAll(t);
					}else
						fail();
					// This call is made on both branches because the syncing thread is blocked in
					// waitThread() below until it runs.
					wakeUpThread();
				}
			});
			waitThread();
			callbackProgress(getSyncProgress() + 1);
			if (isBreak()) {
				return;
			}
			// A half-second pause before the next step. The readers pause the same way after every
			// file.
			waitTimeThread(500);
			removeUnUseStepFile();
			LogPrinter.i("after stepList size :" + stepList.size());
			if (stepList.size() > 0) {
				// The sorted copy replaces the list contents, so the later readers go through the
				// days in ascending date order.
				FileStepNameHolder[] needReadStepHolders = sortFileList();
				LogPrinter.i("needReadHolders.length : " + needReadStepHolders.length);
				
				List<FileStepNameHolder> needReadStepList = new ArrayList<FileStepNameHolder>();
				for (int i = 0; i < needReadStepHolders.length; i++) {
					needReadStepList.add(needReadStepHolders[i]);
					LogPrinter.i("date :" + needReadStepHolders[i].getFileDate());
				}
				stepList.clear();
				stepList.addAll(needReadStepList);
			}
		}

	}

	/**
	 * Removes from stepList every file dated after today and every file whose day already has a
	 * StepCount row for this watch. The lastDay file is never removed, so the most recent stored
	 * day is read again and its row rewritten. Example: with files for the day before lastDay,
	 * lastDay and the day after, and rows stored for the first two, the last two are kept.
	 */
	protected void removeUnUseStepFile() {
		List<FileStepNameHolder> removeList = new ArrayList<FileStepNameHolder>();

		SimpleDateFormat format = BleUtils.getFormatter();
		String today = format.format(new Date());
		// The DAO gives the string "0" when no day is stored. The bind date, formatted yyMMdd,
		// then serves as the reference day.
		String lastDay = stepCountDao.getLastDay("" + watch.getId());
		Date bindDate = new Date(watchBindDate.getTime());
		if ("0".equals(lastDay)) {
			lastDay = BleUtils.getFormatter("yyMMdd").format(bindDate);
		}
		// 上次运动日期大于当前日期时，用当前日期做参考
		try {
			// A stored day later than today is replaced by today. If parsing fails, the exception
			// is only printed and the stored day stays.
			if (BleUtils.getFormatter("yyMMdd").parse(lastDay).after(BleUtils.getFormatter("yyMMdd").parse(today))) {
				lastDay = today;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < stepList.size(); i++) {
			FileStepNameHolder removeFile = stepList.get(i);
			// Only files for a day other than lastDay are candidates for removal.
			if (!lastDay.equals(removeFile.getFileDate())) {
				try {
					// 文件日期晚于今天的不读取
					if (removeFile.getDate().after(BleUtils.getFormatter().parse(today))) {
						removeList.add(removeFile);
						continue;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A parse failure in the date check above falls through to here, so such a file is
				// kept only when its day has no row yet.
				List<StepCount> stepCountList = stepCountDao.queryWithIdAndDay(""+watch.getId(), removeFile.getFileDate());
				if(stepCountList.size()!=0)
					removeList.add(removeFile);
			}
		}
		stepList.removeAll(removeList);
	}

	/**
	 * 按时间将文件名集合进行排序
	 */
	private FileStepNameHolder[] sortFileList() {
		FileStepNameHolder[] holders = new FileStepNameHolder[stepList.size()];
		for (int i = 0; i < stepList.size(); i++) {
			holders[i] = stepList.get(i);
		}

		if (holders.length > 0)
		{
			// Sorts ascending by getDate(). Equal dates compare as 0, and an empty list skips the
			// sort.
			Arrays.sort(holders, new Comparator<FileStepNameHolder>() {
				@Override
				public int compare(FileStepNameHolder lhs, FileStepNameHolder rhs) {
					return lhs.getDate().before(rhs.getDate()) ? -1 : lhs.getDate().after(rhs.getDate()) ? 1 : 0;
				}
			});
		}
		return holders;
	}

	/**
	 * Reads each file in stepList with two requests, the per-minute steps and then the day's
	 * summary counts, and stores a StepCount row for it. The first failed or interrupted file
	 * stops the phase, and rows already written stay stored.
	 */
	public void readStepData() {
		final float size = stepList.size();
		LogPrinter.i("stepList size :" + size);
		if (size != 0)
		{
			// The step phase is sized to end near 85. With progress 40 and 10 files, lastProgress
			// is 85 - 40 - 5 = 40. Each file's transfer then moves 4 points, and each file adds
			// another 0.5 after its summary request, so the ten files finish at 85.
			final float lastProgress = 85-getSyncProgress()-size/2;
			final float singleStepFileProgress = lastProgress/size;
			LogPrinter.i("need readStep :" + stepList.size());
			for (int i = 0; i < stepList.size(); i++)
			{
				// Captured per file so the progress listener can add this file's share to the
				// point where the file started.
				final float startProgress = getSyncProgress();
				final FileStepNameHolder h = stepList.get(i);
				LogPrinter.i("need readDay :" + h.getFileDate());
				BluetoothLERequest.getStepData(h, isSseries, new OnBleRequestCallback<FileStepDataHolder>() {
					@Override
					public void onCallback(int status, FileStepDataHolder t) {
						if (status != 0)
							fail();
						else
							currFileStepDataHolder = t;

						wakeUpThread();
					}
				}, new OnBleProgressListener() {
					@Override
					public void onStart() {}
					
					@Override
					public void onProgress(int progress) {
						// progress is a percentage of this file: at 50 with a 4-point share, the
						// bar shows startProgress + 2.
						callbackProgress(startProgress+progress*singleStepFileProgress/100);
					}
					
					@Override
					public void onEnd(boolean isSuccess) {
					}
				});
				
				waitThread();
				if (isBreak())
					return;
		
				// The summary request's flag is true only for S-series devices for which
				// WatchUtils.is17Code() is false.
				BluetoothLERequest.getStepFileDataCount(h, !WatchUtils.is17Code(currDevice.getRealType()) && isSseries, new OnBleRequestCallback<FileStepCountDataHolder>() {
					@Override
					public void onCallback(int status, FileStepCountDataHolder t) {
						if (status != 0)
							fail();
						else
							currFileStepCountDataHolder = t;
						wakeUpThread();
					}
				});
				waitThread();
				callbackProgress(getSyncProgress() + 0.5f);
				if (isBreak())
					return;
				// Uses both holders just set by the two callbacks.
				insertStepCountData(h);
				
				waitTimeThread(500);
			}
		}
	}

	/**
	 * Maps a minute's speed to a table coefficient. Speed 0 gives 0. Above 0 and below 3, or above
	 * 20, gives the first entry; above 14 and below 20 gives the last. Anything else gives the
	 * entry at (int) speed - 2. Example: 5.6 truncates to 5, so index 3 and 0.0679.
	 */
	private float getKcalK(float speed){
		float kcalKTemp = 0;

		if (speed != 0){
			if (speed > 0 && speed < 3 || speed > 20)
				kcalKTemp =  kcalK[0];
			else if (speed > 14 && speed < 20)
				kcalKTemp = kcalK[kcalK.length - 1];
			else
				kcalKTemp = kcalK[((int) speed) - 2];
		}else {
			kcalKTemp = 0;
		}
		return kcalKTemp;
	}

	/**
	 * Builds one StepCount row from the minute detail and the day summary. The detail map uses
	 * keys "0" to "79", and each list's entries count as one minute each, with i * 18 + j as the
	 * minute of the day. A missing key counts as 18 zero minutes, so an empty day still gives 80 *
	 * 18 = 1440 minutes.
	 */
	private void insertStepCountData(FileStepNameHolder h) {
		// Without step data nothing is stored. Non-C-series devices also need the summary holder,
		// while C-series devices may go on with step data alone and then use the estimated
		// calories.
		if (currFileStepDataHolder == null || !WatchUtils.isCseries(currDevice.getRealType()) && currFileStepCountDataHolder == null) {
			return;
		}
		StepCount step = new StepCount();
		step.setWatchId("" + watch.getId());
		step.setDay(h.getFileDate());
		step.setTimeZone("" + h.getTimezone());
		HashMap<String , List<Integer>> map = currFileStepDataHolder.getReviceMap();
		StringBuffer stepDetail = new StringBuffer();
		int totalStep = 0;
		int totalMinutes = 0;
		int startTime = -1;
		int endTime = -1;
		// The summary's calorie value is divided by 10 with integer division. When that gives 0,
		// the per-minute estimate below is used instead.
		int kcal = currFileStepCountDataHolder == null ? 0 : currFileStepCountDataHolder.getKcal() / 10;
		int totalKcal = 0;
		try
		{
			for (int i = 0; i < 80; i++)
			{
				List<Integer> stepMinList = map.get(i+"");
				if (stepMinList == null) {
					stepMinList = new ArrayList<Integer>();
					for (int k = 0; k < 18; k++) {
						stepMinList.add(0);
					}
				}
				for (int j = 0; j < stepMinList.size(); j++)
				{
					int mstep = stepMinList.get(j);
					if (kcal == 0) {
						// 每分钟步数换算为 km/h
						float speed = mstep * stepSize * 60/1000;
						// Worked out only when the summary gave no calories; otherwise the
						// estimate stays 0 and is unused.
						float k = getKcalK(speed);
						totalKcal += (int) (k*userWeight);
					}
					// The detail string gets one value per minute, comma separated; the trailing
					// comma is cut off when it is stored.
					stepDetail.append(mstep+",");
					totalStep += mstep;
					// startTime and endTime are the first and last minutes with steps. Steps only
					// at minutes 41 and 605 give "0041" and "1005" through getTime().
					if (mstep > 0) {
						totalMinutes++;
						if (startTime == -1)
							startTime = i * 18 + j;
						endTime = i * 18 + j;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Distance is total steps times stepSize, truncated to int.
		step.setTotalMetre("" + (int) (totalStep * stepSize));
		step.setTotalStep("" + (totalStep));
		step.setTotalMinute("" + (totalMinutes));
		step.setStartTime(getTime(startTime));
		step.setEndTime(getTime(endTime));
		// The goal is targetStep times stepSize for S-series devices and targetMetre otherwise.
		step.setSportGoal(isSseries ? "" + (int) (targetStep * stepSize) : "" + (targetMetre));
		// The summary value takes priority. The estimate is stored only for a day with steps, and
		// a day with neither leaves the calorie field unset.
		if (kcal > 0)
			step.setTotalKCal("" + kcal);
		else if (totalStep > 0)
			step.setTotalKCal("" + totalKcal);
		if (stepDetail.length() != 0)
			step.setStepDetail(stepDetail.substring(0, stepDetail.length()-1));
		LogPrinter.e("step :" + step);
		// A re-read of lastDay is written through addOrUpdate as well, over the row stored earlier
		// for that day.
		stepCountDao.addOrUpdate(step);
	}

	/**
	 * 
	 * @param time 一天中的分钟数 0-1440
	 * @return HHmm 格式的时间
	 */
	private String getTime(int time) {
		String s;
		// Both -1, meaning no active minute, and 0 give "0000". Values are not capped, so 1440
		// gives "2400".
		if (time <= 0)
			s = "0000";
		else {
			StringBuffer sb = new StringBuffer();
			int h = time / 60;
			int m = time % 60;
			if (h < 10)
				sb.append("0");
			sb.append(h);
			if (m < 10)
				sb.append("0");
			sb.append(m);
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Reads each stepList file's check-in records and stores them as one StepCheckin row per day.
	 * Its share of progress aims at 98: with progress 85 and 4 files, lastProgress is 98 - 85 - 2
	 * = 11, and each file's transfer moves 2.75 points.
	 */
	protected void readStepCheckin() {
		final float size = stepList.size();
		if (size != 0)
		{
			final float lastProgress = 98-getSyncProgress()-size/2;
			final float singleCheckinProgress = lastProgress/size;
			
			for (int i = 0; i < stepList.size(); i++) {
				// A fresh map for each file, so the records of one day never mix with the previous
				// day's.
				final Map<String, FileStepCheckinHolder> maps = new HashMap<String, FileStepCheckinHolder>();
				final float startProgress = getSyncProgress();
				final FileStepNameHolder holder = stepList.get(i);
				
				BluetoothLERequest.getStepCheckinData(holder, new OnBleRequestCallback<Map<String, FileStepCheckinHolder>>() {
					@Override
					public void onCallback(int status, Map<String, FileStepCheckinHolder> t) {
						if (status == 0)
							maps.putAll(t);
						else
							fail();
						wakeUpThread();
					}
				}, new OnBleProgressListener() {
					@Override
					public void onStart() {}
					@Override
					public void onProgress(int progress) {
						callbackProgress(startProgress+progress*singleCheckinProgress/100);
					}
					@Override
					public void onEnd(boolean isSuccess) {
					}
				});
				
				waitThread();
				if (isBreak())
					return;

				// Runs even when the map is empty, which stores a row with "0" in each list field.
				convertToStepCheckin(holder, maps);
				waitTimeThread(500);
			}
		}

	}

	/**
	 * Keeps the records that report data, sorts them by start time, and joins steps, time spans
	 * and distances into three parallel comma strings, one entry per record.
	 */
	private void convertToStepCheckin(FileStepNameHolder holder, Map<String, FileStepCheckinHolder> maps) {
		int timeZone = holder.getTimezone();
		StepCheckin stepCheckin = new StepCheckin();
		stepCheckin.setTimeZone(timeZone);
		stepCheckin.setWatchId(watch.getId());
		stepCheckin.setDay(holder.getFileDate());
		StringBuffer meterSb = new StringBuffer();
		StringBuffer stepSb = new StringBuffer();
		StringBuffer timeSb = new StringBuffer();
		List<FileStepCheckinHolder> list = new ArrayList<FileStepCheckinHolder>();
		Set<String> set = maps.keySet();
		Iterator<String> ite = set.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			FileStepCheckinHolder checkinHolder = maps.get(key);
			// Records without data are skipped, so they leave no gap in the three strings.
			if (checkinHolder.isHasData())
				list.add(checkinHolder);
		}

		if (list.size() > 0) {
			FileStepCheckinHolder[] holders = new FileStepCheckinHolder[list.size()];
			for (int i = 0; i < list.size(); i++) {
				FileStepCheckinHolder checkinHolder = list.get(i);
				holders[i] = checkinHolder;
			}

			// Start times are parsed as HHmmss. A parse failure makes the comparator return 0 for
			// that pair.
			final SimpleDateFormat format = BleUtils.getFormatter("HHmmss");
			Arrays.sort(holders, new Comparator<FileStepCheckinHolder>() {

				@Override
				public int compare(FileStepCheckinHolder lhs, FileStepCheckinHolder rhs) {
					try {
						if (format.parse(lhs.getStartTime()).before(format.parse(rhs.getStartTime())))
							return -1;
						else if (format.parse(lhs.getStartTime()).after(format.parse(rhs.getStartTime())))
							return 1;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return 0;
				}
			});

			for (int i = 0; i < holders.length; i++) {
				FileStepCheckinHolder checkinHolder = holders[i];
				stepSb.append(checkinHolder.getStep()+",");
				String endTime = checkinHolder.getEndTime();
				// An end time of 000000 is written as 240000, so a record ending at midnight still
				// ends after its start: 230000 to 000000 becomes "230000 240000".
				if ("000000".equals(endTime))
					endTime = "240000";
				timeSb.append(checkinHolder.getStartTime() + " " + endTime + ",");
				// Distance is steps times stepSize, passed through
				// NumberUtils.formatKeepTwoNumber().
				meterSb.append(NumberUtils.formatKeepTwoNumber(checkinHolder.getStep() * stepSize)+",");
			}
		}

		// With no records, each field stores "0" rather than an empty string.
		String s = "0";
		if (stepSb.length() > 0)
			s = stepSb.substring(0, stepSb.length()-1);
		stepCheckin.setpSteps(s);

		s = "0";
		if (timeSb.length() > 0)
			s = timeSb.substring(0, timeSb.length()-1);
		stepCheckin.setpTimes(s);

		s = "0";
		if (meterSb.length() > 0)
			s = meterSb.substring(0, meterSb.length()-1);
		stepCheckin.setpMetres(s);
		// Sync time is set to 0 on every write of this row.
		stepCheckin.setSyncTime(0L);
		stepCheckinDao.addOrUpdate(stepCheckin);
	}

	

	

	/**
	 * Fetches the heart-rate day-file list, prunes it with removeUnUseBpmFile(), and leaves it
	 * sorted oldest first for the heart-rate readers. After the wait, one point of progress is
	 * added and the method returns when isBreak() is true.
	 */
	protected void readBpmFileList() {
		 BluetoothLERequest.getBPMSummaryList(new OnBleRequestCallback<List<FileBPMNameHolder>>() {
			
			@Override
			public void onCallback(int status, List<FileBPMNameHolder> t) {
				if (status == 0)
				{
					bpmList.clear();
					bpmList.addAll(t);
				}else
					fail();
				// This call is made on both branches because the syncing thread waits just below.
				wakeUpThread();
			}
		});
		
		waitThread();
		callbackProgress(getSyncProgress() + 1);
		if (isBreak())
			return;
		
		removeUnUseBpmFile();
		
		LogPrinter.i("after bpmList size :" + bpmList.size());
		//按时间将文件名集合进行排序
		if (bpmList.size() > 0) {
			FileBPMNameHolder[] needReadBpmHolders = sortFileBpmList();
			LogPrinter.i("needReadHolders.length : " + needReadBpmHolders.length);
			
			List<FileBPMNameHolder> needReadBpmList = new ArrayList<FileBPMNameHolder>();
			for (int i = 0; i < needReadBpmHolders.length; i++) {
				needReadBpmList.add(needReadBpmHolders[i]);
				LogPrinter.i("date :" + needReadBpmHolders[i].getFileDate());
			}
			bpmList.clear();
			bpmList.addAll(needReadBpmList);
		}

	}

	/**
	 * Hook for subclasses: returning true drops the file before any date check, even the lastDay
	 * file. This version keeps every file.
	 */
	protected boolean needRemove(FileBPMNameHolder removeFile){
		return false;
	}
	
	/**
	 * Same pruning as removeUnUseStepFile(), but it checks BPMCount rows and asks needRemove()
	 * first. A file is dropped if the hook says so, kept if it is lastDay, and otherwise dropped
	 * when it is dated after today or already stored.
	 */
	private void removeUnUseBpmFile() {
		List<FileBPMNameHolder> removeList = new ArrayList<FileBPMNameHolder>();
		
		SimpleDateFormat format = BleUtils.getFormatter();
		String today = format.format(new Date());
		Date bindDate = new Date(watchBindDate.getTime());
		String lastDay = bpmCountDao.getLastDay("" + watch.getId());
		if ("0".equals(lastDay))
			lastDay = BleUtils.getFormatter("yyMMdd").format(new Date(watchBindDate.getTime()));
		// 上次运动日期大于当前日期时，用当前日期做参考
		try {
			if(BleUtils.getFormatter("yyMMdd").parse(lastDay).after(BleUtils.getFormatter("yyMMdd").parse(today))){
				lastDay = today;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0 ; i < bpmList.size(); i++)
		{
			FileBPMNameHolder removeFile = bpmList.get(i);
			
			if (needRemove(removeFile))
			{
				removeList.add(removeFile);
				continue;
			}else if (lastDay.equals(removeFile.getFileDate())) {
				continue;
			}else
			{
				try {
					// 文件日期晚于今天的不读取
					if (removeFile.getDate().after(BleUtils.getFormatter().parse(today))) {
						removeList.add(removeFile);
						continue;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				List<BPMCount> bpmcountList = bpmCountDao.queryWithIdAndDay(""+watch.getId(), removeFile.getFileDate());
				if(bpmcountList.size()!=0)
					removeList.add(removeFile);
			}
		}
		
		bpmList.removeAll(removeList);
		
	}

	/**
	 * 按时间将文件名集合进行排序
	 */
	private FileBPMNameHolder[] sortFileBpmList() {
		FileBPMNameHolder[] holders = new FileBPMNameHolder[bpmList.size()];
		for (int i = 0; i < bpmList.size(); i++) {
			holders[i] = bpmList.get(i);
		}
		
		if (holders.length > 0)
		{
			// Sorts ascending by getDate(), as for the step files.
			Arrays.sort(holders, new Comparator<FileBPMNameHolder>() {

				@Override
				public int compare(FileBPMNameHolder lhs, FileBPMNameHolder rhs) {
					return lhs.getDate().before(rhs.getDate()) ? -1 : lhs.getDate().after(rhs.getDate()) ? 1 : 0;
				}
			});
		}
		return holders;
	}

	/**
	 * Downloads each heart-rate day file with the 017 request and keeps the data paired with its
	 * file name in bpmTempEntityList. Nothing is written to the database here; read017HourData()
	 * consumes the list.
	 */
	protected void read017BpmData() {

		waitTimeThread(500);
		LogPrinter.i("need readBpm :" + bpmList.size());
		bpmTempEntityList.clear();
		for (int i = 0; i < bpmList.size(); i++)
		{
			final FileBPMNameHolder holder = bpmList.get(i);
			LogPrinter.i("need readBPMDay :" + holder.getFileDate());
			// Reset so each file's entry is built only from its own callback.
			currBpmCount = null;
			BluetoothLERequest.get017BPMFileData(holder,new OnBleRequestCallback<FileBPMDataHolder>() {

				@Override
				public void onCallback(int status, FileBPMDataHolder t) {
					if (status != 0)
						fail();
					else {
						currBpmCount = t;
						// Only successful reads are added, so the list may be shorter than
						// bpmList.
						bpmTempEntityList.add(new BpmTempEntity(currBpmCount, holder));
					}
					wakeUpThread();
				}
			});
			waitThread();
			if (isBreak())
				return;
			waitTimeThread(500);
		}
	}

	/**
	 * For each day that read017BpmData() collected, fetches every hour whose getHourBpmList()
	 * entry is above 0 and has no BPMHourCount row yet, then stores it through
	 * insertBpmHourCountData(). Days whose hour list is null or not 24 long are skipped.
	 */
	protected void read017HourData() {
		waitTimeThread(500);
		LogPrinter.i("read017HourData  " + bpmTempEntityList.size());
		for (int x = 0; x < bpmTempEntityList.size(); x++) {
			BpmTempEntity tempEntity = bpmTempEntityList.get(x);
			final FileBPMDataHolder fileBPMDataHolder = tempEntity.getFileBPMDataHolder();
			final FileBPMNameHolder fileBPMNameHolder = tempEntity.getFileBPMNameHolder();
			List<Integer> hourBpmList = fileBPMDataHolder.getHourBpmList();
			// The share is based on the number of day files, not hours, and is recomputed for each
			// day from the current progress. With progress 60 and 4 files, each hour's transfer
			// may move (99 - 60 - 2) / 4 = 9.25 points.
			final float size = bpmList.size();
			final float lastProgress = 99 - getSyncProgress() - size / 2;
			final float singleBpmFileProgress = lastProgress / size;
			LogPrinter.i("need readBpm :" + bpmList.size() + ", hourBpmList.size() = " +
					(hourBpmList == null ? null : hourBpmList.size()) + ", size = " + size);
			if (hourBpmList != null && hourBpmList.size() == 24) {
				for (int i = 0; i < hourBpmList.size(); i++) {
					if (hourBpmList.get(i) > 0) {
						final float startProgress = getSyncProgress();

						currBpmCount = null;
						// Hours already stored are not requested again, so a later sync fetches
						// only new hours.
						boolean isExist = bpmHourCountDao.existDayHour("" + watch.getId(),
								fileBPMNameHolder.getFileDate(), i);
						LogPrinter.i("read017HourData need readBPMDay :" + fileBPMNameHolder.getFileDate()
								+ "hour = " + i + ",isExist = " + isExist);
						if (!isExist) {
							BluetoothLERequest.get017BPMHourData(fileBPMNameHolder, i, new OnBleRequestCallback<FileBPMDataHolder>() {
								@Override
								public void onCallback(int status, FileBPMDataHolder t) {
									if (status == 0) {
										currBpmCount = t;
									} else {
										fail();
									}
									wakeUpThread();
								}
							}, new OnBleProgressListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onProgress(int progress) {
									callbackProgress(startProgress + progress * singleBpmFileProgress / 100);
								}

								@Override
								public void onEnd(boolean isSuccess) {
								}
							});
							waitThread();
							if (isBreak())
								return;
							// i is the hour of the day, 0 to 23, and decides where the data lands
							// in the day's detail.
							insertBpmHourCountData(fileBPMNameHolder, i);
							waitTimeThread(500);
						}
					}
				}
			}
		}
	}

	/**
	 * Downloads every file in bpmList and stores a BPMCount day row for each. Progress aims at 99:
	 * with progress 85 and 6 files, each file moves (99 - 85 - 3) / 6, about 1.83 points. An empty
	 * list gives a non-finite share, but the loop then never runs.
	 */
	protected void readBpmData() {
		waitTimeThread(500);
		final float size = bpmList.size();
		final float lastProgress = 99-getSyncProgress()-size/2;
		final float singleBpmFileProgress = lastProgress/size;
		LogPrinter.i("need readBpm :" + bpmList.size());
		for (int i = 0; i < bpmList.size(); i++)
		{
			final float startProgress = getSyncProgress();
			final FileBPMNameHolder holder = bpmList.get(i);
			LogPrinter.i("need readBPMDay :" + holder.getFileDate());
			currBpmCount = null;
			BluetoothLERequest.getBPMFileData(holder,new OnBleRequestCallback<FileBPMDataHolder>() {
				@Override
				public void onCallback(int status, FileBPMDataHolder t) {
					if (status == 0)
						currBpmCount = t;
					else
						fail();
					wakeUpThread();
				}
			},new OnBleProgressListener() {
				@Override
				public void onStart() {}
				@Override
				public void onProgress(int progress) {
					callbackProgress(startProgress+progress*singleBpmFileProgress/100);
				}
				@Override
				public void onEnd(boolean isSuccess) {
				}
			});
			
			waitThread();
			if (isBreak())
				return;
			insertBpmCountData(holder);
			waitTimeThread(500);
		}
	}

	/**
	 * Flattens the day data into a comma string. It walks keys "0" to "239", appends each list in
	 * order, and fills each missing key with 18 zeros, so a day with no data gives 240 * 18 = 4320
	 * zeros.
	 */
	private void insertBpmCountData(FileBPMNameHolder h) {
		if (currBpmCount == null)
			return;
		BPMCount bpmCount = new BPMCount();
		bpmCount.setDay(h.getFileDate());
		bpmCount.setTimeZone("" + h.getTimezone());
		bpmCount.setWatchId(""+watch.getId());
		HashMap<String, List<Integer>> map = currBpmCount.getReviceMap();
		StringBuffer bpmDetail = new StringBuffer();
		try {
			for (int i = 0; i < 240; i++) {
				List<Integer> bpmList = map.get("" + i);
				if (bpmList != null) {
					for (int j = 0; j < bpmList.size(); j++) {
						int mstep = bpmList.get(j);
						bpmDetail.append(mstep+",");
					}
				} else {
					for (int j = 0; j < 18; j++) {
						bpmDetail.append("0,");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bpmDetail.length() != 0)
			bpmCount.setBpmDetail(bpmDetail.substring(0, bpmDetail.length()-1));
		bpmCount.countBpm();
		bpmCountDao.addOrUpdate(bpmCount);
		LogPrinter.e("bpmCount :" + bpmCount);

		//仅特定客户版本才需要计算睡眠数据
		if(InterfaceFactory.isLidl() || InterfaceFactory.isReebok()){
			// Sleep needs this day's StepCount row, so the step phase has to store it before this
			// runs; otherwise countSleepData() returns without storing anything.
			countSleepData(bpmCount);
		}
	}


	/**
	 * Stores one hour of heart-rate data as a BPMHourCount row, then copies it into the matching
	 * BPMCount day row, creating the day row if none exists.
	 */
	private void insertBpmHourCountData(FileBPMNameHolder h, int hour) {
		if (currBpmCount == null)
			return;
		BPMHourCount bpmCount = new BPMHourCount();
		bpmCount.setDay(h.getFileDate());
		bpmCount.setTimeZone("" + h.getTimezone());
		bpmCount.setWatchId(""+watch.getId());
		bpmCount.setHour(hour);

		BPMCount newBpmCount = null;
		List<BPMCount> bpmCounts = bpmCountDao.queryWithIdAndDay(""+watch.getId(), h.getFileDate());
		if (bpmCounts != null && bpmCounts.size() > 0) {
			// The first stored row for the day is the one updated.
			newBpmCount = bpmCounts.get(0);
		}else {
			// A new day row starts as 86400 zeros, 24 * 3600 slots, so each hour covers 3600 of
			// them.
			newBpmCount = new BPMCount();
			newBpmCount.setDay(h.getFileDate());
			newBpmCount.setTimeZone("" + h.getTimezone());
			newBpmCount.setWatchId(""+watch.getId());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 86400; i++) {
				sb.append("0,");
			}
			newBpmCount.setBpmDetail(sb.substring(0, sb.length() - 1));
		}

		HashMap<String, List<Integer>> map = currBpmCount.getReviceMap();
		StringBuffer bpmDetail = new StringBuffer();
		try {
				// Only key "0" of the hour data is read, and its values are joined without a
				// trailing comma. An exception is only printed and leaves the hour detail unset.
				List<Integer> bpmList = map.get("" + 0);
				for (int x = 0; x < bpmList.size(); x++) {
					if(x==0){
						bpmDetail.append(bpmList.get(x));
					}else {
						bpmDetail.append(","+bpmList.get(x));
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bpmDetail.length() != 0)
			bpmCount.setBpmDetail(bpmDetail.toString());
		bpmCount.countBpm();
		// The hour row is saved before the day row is patched from it.
		bpmHourCountDao.addOrUpdate(bpmCount);
		if(newBpmCount != null){
			String bpmDetailNew = updateBpmDetail(bpmCount, newBpmCount, hour);
			newBpmCount.setBpmDetail(bpmDetailNew);
			bpmCountDao.addOrUpdate(newBpmCount);
		}

		LogPrinter.e("BPMHourCount bpmCount :" + bpmCount);
	}

	//计算睡眠数据
	private void countSleepData(BPMCount bpmCount) {
		// Works out sleep for the day of bpmCount from two days of step and heart-rate detail,
		// yesterday's and today's, and stores the result as a SleepHistoryItem. Without a step row
		// for the day it returns before any other work.
		long startMillis = System.currentTimeMillis();
		Log.i("zyhua_sleep", "sleep data start");
		String today = bpmCount.getDay();
		List<StepCount> todayStepCounts = stepCountDao.queryWithIdAndDay(String.valueOf(watch.getId()),today);
		Log.i("zyhua_sleep", "todayStepCounts = " + todayStepCounts + ",today = " + today);
		StepCount todayStepCount = null;
		if (null != todayStepCounts && todayStepCounts.size() > 0) {
			todayStepCount = todayStepCounts.get(0);
		}
		if (null == todayStepCount) {
			Log.i("zyhua_sleep", "今日无睡眠数据 finish");
			return;
		}
		String todayStep = todayStepCount.getStepDetail();
		String[] todayStepArr = todayStep.split(",");

		Date todayDate = TimeUtils.string2Date(today,"yyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(todayDate);
		// cal is moved one day back to name yesterday in yyMMdd. It is moved forward again before
		// it dates the result, so the stored item carries this day's date.
		cal.add(Calendar.DATE,-1);
		String yesterday = TimeUtils.getTime(cal.getTime(),"yyMMdd");
		List<StepCount> yesterdayStepCounts = stepCountDao.queryWithIdAndDay(String.valueOf(watch.getId()),yesterday);
		Log.i("zyhua_sleep", "yesterdayStepCounts = " + yesterdayStepCounts + ",yesterday = " + yesterday);
		StepCount yesterdayStepCount = null;
		if (null != yesterdayStepCounts && yesterdayStepCounts.size() > 0) {
			yesterdayStepCount = yesterdayStepCounts.get(0);
		}
		String yesterdayStep = null;
		// A missing yesterday is filled with as many zeros as today has step values, so the
		// algorithm gets two details of equal length: three values today give "0,0,0".
		if (null == yesterdayStepCount) {
			StringBuilder sbStep = new StringBuilder();
			for (int i = 0; i < todayStepArr.length; i++) {
				if (0 == i) {
					sbStep.append(0);
				}else {
					sbStep.append(",0");
				}
			}
			yesterdayStep = sbStep.toString();
		}else {
			yesterdayStep = yesterdayStepCount.getStepDetail();
		}

		String todayHeart = bpmCount.getBpmDetail();
		String[] todayHeartArr = todayHeart.split(",");

		List<BPMCount> yesterdayBPMCounts = bpmCountDao.queryWithIdAndDay(String.valueOf(watch.getId()),yesterday);
		Log.i("zyhua_sleep", "yesterdayBPMCounts = " + yesterdayBPMCounts + ",yesterday = " + yesterday);
		BPMCount yesterdayBPMCount = null;
		if (null != yesterdayBPMCounts && yesterdayBPMCounts.size() > 0) {
			yesterdayBPMCount = yesterdayBPMCounts.get(0);
		}
		String yesterdayHeart = null;
		// The same zero fill is used for yesterday's heart rate, sized from today's heart-rate
		// values.
		if (null == yesterdayBPMCount) {
			StringBuilder sbHeart = new StringBuilder();
			for (int i = 0; i < todayHeartArr.length; i++) {
				if (0 == i) {
					sbHeart.append(0);
				}else {
					sbHeart.append(",0");
				}
			}
			yesterdayHeart = sbHeart.toString();
		}else {
			yesterdayHeart = yesterdayBPMCount.getBpmDetail();
		}

		UserEntity userEntity = AppStudio.getInstance().getLoginEntity().getUser();
		// Age is read from the app's logged-in user, not from mLoginEntity; a non-numeric age
		// throws NumberFormatException here.
		int age = Integer.parseInt(userEntity.getAge());
		SleepData sleepData = SleepAlgorithmUtils.getSleepDataNew(age,yesterdayStep,todayStep,yesterdayHeart,todayHeart);
		long endMillis = System.currentTimeMillis();
		Log.i("zyhua_sleep", "sleepData = " + sleepData + ", useTime = " + (endMillis-startMillis) + " userEntity.age = " + age);
		boolean isUpload = false;
		// A null result stores nothing.
		if (null != sleepData) {
			SleepHistoryItem sleepHistoryItem = new SleepHistoryItem();
			cal.add(Calendar.DATE, 1);
			sleepHistoryItem.setWatchId(""+watch.getId());
			sleepHistoryItem.setYear(cal.get(Calendar.YEAR));
			sleepHistoryItem.setMonth(cal.get(Calendar.MONTH) + 1);
			sleepHistoryItem.setDay(cal.get(Calendar.DAY_OF_MONTH));
			// setWeekDay receives the week of the year and setWeekDes the day of the week, as the
			// Calendar fields show.
			sleepHistoryItem.setWeekDay(cal.get(Calendar.WEEK_OF_YEAR));
			sleepHistoryItem.setWeekDes(cal.get(Calendar.DAY_OF_WEEK));
			sleepHistoryItem.setTimezone(Integer.parseInt(bpmCount.getTimeZone()));
			sleepHistoryItem.setSportdateString(today);
			sleepHistoryItem.setSleepTime(sleepData.getUserSleepTotalTime());
			sleepHistoryItem.setValueIndex(sleepData.getValueIndex());
			sleepHistoryItem.setUserStartSleepTime(sleepData.getUserStartSleepTime());
			sleepHistoryItem.setUserWakeUpTime(sleepData.getUserWakeUpTime());
			sleepHistoryItem.setLightSleepTime(sleepData.getLightSleepTime());
			sleepHistoryItem.setDeepSleepTime(sleepData.getDeepSleepTime());
			sleepHistoryItem.setWakeUpTime(sleepData.getWakeUpTime());
			sleepHistoryItem.setSleepStatus(sleepData.getSleepStatus());
			// A day equal to the current date is stored with SynchroOk false. Any other day gets
			// !isUpload, and since isUpload stays false, that value is true.
			boolean isToday = today.equals(TimeUtils.getTime(new Date(), "yyMMdd"));
			if(isToday){
				sleepHistoryItem.setSynchroOk(false);
			}else{
				sleepHistoryItem.setSynchroOk(!isUpload);//服务器标记字段
			}
			sleepHistoryItemDao.createOrUpdate(sleepHistoryItem);
			Log.i("20180321", "add sleepHistoryItem to db success sleepHistoryItem = " + sleepHistoryItem);
		}
	}

	/**
	 * Overwrites the day's values for one hour. Hour h covers indices h * 3600 to h * 3600 + 3599,
	 * so hour 13 starts at 46800. Copying stops after 3600 values or at the end of the day array,
	 * so a day detail shorter than h * 3600 comes back unchanged. The hour detail must hold at
	 * least as many values as are copied. The result is rejoined without a trailing comma.
	 */
	private String updateBpmDetail(BPMHourCount bpmCount, BPMCount newBpmCount, int hour) {
		String[] hourDetail = bpmCount.getBpmDetail().split(",");
		String[] dayDetails = newBpmCount.getBpmDetail().split(",");
		int i = hour*3600;
		for (int j = 0; i + j < dayDetails.length && j < 3600; j++) {
			dayDetails[i+j] = hourDetail[j];
		}
		StringBuilder sb = new StringBuilder();
		for (int m = 0; m < dayDetails.length; m++) {
			sb.append(dayDetails[m]+",");
		}

		return sb.substring(0, sb.length() - 1);
	}

	
	/**
	 * Pushes the user's reminders, sport plan and body data to the watch one request at a time,
	 * each followed by a wait. The reminder and sport-plan syncs may each move progress by up to 5
	 * points, and each body setter adds 0.5.
	 */
	protected void setPersonField() {
		final float startProgress = getSyncProgress();
		BluetoothLERequestExt.syncPersonRemind(mLoginEntity, new OnBleProgressListener() {
			@Override
			public void onStart() {}
			@Override
			public void onProgress(int progress) {
				callbackProgress(startProgress+progress*5.0f/100);
			}
			@Override
			public void onEnd(boolean isSuccess) {
				LogPrinter.i("syncPersonRemind isSuccess:"+isSuccess);
				if (!isSuccess)
					fail();
				wakeUpThread();
			}
		});
		waitThread();
		if (isBreak()) {
			return;
		}
		
		final float sportStartProgress = getSyncProgress();
		// S-series watches get their own sport-plan sync; others use the G-series sync with its
		// flag false. On either path, a GPS-open report fails the sync through
		// callbackFailGpsOpen() and wakes the waiting thread.
		if(isSseries) {
			BluetoothLERequestExt.syncSseriesSportPlan(mLoginEntity, new OnBleProgressListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onProgress(int progress) {
					callbackProgress(sportStartProgress + progress * 5.0f / 100);
				}

				@Override
				public void onEnd(boolean isSuccess) {
					LogPrinter.i("syncSportPlan isSuccess:" + isSuccess);
					if (!isSuccess)
						fail();
					wakeUpThread();
				}
			}, new BluetoothLERequestExt.OnGpsOpenListener() {
				@Override
				public void onGpsOpen() {
					callbackFailGpsOpen();
					wakeUpThread();
				}
			});
		}else{
			BluetoothLERequestExt.syncGseriseSportPlan(mLoginEntity, false, new OnBleProgressListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onProgress(int progress) {
					callbackProgress(sportStartProgress + progress * 5.0f / 100);
				}

				@Override
				public void onEnd(boolean isSuccess) {
					LogPrinter.i("syncSportPlan isSuccess:" + isSuccess);
					if (!isSuccess)
						fail();
					wakeUpThread();
				}
			}, new BluetoothLERequestExt.OnGpsOpenListener() {
				@Override
				public void onGpsOpen() {
					callbackFailGpsOpen();
					wakeUpThread();
				}
			});
		}
		waitThread();
		if (isBreak()) {
			return;
		}
		UserEntity user = mLoginEntity.getUser();
		int stepLen = 0;
		int height = 0;
		int weight = 0;
		int age = 0;
		// Fields are parsed in order, so the first bad value leaves that field and every later one
		// at 0. A bad height sends height, weight and age as 0, while the step length parsed
		// before it is kept.
		try{
			stepLen = Integer.parseInt(user.getUserStepSize());
			height = Integer.parseInt(user.getUserHeight());
			// Weight is parsed as a decimal and truncated: 72.8 becomes 72.
			weight = (int) Double.parseDouble(user.getUserWeight());
			age = Integer.parseInt(user.getAge());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// One callback serves every setter. Each setter is followed by its own wait, so the
		// requests never overlap.
		OnBleRequestCallback<Boolean> setterCallback = new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				if (status != 0)
					fail();
				wakeUpThread();
			}
		};
		BluetoothLERequest.userSetHeight(height, setterCallback);
		// Progress is bumped as each request goes out, before its reply arrives.
		callbackProgress(getSyncProgress() + 0.5f);
		waitThread();
		BluetoothLERequest.userSetWeight(weight, setterCallback);
		callbackProgress(getSyncProgress() + 0.5f);
		waitThread();
		BluetoothLERequest.userSetSex(user.isMale(), setterCallback);
		callbackProgress(getSyncProgress() + 0.5f);
		waitThread();
		// Age is sent only to device types for which WatchUtils.supportAge() is true.
		if (WatchUtils.supportAge(currDevice.getRealType())) {
			BluetoothLERequest.userSetAge(age, setterCallback);
			callbackProgress(getSyncProgress() + 0.5f);
			waitThread();
		}
		LogPrinter.i("stepLen :" + stepLen);
		BluetoothLERequest.userSetStepLen(stepLen, setterCallback);
		callbackProgress(getSyncProgress() + 0.5f);
		waitThread();
		if (isBreak())
			return;
	}
	
	/**
	 * Marks the sync failed and reports the GPS-open state to the listener with no extra data.
	 */
	protected void callbackFailGpsOpen(){
		fail();
		callbackSyncFail(OnSyncProgressListener.SYNC_STATE_FAIL_GPS_OPEN_ON,null);
	}


	/**
	 * For each activity entry, builds a FIT activity file from the stored step and heart-rate
	 * detail of its day and uploads it to Strava. Each entry runs in its own Observable, so
	 * entries may be encoded and uploaded at the same time, and this method returns at once.
	 */
	public void getStravaDataAndUpload(final List<FileActivityItemHolder> result){

        for(final FileActivityItemHolder holder : result){
            // 上传数据到strava,步骤: 1. 先查询数据库  2. 再编码为.fit文件 3.最后上传
			final String date = holder.getFileDate();
			final String detailDate = holder.getDetailDate2();
			int startHour = holder.getStartHour();
			int startMin = holder.getStartMin();
			int endHour = holder.getEndHour();
			int endMin = holder.getEndMin();
			// Start and end become minute-of-day indices into the detail arrays. For example,
			// 07:30 to 08:05 gives 450 and 485, which the record loop covers inclusively as 36
			// records.
			final int startIndex = startHour * 60 + startMin;
			final int endIndex = endHour * 60 + endMin;
			final String activityTime = holder.getDetailDate();
			final Date activityDate = holder.getActivityDate();

			// subscribeOn runs the encoding and upload on the io scheduler. The last observeOn
			// delivers emissions to the main thread, where the consumer ignores them, and errors
			// are only printed.
			Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                    List<StepCount> list = stepCountDao.queryWithIdAndDay(""+watch.getId(), date);
                    List<BPMCount> bpmList = bpmCountDao.queryWithIdAndDay(""+watch.getId(), date);
                    Log.i("zyhua1","list = " + list + ", bpmList = " + bpmList);
                    // Both the step row and the heart-rate row for the day must exist; otherwise
                    // nothing is encoded or emitted.
                    if(null != list && list.size() > 0 && null != bpmList && bpmList.size() > 0){
                        String stepDetail = list.get(0).getStepDetail();
                        String[] stepDetailArr = stepDetail.split(",");
                        // 平均心率计算规则，每三个心率值计算一次平均值（忽略 0 值）
						String bpmDetail = bpmList.get(0).getBpmDetail();
						String[] bpmDetailArr = bpmDetail.split(",");
                        // One average for each step-detail minute, so the array is indexed by the
                        // same minute as the steps.
                        int[] bpmAvgOneMinute = new int[stepDetailArr.length];
                        int minuteIndex = 0;
                        // Three heart-rate values make one minute, averaged over the non-zero
                        // ones: 0, 90, 96 gives 186 / 2 = 93, and three zeros give 0. The detail
                        // must hold a multiple of three values. Averaging stops once every
                        // step-detail minute is filled, because the array is sized from the step detail.
                        for(int j=0;j<bpmDetailArr.length && minuteIndex<bpmAvgOneMinute.length;j+=3){
                            int a = Integer.parseInt(bpmDetailArr[j]);
                            int b = Integer.parseInt(bpmDetailArr[j+1]);
                            int c = Integer.parseInt(bpmDetailArr[j+2]);
                            int notZeroCount = 0;
                            if(a > 0){
                                notZeroCount++;
                            }
                            if(b  > 0){
                                notZeroCount++;
                            }
                            if(c > 0){
                                notZeroCount++;
                            }
                            bpmAvgOneMinute[minuteIndex] = notZeroCount > 0 ? (a+b+c)/notZeroCount : 0;
                            minuteIndex++;
                        }
                        FileEncoder encode;
                        // Attempt to open the file
                        try {
                            // The file is named by the entry's detail date and written to the root
                            // of external storage; the upload below reads it back by the same
                            // name. If the file cannot be opened, this entry ends without
                            // emitting.
                            encode = new FileEncoder(new java.io.File(Environment.getExternalStorageDirectory(), activityTime), Fit.ProtocolVersion.V2_0);
                        } catch (FitRuntimeException error) {
                            System.err.println("Error opening file " + activityTime + ", error = " + error.getMessage() + ", return fit end !!!");
                            return;
                        }

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(activityDate);
                        System.err.println("fileId activityDate = " + calendar.toString());
						FileIdMesg fileIdMesg = new FileIdMesg(); // Every FIT file MUST contain exactly one FileIdMesg.
						fileIdMesg.setManufacturer(15);
                        fileIdMesg.setTimeCreated(new DateTime(calendar.getTime()));
                        fileIdMesg.setType(com.garmin.fit.File.ACTIVITY);
                        encode.write(fileIdMesg);

                        float sum = 0;
                        // Each minute adds one record. Distance accumulates 0.75 per step, heart
                        // rate comes from the minute average, and the timestamp starts at the
                        // activity date and moves one minute per record. Example: 100 then 120
                        // steps give distances 75 and 165.
                        for (int minute = startIndex; minute <= endIndex; minute++) {
							RecordMesg record = new RecordMesg();
                            sum += 0.75f * Integer.parseInt(stepDetailArr[minute]);
                            record.setDistance(sum);
							// The minute index must lie within both arrays, which hold one entry
							// per step-detail value.
							record.setHeartRate((short) bpmAvgOneMinute[minute]);
                            com.garmin.fit.DateTime dateTime = new com.garmin.fit.DateTime(calendar.getTime());
                            record.setTimestamp(dateTime);
                            calendar.add(Calendar.MINUTE, 1);
                            encode.write(record);
                        }

                        try {
                            // Closing finishes the file; a failure here ends the entry before any
                            // upload.
                            encode.close();
                        } catch (FitRuntimeException error) {
                            System.err.println("Error closing encode. error = " + error.getMessage() + " return !");
                            return;
                        }
						System.out.println("Encoded FIT file " + activityTime + ", and start upload to strava");
						// The access token is read from the strava_config preferences. An empty or
						// missing token emits the error text instead of uploading.
						String token = AppStudio.getInstance().getSharedPreferences("strava_config", Context.MODE_PRIVATE).getString("token", "");
						if (TextUtils.isEmpty(token)) {
							System.out.println("get token fail .");
							e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_error));
						}else{
                            System.out.println("get token success");
                            // upload
                            UploadAPI uploadAPI = new UploadAPI(StravaConfig.withToken(token).debug().build());
                            try {
                                UploadStatus uploadStatus = uploadAPI.uploadFile(new java.io.File(Environment.getExternalStorageDirectory(), activityTime))
                                        .withDataType(DataType.FIT)
                                        .withActivityType(UploadActivityType.RUN)
                                        .withName(detailDate + " sport record.")
                                        .withDescription(detailDate)
                                        .isPrivate(false)
                                        .hasTrainer(false)
                                        .isCommute(false)
                                        .withExternalID(activityTime)
                                        .execute();
                                System.out.println("strava uploadStatus = " + uploadStatus);
                                e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_success));
                            }catch (StravaAPIException stravaE){
                                System.out.println("strava catch exception stravaE = " + stravaE.getMessage());
                            }
						}
                    }
                }
            }).observeOn(Schedulers.io())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						@Override
						public void accept(@NonNull String s) throws Exception {
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(@NonNull Throwable throwable) throws Exception {
							throwable.printStackTrace();
						}
					});
        }
    }

	@Override
	void doBeforeSync() {

	}

	@Override
	void doAfterSync() {

	}


	/***
	 *	GPS运动数据同步开始
	 */
	protected void getDataStart() {
		// Opens the GPS file transfer on the watch and waits for the reply; a non-zero status
		// calls fail().
		BluetoothLERequest.getGpsFileStart(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				if (status != 0)
					fail();
				wakeUpThread();
			}
		});
		waitThread();
		callbackProgress(getSyncProgress() + 1);
		if (isBreak())
			return;
	}

	/***
	 *	GPS运动数据同步结束
	 */
	protected void getDataEnd() {
		// Closes the GPS file transfer. The reply's status is ignored and only wakes the waiting
		// thread, so this step never calls fail().
		BluetoothLERequest.getGpsFileEnd(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				wakeUpThread();
			}
		});
		waitThread();
	}


}

/*
 * Shows the latest day's step record for the current watch: a progress ring, the step count and
 * the distance. The time and calories go to the inherited listener. getRootView inflates the
 * layout the first time it is needed. loadData first clears the fields and redraws, then queries
 * the step DAO asynchronously. When a record arrives it refills the same string fields and posts
 * another redraw through the handler. Tapping the ring opens the detail screen for that record's
 * watch.
 */
package com.elbevik.android4g2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.ui.StepDetailActivity;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;
import com.elbevik.android4g2.widget.HomeProgressView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 封装S-Series的主页信息
 */

@SuppressLint("ValidFragment")
public class HomeSseriesContent extends BaseHomeContent {

	
	private View rootView;
	private TextView stepTv;
	private TextView distanceTextView;
	private HomeProgressView btnRound;
	private Handler mHandler;
	private Activity activity;
	private StepCount stepCount;
	private String sportTime = "";
	private String stepNum = "0";
	private String distance = "0.00";
	private String kcal = "0";
	/**
	 * Percentage handed to the ring. It is not capped, so 9000 steps against a target of 6000
	 * gives 150.
	 */
	private int progress = 0;
	private StepCountDao stepCountDao;
	private TextView tv_distance_des;
	
	public HomeSseriesContent(){
		super();
	}
	
	/**
	 * Only this constructor sets activity and creates mHandler. initFindView and loadData both
	 * depend on them.
	 */
	public HomeSseriesContent(Activity activity) {
		super();
		this.activity = activity;
		// sendEmptyMessage leaves arg1 at 0, so every redraw posted by loadData animates the ring.
		// The redraw runs on the thread that built this handler.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				displayInfo(msg.arg1 == 0);
			};
		};
	}

	public void initFindView() {
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.fragment_home_content_s, null);
		distanceTextView = (TextView) rootView.findViewById(R.id.fragment_home_content_distance);
		btnRound = (HomeProgressView) rootView.findViewById(R.id.fragment_home_content_round);
		btnRound.setOnClickListener(openDetailFragment);
		stepTv = (TextView) rootView.findViewById(R.id.fragment_home_content_step);
		TextTypefaceUtils.setHomeTypeFace(activity, stepTv);
		// The DAO is looked up once and reused by every later loadData.
		if (stepCountDao==null) {
			stepCountDao = DBDaoFactory.getStepCountDao();
		}
		tv_distance_des = (TextView) rootView.findViewById(R.id.tv_distance_des);
	}
	

	/**
	 * 详细信息显示
	 */
	private View.OnClickListener openDetailFragment = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the detail screen only when a record is loaded and its total step count parses
			// to more than zero. An unparsable count is treated as 0. The watch id must parse as
			// an int.
			if (stepCount!=null) {
				int total = 0;
				try {
					total = Integer.parseInt(stepCount.getTotalStep());
				} catch (Exception e) {
				}
				if (total>0) {
					StepDetailActivity.show(activity, Integer.parseInt(stepCount.getWatchId()));
				}
			}
		}
	};

	@Override
	public View getRootView() {
		if (null == rootView) {
			initFindView();
		}
		return rootView;
	}

	private void displayInfo(boolean hasAnim) {
		btnRound.setProgress(progress,hasAnim);
		stepTv.setText(stepNum);
		distanceTextView.setText(distance);
		displayTimeAndKcal();
	}

	@Override
	public void displayTimeAndKcal() {
		// A kcal string that is not an integer is reported as 0. isNoStep is true when the step
		// text is empty or exactly "0".
		int cal = 0;
		try {
			cal = Integer.parseInt(kcal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isNoStep = TextUtils.isEmpty(stepNum)||"0".equals(stepNum);
		if (mListener!=null) {
			mListener.onComplete(sportTime, cal, isNoStep);
		}
	}
	
	@Override
	public void loadData() {
		// Resets to today's date and zero values and redraws right away, so the screen never shows
		// stale numbers while the query runs.
		sportTime = DateUtils.timestampToDateString(System.currentTimeMillis(), ResourceUtil.getString(AppStudio.getInstance(), R.string.full_date));
		distance = "0.00";
		stepNum = "0";
		kcal = "0";
		mHandler.sendEmptyMessage(0);
		// Without a watch, the zeroed defaults stay on screen.
		if (watch!=null) {
			stepCountDao.queryLastDay(watch.getId().toString(), new OnResultListener<StepCount>() {
				@Override
				public void onResult(StepCount result) {
					stepCount = result;
					if (stepCount!=null) {
						// "20" plus day plus startTime is parsed as yyyyMMddHHmm. This means day
						// holds six digits of year, month and day, and startTime holds hours and
						// minutes.
						String time = stepCount.getDay() + stepCount.getStartTime();
						stepNum = stepCount.getTotalStep();
						sportTime = DateUtils.timestampToDateString(DateUtils.DateStringToTimestamp("20"+time, "yyyyMMddHHmm"), ResourceUtil.getString(AppStudio.getInstance(), R.string.full_date));
						// Metres become kilometres with two decimals, so 2340 m shows "2.34".
						float metre = Float.parseFloat(stepCount.getTotalMetre());
						distance = DataUtils.getFormatDouble(metre / 1000 , "0.00");
						kcal = stepCount.getTotalKCal();
						int steps = 0;
						try {
							steps = Integer.parseInt(stepNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// For a past day, an empty goal gives 100 if any steps were counted and 0
						// otherwise. A set goal is compared with metres: 4000 m of 8000 gives 50.
						// A zero goal gives 100 only if some distance was recorded.
						if(!isToday("20"+stepCount.getDay())) { //非当天
							if(TextUtils.isEmpty(stepCount.getSportGoal())) {
								progress = steps <= 0 ? 0 :100;
							} else {
								int goal = (int) Float.parseFloat(stepCount.getSportGoal());
								progress = (int) ( goal == 0 ? (metre > 0? 100 : 0) : metre * 100 / goal );
							}
						}else { //当天
							// For today the user's current step target is used instead of the
							// stored goal, against the steps: 3000 steps against a target of 6000
							// gives 50. A zero target always gives 100.
							progress = (AppStudio.getInstance().getLoginEntity().getUserExtend().getTargetStep() != 0) ? (int) (steps * 100 / AppStudio.getInstance().getLoginEntity().getUserExtend().getTargetStep()) : 100;
						}
						// Posted only when a record came back. A null result leaves the zeroed
						// display from the start of loadData.
						mHandler.sendEmptyMessage(0);
					}
				}
			});
		}
		
	}
	
	/**
	 * 判断是否当天
	 */
	private boolean isToday(String day) {
		// Today is formatted in the device's default time zone before being compared with the
		// record's day.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		return today.equals(day);
	}

	/**
	 * 017适配，不显示距离项
	 */
	public void initFor017() {
		tv_distance_des.setVisibility(View.GONE);
	}
	/**
	 * Changes only the text view, not stepNum, so the next displayInfo puts the stored count back.
	 */
	public void stepChange(long curStep) {
		if (stepTv!=null) {
			stepTv.setText(String.valueOf(curStep));
		}
	}
}

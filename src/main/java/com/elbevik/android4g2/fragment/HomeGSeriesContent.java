/*
 * Shows the latest GPS sport record for one watch on a home page: a progress ring, whole and
 * fractional distance, elapsed time and pace. A tap on the ring saves the record and opens its
 * detail screen. loadData resets all values and posts a redraw, then queries the last day's record
 * asynchronously and, when one exists, fills the values and posts another redraw through mHandler.
 * Each redraw ends in displayTimeAndKcal, which hands time, calories and an empty-sport flag to
 * mListener. Views are inflated lazily by getRootView.
 */
package com.elbevik.android4g2.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsLocusDao;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.ui.GpsLocusDetailAcitivity;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;
import com.elbevik.android4g2.widget.HomeProgressView;

/**
 * 首页G系列运动类型内容
 */
public class HomeGSeriesContent extends BaseHomeContent {
	private HomeProgressView btnRound;
	private TextView distanceTv;
	private TextView distanceTv_float;
	private TextView passTimeTextView;
	private TextView paceSpeedTextView;

	private GpsLocus gpsLocus;

	private View rootView;
	private Activity activity;
	private GpsLocusDao gpsLocusDao;

	/**
	 * Percent of the sport goal reached; it is not capped, so 15000 m against a 10000 m goal gives
	 * 150.
	 */
	private int targetProgress = 0;

	private String sportTime = "";
	private String passTime = "00:00:00";
	/**
	 * Kilometres as a decimal string, split by displayInfo into whole and fractional parts.
	 */
	private String distance = "0.00";
	private String paceSpeed = "0'0\"";
	private String kcal = "0";

	/**
	 * Built with no Looper argument, it runs handleMessage on the thread that ran the constructor,
	 * so the views are updated only there.
	 */
	private Handler mHandler;
	
	/**
	 * Leaves activity and mHandler unset, while getRootView needs activity and loadData needs
	 * mHandler.
	 */
	public HomeGSeriesContent(){
		
	}
	public HomeGSeriesContent(Activity activity) {
		super();
		this.activity = activity;
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				displayInfo(msg.arg1 == 0);
			}
		};
	}

	/**
	 * 进入详情
	 */
	private View.OnClickListener openDetailFragment = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (gpsLocus != null) {
				gpsLocus.saveToSdcard();
				GpsLocusDetailAcitivity.showSportRecordDetailFragment(activity, gpsLocus,gpsLocus.getCheckin());

			}
		}
	};

	public void initFindView() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_home_content_g, null);
		btnRound = (HomeProgressView) rootView.findViewById(R.id.fragment_home_content_round);
		btnRound.setOnClickListener(openDetailFragment);
		distanceTv = (TextView) rootView.findViewById(R.id.fragment_home_content_distance);
		TextTypefaceUtils.setHomeTypeFace(activity, distanceTv);
		distanceTv_float = (TextView) rootView.findViewById(R.id.fragment_home_content_distance_float);
		TextTypefaceUtils.setHomeTypeFace(activity, distanceTv_float);
		passTimeTextView = (TextView) rootView.findViewById(R.id.fragment_home_content_time);
		paceSpeedTextView = (TextView) rootView.findViewById(R.id.fragment_home_content_pace_speed);
		
		if(gpsLocusDao==null){
			gpsLocusDao = DBDaoFactory.getGpsLocusDao();
		}
	}

	@Override
	public View getRootView() {
		// The layout is inflated only on first access, and later calls return the same view.
		if (rootView == null) {
			initFindView();
		}
		return rootView;
	}

	private void displayInfo(boolean hasAnim) {
		btnRound.setProgress(targetProgress,hasAnim);
		passTimeTextView.setText(passTime);
		String comma = ",";
		try {
			// A comma decimal becomes a dot so the value parses, and the field itself is
			// rewritten. The whole part is the cast of the float: "3,25" becomes "3.25", shown as
			// 3.
			if (distance.indexOf(comma) != -1) {
				distance = distance.replace(comma, ".");
			}
			distanceTv.setText(((int) Float.parseFloat(distance)) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String distanceDecimals = "00";
		try {
			// Takes the text after the first dot, so "3.25" gives "25".
			distanceDecimals = (distance + "").substring((distance + "").indexOf(".") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		distanceTv_float.setText(distanceDecimals);
		paceSpeedTextView.setText(paceSpeed);
		displayTimeAndKcal();
	}
	
	/**
	 * 活动时间、消耗能量
	 */
	@Override
	public void displayTimeAndKcal() {
		int cal =0;
		try{
			cal =Integer.parseInt(kcal);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Less than 0.04 km (40 m) counts as no sport; "0.03" gives true.
		boolean isSportEmpty =Float.parseFloat(distance)<0.04f;

		if(mListener!=null){
			mListener.onComplete(sportTime,cal,isSportEmpty);
		}
	}
	
	@Override
	public void loadData() {
		// All values are reset first, so a previous record is not shown while the query runs.
		sportTime = DateUtils.timestampToDateString(System.currentTimeMillis(),ResourceUtil.getString(AppStudio.getInstance(),R.string.full_date));
		passTime = "00:00:00";
		targetProgress = 0;
		distance = "0.00";
		paceSpeed = "0'0\"";
		kcal = "0";
		mHandler.sendEmptyMessage(0);
		gpsLocusDao.queryLastDay(watch.getId().toString(), new OnResultListener<GpsLocus>() {
			
			@Override
			public void onResult(GpsLocus t) {
				// Only a non-null result replaces gpsLocus.
				if(t!=null){
					gpsLocus = t;
				}
				if (gpsLocus != null) {
					String time = gpsLocus.getGpsLocusStartTime();
					// The start time is prefixed with "20" to form yyyyMMddHHmm, so it is expected
					// as yyMMddHHmm, ten digits.
					sportTime = DateUtils.timestampToDateString(DateUtils.DateStringToTimestamp("20"+time, "yyyyMMddHHmm"),ResourceUtil.getString(AppStudio.getInstance(),R.string.full_date));
					passTime = DateUtils.secondsToHHMMssMinSign(Integer.parseInt(gpsLocus.getTotalSecond()));
					// Metres become kilometres formatted with pattern 0.00; 5234 m is 5.234 km
					// before formatting.
					distance = DataUtils.getFormatDouble(Float.parseFloat(gpsLocus.getTotalMetre()) / 1000 , "0.00");
					paceSpeed = DateUtils.secondsToMMSS(gpsLocus.getPaceSpeed());
					kcal = gpsLocus.getTotalKcal();

					int goal = 0,metre = 0;
					// If either parse fails, the value not yet parsed stays 0.
					try {
						goal = Integer.parseInt(gpsLocus.getSportGoal());
						metre = Integer.parseInt(gpsLocus.getTotalMetre());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Integer percent: a goal of 10000 with 7500 m gives 75. With no goal, any
					// distance gives 100 and none gives 0.
					targetProgress = goal == 0? (metre > 0? 100 : 0) : (metre * 100 / goal);

					mHandler.sendEmptyMessage(1);
				}
			}

		});
	}
}

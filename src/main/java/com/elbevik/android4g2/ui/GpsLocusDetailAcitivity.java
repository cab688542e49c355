/*
 * Shows the detail screen for one recorded GPS track: a map with the route and six tabbed panels
 * for the summary, pace curve, altitude, steps, heart rate and checkpoints. A static launcher
 * stores the track and its related records in static fields and then starts the activity, and
 * onCreate reads those fields. onCreate builds the pages on the main thread. A worker thread then
 * binds the map and runs each page's getData, and posts to a main-thread handler that unlocks tab
 * switching and shows the summary. Tab clicks hide the current page and render the chosen one, and
 * every page shares a single profile text line. Helper classes drive the map buttons, the blurred
 * map overlay, the expanded checkpoint list, GPX export, sharing and deletion.
 */
package com.elbevik.android4g2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zalvelio.sportwatch.com.DataUpdateNotify;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.store.ShareData;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.adapter.SportRecordSigninListViewAdapter;
import com.elbevik.android4g2.map.GpsCheckinData;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.MapFactory;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.map.gaode.GaodeMapUtils;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.AslView;
import com.elbevik.android4g2.widget.DayBPMPillarLayout;
import com.elbevik.android4g2.widget.GseriseDayStepPillarLayout;
import com.elbevik.android4g2.widget.MapGpsLocusView;
import com.elbevik.android4g2.widget.MapPersonOverlayView;
import com.elbevik.android4g2.widget.PaceSpeedView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.alternativevision.gpx.GPXParser;
import org.alternativevision.gpx.beans.GPX;
import org.alternativevision.gpx.beans.Track;
import org.alternativevision.gpx.beans.Waypoint;

/**
 * Gps轨迹详情页
 */
public class GpsLocusDetailAcitivity extends ActivityBase {

	private MapGpsLocusView fragment_sport_detail_map_fullview;
	private MapPersonOverlayView fragment_sport_detail_map_overlay;
	/**
	 * Intent extra that is true for the user's own record and false for a shared record. It
	 * decides whether steps and heart rate are read from the local database or from the static
	 * records handed in by the launcher.
	 */
	private static final String KEY_IS_USERDATA = "isUserData";

	/**
	 * Message codes for MyHandler. The worker in onCreate sends the average-step code before the
	 * data-page code, and messages sent from one thread to the same handler are delivered in that
	 * order.
	 */
	private static final int MSG_SHOW_AVG_STEP = 3;
	private static final int MSG_SHOW_DATA_PAGE = 5;
	private boolean isUserData = false;
	/**
	 * Set once in initParams. They decide whether the altitude and heart-rate tabs are shown and
	 * whether those pages load any data.
	 */
	private boolean isHaveASL = false;
	private boolean isHaveBPM = false;
	/**
	 * Type code for the "from watch" label. In the user-data path it stays empty when no watch in
	 * the login entity matches the record's watch id.
	 */
	private String watchType = "";
	/**
	 * Fixed order: 0 summary, 1 pace, 2 altitude, 3 steps, 4 heart rate, 5 checkpoints. The same
	 * index picks the container in pageResIds and the tab in DataTitleBuilder, and the casts to
	 * StepPage, DataPage and CheckinPage elsewhere depend on it.
	 */
	private BasePage[] pages;
	private IMapManager mapManager;

	private BtnBuilder btnBuilder;
	private MoreSetView morePop;
	private DataTitleBuilder titleBuilder;
	private Handler textHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sport_detail);
		// initParams calls finish when no track was handed over. The early return then skips all
		// view and map setup, which leaves mapManager null; onDestroy checks for that.
		initParams();
		if (gpsLocus == null) {
			return;
		}

		// Created here on the main thread, so the no-argument Handler uses the main looper and
		// worker messages are handled on the UI thread.
		textHandler = new MyHandler();
		setupTitleBarText();
		fragment_sport_detail_map_fullview = (MapGpsLocusView) findViewById(R.id.fragment_sport_detail_map_fullview);
		fragment_sport_detail_map_overlay = (MapPersonOverlayView) findViewById(R.id.fragment_sport_detail_map_overlay);
		fragment_sport_detail_map_fullview.setMapPersonOverlayView(fragment_sport_detail_map_overlay);

		// Each page constructor looks up its views through initView, so the pages must be built
		// after setContentView.
		pages = new BasePage[6];
		for (int i = 0; i < 6; i++) {
			pages[i] = newPage(i);
		}

		mapManager = MapFactory.getMapManager(this,
				findViewById(R.id.layout_gps_content),
				getSupportFragmentManager());
		mapManager.onCreate(savedInstanceState);
		// BtnBuilder's constructor calls mapManager, so it must follow the line above.
		// titleBuilder comes last because its constructor hides every panel except currShowPage.
		morePop = new MoreSetView();
		btnBuilder = new BtnBuilder();
		titleBuilder = new DataTitleBuilder();

		displayWatchFromIv();
		// The map binding and every getData (database queries and detail parsing) run off the main
		// thread. Views are written later by showPage on the main thread.
		new Thread() {
			public void run() {
				mapManager.bind(fragment_sport_detail_map_fullview, gpsLocus,
						gpsCheckin, true, isUserData);
				for (int i = 0; i < pages.length; i++) {
					pages[i].getData();
				}
				((StepPage) pages[3]).sendMsgAvgStep();
				// Sent last, so isDataLoaded only lets tab clicks through once every page's
				// getData has returned.
				textHandler.sendEmptyMessage(MSG_SHOW_DATA_PAGE);
			};
		}.start();

	}

	private void initParams() {
		if (gpsLocus == null) {
			finish();
		} else {
			isUserData = getIntent().getBooleanExtra(KEY_IS_USERDATA, false);
			if (isUserData) {
				// Own record: the flags and the type come from the watch in the login's watch list
				// whose id, converted to a string, equals the record's watch id. The loop stops at
				// the first match.
				WatchEntity[] watchEntities = AppStudio.getInstance().getLoginEntity().getWatch();
				for (WatchEntity watch: watchEntities) {
					if (!TextUtils.isEmpty(gpsLocus.getWatchId()) && gpsLocus.getWatchId().equals(watch.getId()+"")) {
						isHaveASL = !WatchUtils.isNoneAsl(watch.getType());
						isHaveBPM = WatchUtils.isHavaBPM(watch.getType());
						this.watchType = watch.getType();
						break;
					}
				}
			} else {
				// Shared record: altitude counts as present when the detail is non-empty and is
				// not the literal text "null". Heart rate counts as present when the launcher
				// passed a BPMCount.
				isHaveASL = !TextUtils.isEmpty(gpsLocus.getAltitudeDetail()) && !"null".equals(gpsLocus.getAltitudeDetail());
				isHaveBPM = bpmCount == null ? false : true;
				String type = gpsLocus.getWatchType();
				// With no stored type, one of four fixed codes is chosen from the two flags:
				// altitude with heart rate, altitude only, heart rate only, or neither.
				if (TextUtils.isEmpty(type)) {
					if (isHaveASL) {
						watchType = isHaveBPM ? "G3" : "G2";
					} else {
						watchType = isHaveBPM ? "E1" : "G1";
					}
				} else {
					watchType = gpsLocus.getWatchType();
				}
			}
		}
	}

	private void displayWatchFromIv() {
		TextView tv_from_watch = (TextView) findViewById(R.id.tv_from_watch);
		TextTypefaceUtils.setPaintAutoSize(tv_from_watch, getResources().getString(R.string.format_from_watch, WatchUtils.getWatchAlias(watchType)));
		// INVISIBLE rather than GONE, so the label's space stays in the layout when offline.
		findViewById(R.id.parent_from_watch).setVisibility(!InterfaceFactory.isOnline() ? View.INVISIBLE : View.VISIBLE);
	}

	private void setupTitleBarText() {
		// The right title button opens the delete and share menu, which is offered only for the
		// user's own records.
		btnRight.setVisibility(isUserData ? View.VISIBLE : View.GONE);
		if (gpsLocus == null) {
			finish();
		} else {
			String time = gpsLocus.getGpsLocusStartTime();
			// Start stamps are stored as yyMMddHHmm. Prefixing "20" gives the four-digit year the
			// parse pattern expects, for example "2103051427" becomes "202103051427", which is
			// then reformatted with the full_date pattern.
			tvTitle.setText(DateUtils.timestampToDateString(DateUtils.DateStringToTimestamp("20" + time, "yyyyMMddHHmm"),getString(R.string.full_date)));
		}
	}

	/**
	 * Expects a yyMMddHHmm stamp of at least ten characters. Characters 6–7 are the hour and 8–9
	 * the minute, so "2103051427" gives "14:27".
	 */
	private String getTime(String time) {
		return time.substring(6, 8) + ":" + time.substring(8, 10);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapManager.onResume();
	}

	private void showProfile(SpannableString text) {
		// BtnBuilder owns the single profile text view that all pages share.
		btnBuilder.showProfile(text);
	}

	private void hideProfile() {
		btnBuilder.hideProfile();
	}

	@Override
	protected void btnRightClick() {
		morePop.showMorePop();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapManager.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mapManager is null when onCreate returned early without a track.
		if (mapManager != null) {
			mapManager.onDestroy();
		}
	}


	/**
	 * Only positions 0–5 produce a page. setPagePosition then binds the page's container view from
	 * pageResIds at the same index.
	 */
	private BasePage newPage(int position) {
		BasePage page = null;
		switch (position) {
		case 0:
			page = new DataPage();
			break;
		case 1:
			page = new PacePage();
			break;
		case 2:
			page = new AslPage();
			break;
		case 3:
			page = new StepPage();
			break;
		case 4:
			page = new BPMPage();
			break;
		case 5:
			page = new CheckinPage();
			break;
		}
		page.setPagePosition(position);
		return page;
	}

	/**
	 * Container view per page index, in the same order as pages and as the tab titles.
	 */
	private int[] pageResIds = {
			R.id.data_layout,
			R.id.pacespeed_layout,
			R.id.aslview_layout,
			R.id.step_layout,
			R.id.bpm_layout,
			R.id.layout_last_listview };
	/**
	 * The summary tab (index 0) is shown first. isDataLoaded becomes true only when
	 * MSG_SHOW_DATA_PAGE is handled.
	 */
	private int currShowPage = 0;
	private boolean isDataLoaded = false;
	/**
	 * The launchers set these before startActivity, and onCreate and every page read them. Being
	 * static, they are shared by all instances and keep their values after the activity ends. Only
	 * the share launcher assigns stepCount and bpmCount.
	 */
	private static GpsLocus gpsLocus;
	private static GpsCheckin gpsCheckin;
	private static StepCount stepCount;
	private static BPMCount bpmCount;

	/**
	 * Page lifecycle: initView runs from the constructor on the main thread, getData runs once on
	 * the worker thread, and showPage runs on the main thread each time the tab is shown.
	 * hasShowData lets a page draw its chart only on the first show.
	 */
	private abstract class BasePage {
		public BasePage() {
			// This runs inside the superclass constructor, before the subclass's field
			// initializers. A subclass field that is assigned in initView and also has an
			// initializer is reassigned afterwards; fields without initializers keep the value set
			// here.
			initView();
		}

		private View parent;

		abstract void initView();

		abstract void getData();

		abstract void showPage();

		protected boolean hasShowData = false;
		/**
		 * Shared patterns: yyMMddHHmm for whole stamps, yyMMdd for day keys, and HHmm for the hour
		 * and minute used to compute minute-of-day offsets.
		 */
		protected SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm",
				Locale.getDefault());
		protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd",
				Locale.getDefault());
		protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm",
				Locale.getDefault());

		/**
		 * Called on a tab switch. It makes the container visible first, then renders.
		 */
		protected void showContent() {
			if (parent != null && parent.getVisibility() != View.VISIBLE) {
				parent.setVisibility(View.VISIBLE);
			}
			showPage();
		}

		protected void hidePage() {
			if (parent != null)
				parent.setVisibility(View.GONE);
		}

		private void setPagePosition(int position) {
			// Called by newPage right after construction, so parent is still null while initView
			// runs.
			parent = findViewById(pageResIds[position]);
		}

	}

	private class PacePage extends BasePage {
		private PaceSpeedView curveview;
		private List<Integer> gpsLocusTimes = new ArrayList<Integer>();
		private int gpsLocusMaxTime = 0;
		private long paceSpeed;

		public PacePage() {
			super();
		}

		@Override
		void initView() {
			// The axis time labels show start and end as HH:mm. A parse failure leaves them unset
			// and only logs the error.
			curveview = (PaceSpeedView) findViewById(R.id.curveview);
			curveview.showSrc(false);
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm",
					Locale.getDefault());
			SimpleDateFormat showFormat = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			try {
				curveview.setTime(showFormat.format(df.parse(gpsLocus
						.getGpsLocusStartTime())), showFormat.format(df.parse(gpsLocus
						.getGpsLocusEndTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			curveview.setCoordText(ResourceUtil.getString(context,
					R.string.pacespeed_x_sign), ResourceUtil.getString(context,
							R.string.pacespeed_y_sign));

			// set listener
			curveview.setOnClickRedPointListener(new PaceSpeedView.OnClickRedPointListener() {
				@Override
				public void onClickRedPoint(int index) {
					// Tapping a point on the curve moves the map's current-location marker to the
					// same index, so curve entries and track entries are expected to correspond
					// one to one.
					mapManager.setCurrLocIndex(index);
				}
			});
		}

		@Override
		void getData() {
			// With two or more entries, index 1 is copied over index 0 and the second-to-last over
			// the last, and then the maximum is taken. For example, [0,300,320,0] becomes
			// [300,300,320,320] with a maximum of 320. With fewer entries the maximum stays 0.
			gpsLocusTimes = gpsLocus.getTimeList();
			if (gpsLocusTimes.size() > 1) {
				gpsLocusTimes.set(0, gpsLocusTimes.get(1));
				gpsLocusTimes.set(gpsLocusTimes.size() - 1,
						gpsLocusTimes.get(gpsLocusTimes.size() - 2));
				for (int i = 0; i < gpsLocusTimes.size(); i++) {
					gpsLocusMaxTime = Math.max(gpsLocusMaxTime,
							gpsLocusTimes.get(i));
				}
			}

			paceSpeed = gpsLocus.getPaceSpeed();
		}

		@Override
		void showPage() {
			// An empty list returns before the profile line is touched, so the line keeps whatever
			// the previous tab left in it.
			if (gpsLocusTimes.size() == 0)
				return;
			if (!hasShowData) {
				hasShowData = true;
				curveview.load(gpsLocusTimes, gpsLocusMaxTime);
			}
			String text = DateUtils.secondsToMMSS(paceSpeed);
			SpannableString profile = new SpannableString(getResources()
					.getString(R.string.format_pace_info, text));
			// The red span covers the first place where the MM:SS pace text appears in the
			// formatted string.
			int start = profile.toString().indexOf(text);

			profile.setSpan(/* 前景色 */new ForegroundColorSpan(Color.RED),
					start, start + text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			showProfile(profile);
		}
	}

	private class DataPage extends BasePage {

		private TextView tvAverSpeed;
		private TextView tvPaceSpeed;
		private TextView tvAvgStep;
		private double avgSpeed;
		private long paceSpeed;

		public DataPage() {
			super();
		}

		@Override
		void initView() {
			TextView tvDistance = (TextView) findViewById(R.id.fragment_sport_detail_tv_distance);
			TextView tvSportTime = (TextView) findViewById(R.id.fragment_sport_detail_tv_sport_time);
			tvAverSpeed = (TextView) findViewById(R.id.fragment_sport_detail_tv_aver_speed);
			tvPaceSpeed = (TextView) findViewById(R.id.fragment_sport_detail_tv_pace_speed);
			tvAvgStep = (TextView) findViewById(R.id.fragment_sport_detail_tv_avg_step);
			TextView tvKcal = (TextView) findViewById(R.id.fragment_sport_detail_tv_kcal);
			// The total distance string is in metres and is divided by 1000 for kilometres, so
			// "5234" gives 5.234 before two-decimal formatting. A non-numeric distance or duration
			// throws here, during onCreate.
			tvDistance.setText(DataUtils.getFormatDouble(
					Float.parseFloat(gpsLocus.getTotalMetre()) / 1000, "0.00"));

			// 运动时间
			int totalSecond = Integer.parseInt(gpsLocus.getTotalSecond());
			tvSportTime.setText(DateUtils.secondsToHHMMss(totalSecond));

			// 卡路里
			tvKcal.setText(gpsLocus.getTotalKcal() + "");
		}

		@Override
		void getData() {
			// Read on the worker thread and written to the views later by showPage.
			avgSpeed = gpsLocus.getAverSpeed();
			paceSpeed = gpsLocus.getPaceSpeed();
		}

		@Override
		void showPage() {
			// This page never sets hasShowData, so both values are rewritten each time the tab is
			// shown. The profile line is always hidden on the summary tab.
			if (!hasShowData) {
				tvAverSpeed.setText(DataUtils.getFormatDouble(avgSpeed, "0.00"));
				tvPaceSpeed.setText(DateUtils.secondsToMMSS(paceSpeed));
			}
			hideProfile();
		}

		private void setAvgStep(String avgStep) {
			// Called by MyHandler with StepPage's average, already converted to text.
			tvAvgStep.setText(avgStep);
		}
	}

	private class AslPage extends BasePage {

		private AslView aslView;
		private List<Integer> altituList;
		private int altitudeIncrease = 0;
		private int altitudeDecrease = 0;
		private String altitudeText = "";

		public AslPage() {
			super();
		}

		@Override
		void initView() {
			aslView = (AslView) findViewById(R.id.aslview);
			aslView.setCoordSignText(ResourceUtil.getString(context,
					R.string.ycoordsign), ResourceUtil.getString(context,
					R.string.xcoordsign));
			aslView.setAslPopText(ResourceUtil.getString(context,
					R.string.highest_asl), ResourceUtil.getString(context,
					R.string.lowest_asl));

			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm",
					Locale.getDefault());
			SimpleDateFormat showFormat = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			try {
				String startTime = gpsLocus.getGpsLocusStartTime();
				String endTime = gpsLocus.getGpsLocusEndTime();
				aslView.setTime(showFormat.format(df.parse(startTime)),
						showFormat.format(df.parse(endTime)));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The axis, sign and popup text are all sized at 10 dp converted to pixels.
			aslView.setSignTextSize(DeviceUtils.dip2px(context, 10));
			aslView.setCooordTextSize(DeviceUtils.dip2px(context, 10));
			aslView.setPopTextSize(DeviceUtils.dip2px(context, 10));
		}

		@Override
		void getData() {
			// Without altitude nothing is loaded: altituList stays null and altitudeText stays
			// empty, so showPage hides the profile line.
			if (isHaveASL) {
				altituList = gpsLocus.getAltitudes();
				// With no samples the text shows zero for both values, but the totals stay 0, so
				// showPage still hides the profile line.
				if (altituList == null || altituList.size() == 0) {
					altitudeText = String.format(ResourceUtil.getString(context,
							R.string.asl_show), "0", "0");
					return;
				}
				altitudeIncrease = 0;
				altitudeDecrease = 0;
				// Adds each positive step between neighbours to the increase and each drop to the
				// decrease; equal neighbours add 0 to the decrease. For [10,15,12,12,20] the
				// increase is 5+8=13 and the decrease is 3.
				for (int j = 1; j < altituList.size(); j++) {
					int preHeight = altituList.get(j - 1);
					int altitude = altituList.get(j);
					if (preHeight < altitude) {
						altitudeIncrease = altitudeIncrease + altitude
								- preHeight;
					} else {
						altitudeDecrease = altitudeDecrease + preHeight
								- altitude;
					}
				}
				String altInStr = altitudeIncrease + "";
				String altDeStr = altitudeDecrease + "";
				altitudeText = String.format(ResourceUtil.getString(context,
						R.string.asl_show), altInStr, altDeStr);
			}

		}

		@Override
		void showPage() {
			if (!hasShowData) {
				hasShowData = true;
				aslView.setData(altituList);
			}
			if (TextUtils.isEmpty(altitudeText)) {
				hideProfile();
			} else {
				// Each span marks the first occurrence of its number in the formatted text.
				if (altitudeIncrease != 0 || altitudeDecrease != 0) {
					SpannableString profile = new SpannableString(altitudeText);

					String altInStr = altitudeIncrease + "";
					String altDeStr = altitudeDecrease + "";

					int start = profile.toString().indexOf(altInStr);
					int destart = profile.toString().indexOf(altDeStr);
					profile.setSpan(
							/* 前景色 */new ForegroundColorSpan(Color.RED),
							start, start + altInStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					profile.setSpan(
							/* 前景色 */new ForegroundColorSpan(Color.RED),
							destart, destart + altDeStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					showProfile(profile);
				} else {
					hideProfile();
				}
			}

		}
	}

	private class StepPage extends BasePage {
		private GseriseDayStepPillarLayout stepview;
		private int startOffset, endOffset, daySize;
		private List<Float> distanceList;
		private int sumStep = 0, maxStep = 0, avgStep = 0;
		private List<Integer> list = new ArrayList<Integer>();

		public StepPage() {
			super();
		}

		@Override
		void initView() {
			stepview = (GseriseDayStepPillarLayout) findViewById(R.id.stepview);
			stepview.setCoordSign(ResourceUtil.getString(context, R.string.step_x_sign), ResourceUtil.getString(context,
					R.string.step_y_sign));
		}

		@Override
		void getData() {
			// On user data, computes minute-of-day offsets and fills list with one step count per
			// minute from the database day records, along with sumStep, maxStep, avgStep,
			// distanceList and daySize. Shared data uses the static stepCount instead.
			Date startDate = null, endDate = null;
			try {
				startDate = format.parse(gpsLocus.getGpsLocusStartTime());
				endDate = format.parse(gpsLocus.getGpsLocusEndTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only when both stamps fail to parse are the outputs cleared; then nothing is loaded.
			if (startDate == null && endDate == null) {
				list = null;
				startOffset = 0;
				endOffset = 0;
				daySize = 0;
				distanceList = null;
				return;
			}
			// Offsets are minutes since midnight, so 14:27 gives 14*60+27 = 867. They index the
			// per-minute entries of a day's detail.
			int sh = Integer.parseInt(timeFormat.format(startDate).substring(0,
					2));
			int sm = Integer.parseInt(timeFormat.format(startDate).substring(2,
					4));
			int eh = Integer.parseInt(timeFormat.format(endDate).substring(0, 2));
			int em = Integer.parseInt(timeFormat.format(endDate).substring(2, 4));
			startOffset = sh * 60 + sm;
			endOffset = eh * 60 + em;

			if (isUserData) {
				// The record covers one day when start and end share the same yyMMdd key.
				boolean isOneDay = dateFormat.format(startDate).equals(dateFormat.format(endDate));
				if (isOneDay) {
					// Only the first record returned for the locus day is used.
					List<StepCount> stepList = getStepCount();
					sumStep = 0;
					maxStep = 0;
					if (stepList != null && stepList.size() > 0) {
						String detail = stepList.get(0).getStepDetail();
						buildOneDayStepCountListData(detail);
					}
				} else {
					// Number of days to query: whole elapsed days plus 2. From 23:00 to 01:00 the
					// next day, 7,200,000 ms is 0 whole days, so 2 days are queried.
					int day = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 86400 + 2);
					List<StepCount> stepList = new ArrayList<StepCount>();
					StepCountDao dao = DBDaoFactory.getStepCountDao();
					for (int i = 0; i < day; i++) {
						List<StepCount> data = dao.queryWithIdAndDay(
								gpsLocus.getWatchId(),
								dateFormat.format(new Date(startDate.getTime()
										+ i * 24 * 3600 * 1000)));
						stepList.addAll(data);
					}
					if (stepList != null && stepList.size() > 0) {
						sumStep = 0;
						for (int i = 0; i < stepList.size(); i++) {
							String detail = stepList.get(i).getStepDetail();
							if (!TextUtils.isEmpty(detail)) {
								String s[] = detail.split(",");
								if (s != null) {
									// stepList is built day by day, so the first record is sliced
									// from startOffset on, the last up to endOffset inclusive, and
									// any middle record is taken whole.
									if (i == 0) {
										for (int j = 0; j < s.length; j++) {
											try {
												if (j >= startOffset) {
													int step = Integer.parseInt(s[j]);
													maxStep = Math.max(maxStep, step);
													sumStep += step;
													list.add(step);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (i == stepList.size() - 1) {
										for (int j = 0; j < s.length; j++) {
											try {
												if (j <= endOffset) {
													int step = Integer.parseInt(s[j]);
													maxStep = Math.max(maxStep, step);
													sumStep += step;
													list.add(step);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else {
										for (int j = 0; j < s.length; j++) {
											try {
												int step = Integer.parseInt(s[j]);
												maxStep = Math.max(maxStep, step);
												sumStep += step;
												list.add(step);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}

							}
						}
						// Rounds the location count up to whole minutes, at six locations per
						// minute: 125 locations gives 21 minutes. The average uses integer
						// division and is 0 when there are no locations.
						int minutes;
						if (gpsLocus.getLocationSize() % 6 == 0) {
							minutes =  gpsLocus.getLocationSize() / 6;
						} else {
							minutes =  gpsLocus.getLocationSize() / 6 + 1;
						}
						distanceList = gpsLocus.getDistanceList();
						// This counts the records found, which can be fewer than the days queried.
						daySize = stepList.size();
						avgStep = minutes == 0 ? 0 : sumStep / minutes;
					}
				}
			} else {
				if (stepCount != null) {
					// Shared data uses the whole detail of the passed-in record;
					// buildOneDayStepCountListData does no slicing when isUserData is false.
					String detail = stepCount.getStepDetail();
					buildOneDayStepCountListData(detail);
				}
			}
		}

		/**
		 * For own data, keeps only the entries from startOffset to endOffset inclusive, so
		 * 867..897 yields 31 minutes. It adds to sumStep and maxStep without resetting them; the
		 * user-data caller zeroes them first.
		 */
		private void buildOneDayStepCountListData(String detail){
			if (!TextUtils.isEmpty(detail)) {
				String s[] = detail.split(",");
				if (s != null) {
					for (int j = 0; j < s.length; j++) {
						if (isUserData) {
							try {
								if (j >= startOffset && j <= endOffset) {
									int step = Integer.parseInt(s[j]);
									maxStep = Math.max(maxStep, step);
									sumStep += step;
									list.add(step);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								int step = Integer.parseInt(s[j]);
								maxStep = Math.max(maxStep, step);
								sumStep += step;
								list.add(step);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			int minutes;
			if (gpsLocus.getLocationSize() % 6 == 0) {
				minutes =  gpsLocus.getLocationSize() / 6;
			} else {
				minutes =  gpsLocus.getLocationSize() / 6 + 1;
			}
			avgStep = minutes == 0 ? 0 : sumStep / minutes;
			distanceList = gpsLocus.getDistanceList();
			// One day of data, whichever path filled it.
			daySize = 1;
		}

		private List<StepCount> getStepCount() {
			StepCountDao dao = DBDaoFactory.getStepCountDao();
			// Looks up the records stored for the locus's watch id and day key.
			return dao.queryWithIdAndDay(gpsLocus.getWatchId(), gpsLocus.getDay());
		}

		@Override
		void showPage() {
			if (!hasShowData) {
				hasShowData = true;
				// Leading zero minutes are dropped from both the step list and the distance list,
				// and startOffset moves forward by the same count. With [0,0,50,…] and offset 867,
				// two entries are removed and the offset becomes 869.
				int moveIndex = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == 0) {
						startOffset++;
						moveIndex++;
						continue;
					} else {
						break;
					}
				}
				for (int i = 0; i < moveIndex; i++) {
					list.remove(0);
					distanceList.remove(0);
				}
				stepview.setStepData(list, daySize, startOffset, endOffset,
						distanceList);
			}

			// The profile line is hidden when no steps were counted.
			if (sumStep == 0) {
				hideProfile();
			} else {
				showStepText();
			}

		}
		private String getStepProfile() {
			return getString(R.string.format_step_info, avgStep, maxStep);
		}

		private void sendMsgAvgStep() {
			// Called on the worker thread after getData. MyHandler receives the message on the
			// main thread and writes the text into the summary page.
			Message avgStepMsg = new Message();
			avgStepMsg.obj = avgStep +"";
			avgStepMsg.what = MSG_SHOW_AVG_STEP;
			textHandler.sendMessage(avgStepMsg);
		}

		private void showStepText() {
			SpannableString profile = new SpannableString(getStepProfile());
			// Each red span marks the first occurrence of its number in the formatted profile.
			int start = profile.toString().indexOf(avgStep + "");
			int mstart = profile.toString().indexOf(maxStep + "");
			profile.setSpan(/* 前景色 */new ForegroundColorSpan(Color.RED),
					start, start + (avgStep +"").length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			profile.setSpan(/* 前景色 */new ForegroundColorSpan(Color.RED),
					mstart, mstart + (maxStep +"").length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			showProfile(profile);
		}

	}

	private class BPMPage extends BasePage {
		private BPMPage() {
			super();
		}

		private DayBPMPillarLayout bpmview;
		private List<Integer> list = new ArrayList<Integer>();
		/**
		 * daySize is set only in the multi-day database path and stays 0 otherwise.
		 */
		private int startOffset, endOffset, daySize = 0;
		/**
		 * A max value of "0" makes showPage hide the profile line.
		 */
		private String max = "0";
		private String avg = "0";

		@Override
		void initView() {
			bpmview = (DayBPMPillarLayout) findViewById(R.id.bpmview);
			bpmview.setCoordSign("", ResourceUtil.getString(context, R.string.bpm_y_sign));
		}

		@Override
		void getData() {
			Date startDate = null, endDate = null;
			try {
				startDate = format.parse(gpsLocus.getGpsLocusStartTime());
				endDate = format.parse(gpsLocus.getGpsLocusEndTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If either stamp fails to parse, nothing is loaded and the chart later gets an empty
			// list.
			if (startDate == null || endDate == null) {
				return;
			}
			int sh = Integer.parseInt(timeFormat.format(startDate).substring(0,
					2));
			int sm = Integer.parseInt(timeFormat.format(startDate).substring(2,
					4));
			int eh = Integer.parseInt(timeFormat.format(endDate).substring(0, 2));
			int em = Integer.parseInt(timeFormat.format(endDate).substring(2, 4));
			startOffset = sh * 60 + sm;
			endOffset = eh * 60 + em;

			// The database is used only for the user's own record on a watch with heart rate.
			// Every other case falls back to the static bpmCount, which only the share launcher
			// sets.
			if (isHaveBPM && isUserData) {
				BpmCountDao bpmDao = DBDaoFactory.getBpmCountDao();
				boolean isOneDay = dateFormat.format(startDate).equals(dateFormat.format(endDate));
				if (isOneDay) {
					List<BPMCount> bpmCounts = bpmDao.queryWithIdAndDay(gpsLocus.getWatchId(), gpsLocus.getDay());
					// The first record for the locus day is reduced to per-minute values, then
					// sliced by the minute offsets.
					if (bpmCounts != null & bpmCounts.size() > 0) {
						BPMCount bpmCount = bpmCounts.get(0);
						max = gpsLocus.getMaxBpm();
						avg = gpsLocus.getAvgBpm();
						String detail = bpmCount.getBpmDetail();
						buildOneDayBPMCountListData(getBpmMinuetsDetail(detail));
					}
				} else {
					// Day keys are the first six characters (yyMMdd) of the start and end stamps.
					String startDay = gpsLocus.getGpsLocusStartTime().substring(0, 6);
					String endDay = gpsLocus.getGpsLocusEndTime().substring(0, 6);
					List<BPMCount> bpmCounts = bpmDao.queryBetweenDay(gpsLocus.getWatchId(), startDay, endDay);
					daySize = bpmCounts.size();
					if (bpmCounts != null & bpmCounts.size() > 0) {
						for (int i = 0; i < bpmCounts.size(); i++) {
							BPMCount bpmCount = bpmCounts.get(i);
							String detail = getBpmMinuetsDetail(bpmCount.getBpmDetail());
							if (!TextUtils.isEmpty(detail)) {
								String s[] = detail.split(",");
								// Same slicing as for steps: the first record from startOffset on,
								// the last up to endOffset inclusive, and middle records whole.
								// Unparsable entries are skipped.
								for (int j = 0; j < s.length; j++) {
									try {
										if (i == 0) {
											if (j >= startOffset) {
												list.add(Integer.parseInt(s[j]));
											}
										} else if (i == bpmCounts.size() - 1) {
											if (j <= endOffset) {
												list.add(Integer.parseInt(s[j]));
											}
										} else {
											list.add(Integer.parseInt(s[j]));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// A record with no detail contributes 1440 zeros (one per minute
								// of the day), trimmed by the same offsets, so later days keep
								// their minute positions.
								for (int j = 0; j < 1440; j++) {
									if (i == 0) {
										if (j >= startOffset) {
											list.add(0);
										}
									} else if (i == bpmCounts.size() - 1) {
										if (j <= endOffset) {
											list.add(0);
										}
									} else {
										list.add(0);
									}
								}
							}

						}
						// These are replaced in showPage whenever the list holds any positive
						// reading.
						max = gpsLocus.getMaxBpm();
						avg = gpsLocus.getAvgBpm();
					}
				}
			} else {
				if (bpmCount != null ) {
					max = gpsLocus.getMaxBpm() ;
					avg = gpsLocus.getAvgBpm();
					buildOneDayBPMCountListData(bpmCount.getBpmDetail());
				}
			}
		}

		// Reduces each group of three samples to its maximum, giving one value per minute.
		private String getBpmMinuetsDetail(String detail) {
			// Each pass reads position i, then advances i twice inside the loop as well as in the
			// loop header, so it consumes three positions. The second and third values are read
			// only when their bounds checks pass and are 0 otherwise. An empty input returns null.
			if (!TextUtils.isEmpty(detail)) {
				String samples[] = detail.split(",");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < samples.length; i++) {
					int second = 0;
					int third = 0;
					int max = 0;
					int first = Integer.parseInt(samples[i]);
					i++;
					if ( (i + 1) < samples.length) {
						second = Integer.parseInt(samples[i]);
					}
					i++;
					if ( (i + 2) < samples.length) {
						third = Integer.parseInt(samples[i]);
					}

					max = Math.max(first, Math.max(second, third));
					list.add(max+"");
				}

				if (list.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						sb.append(list.get(i) + ",");
					}
					// Drops the comma left after the last value.
					return sb.substring(0, sb.length() -1);
				}
			}
			return null;
		}

		/**
		 * For own data, keeps the entries from startOffset to endOffset inclusive. An unparsable
		 * entry becomes 0, so each later value keeps its minute position; shared data keeps every
		 * entry the same way.
		 */
		private void buildOneDayBPMCountListData(String detail){
			if (!TextUtils.isEmpty(detail)) {
				String s[] = detail.split(",");
				if (s != null) {
					for (int j = 0; j < s.length; j++) {
						if (isUserData) {
							try {
								if (j >= startOffset && j <= endOffset) {
									int bpm = Integer.parseInt(s[j]);
									list.add(bpm);
								}
							} catch (Exception e) {
								e.printStackTrace();
								list.add(0);
							}
						} else {
							try {
								int bpm = Integer.parseInt(s[j]);
								list.add(bpm);
							} catch (Exception e) {
								e.printStackTrace();
								list.add(0);
							}
						}
					}
				}
			}
		}

		@Override
		void showPage() {
			// Max and average are recomputed from the positive readings only, replacing the stored
			// values. For [0,80,100,0,90] the max is 100 and the average is 270/3 = 90. With no
			// positive reading both become "0".
			if (!hasShowData) {
				hasShowData = true;
				boolean hasData = false;
				int maxBpm= 0,index = 0,sumBpm = 0;
				for (int i = 0; i < list.size(); i++) {
					int bpm = list.get(i);
					if (bpm > 0) {
						sumBpm += bpm;
						maxBpm = Math.max(bpm, maxBpm);
						index++;
						hasData = true;
					}
				}
				if (!hasData) {
					max = "0";
					avg = "0";
				} else if (maxBpm > 0) {
					max = maxBpm + "";
					avg = sumBpm / index + "";
					
				}
				bpmview.setBpmData(list, daySize, startOffset, endOffset);
			}
			// A max of "0" hides the profile line instead of showing zeros.
			if ("0".equals(max)) {
				hideProfile();
			} else {
				SpannableString profile = new SpannableString(getBPMProfile(max,avg));
				int start = profile.toString().indexOf(max + "");
				int astart = profile.toString().indexOf(avg + "");
				profile.setSpan(/* 前景色 */new ForegroundColorSpan(Color.RED),
						start, start + (max+"").length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				profile.setSpan(/* 前景色 */new ForegroundColorSpan(Color.RED),
						astart, astart + (avg+"").length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				showProfile(profile);
			}
			
		}
		
		private String getBPMProfile(String max, String avg) {
			return getString(R.string.format_hrate_info, max, avg);
		}

	}

	private class CheckinPage extends BasePage {
		private ListView checkinListView;
		private List<GpsCheckinData> datas = new ArrayList<GpsCheckinData>();
		private SportRecordSigninListViewAdapter adapter;
		private boolean hasShowMarker = false;
		private ImageView iv_full_signin;

		public CheckinPage() {
			super();
		}

		@Override
		void initView() {
			// The field initializer reassigns datas after this constructor returns. The click
			// listener reads the field when clicked, so it sees the later list that getData fills.
			datas = new ArrayList<GpsCheckinData>();
			iv_full_signin = (ImageView) findViewById(R.id.iv_full_signin);
			checkinListView = (ListView) findViewById(R.id.checkin_list);
			checkinListView.setSelector(R.color.tran);
			checkinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row position and the row's time are passed to the map to highlight that
					// marker. Clicks do nothing in blur mode.
					if (!btnBuilder.isBlurMode()) {
						mapManager.showMarkerPoint(arg2, datas.get(arg2).checkinTime);
					}
				}
			});
			
			iv_full_signin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btnBuilder.fullSignClick();
				}
			});
		}

		@Override
		void getData() {
			// The rows are a start row, one row per checkpoint whose metre entry is not "*", and
			// an end row.
			datas.clear();
			datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.start), getTime(gpsLocus.getGpsLocusStartTime())
					, "", "", ""));
			if (gpsCheckin != null && gpsCheckin.isAvaid()) {
				long lastTime = 0;
				int lastDistance = 0;
				String lastTimeStr = null;
				if (gpsCheckin.getpTimes() != null) {
					// pTimes, pSeconds and pMetres are parallel comma lists; index i describes
					// checkpoint i in each. pSeconds and pMetres must hold at least as many
					// entries as pTimes.
					String times[] = gpsCheckin.getpTimes().split(",");
					if (times.length > 0) {
						String seconds[] = gpsCheckin.getpSeconds().split(",");
						String metres[] = gpsCheckin.getpMetres().split(",");
						for (int i = 0; i < times.length; i++) {
							// Seconds are summed for every checkpoint, including "*" ones, while
							// distance is summed only for checkpoints with a metre value.
							lastTime += Integer.parseInt(seconds[i]);
							String time = times[i];
							if (!metres[i].equals("*")) {
								int metre = Integer.parseInt(metres[i]);
								lastDistance += metre;
								int pace = 0;
								// Pace in seconds per kilometre: 300 s over 1000 m gives 300,
								// shown as "05:00". A zero distance leaves the pace at 0.
								if (metre != 0) {
									pace = (Integer.parseInt(seconds[i]) * 1000) / metre;
								}
								String timeStr = getTime(time);
								lastTimeStr = timeStr;
								int allTime = Integer.parseInt(seconds[i]);
								StringBuffer secSb = new StringBuffer();
								// Segment time is padded as HH:MM:SS, so 3725 s gives "01:02:05".
								int h = allTime / 3600;
								if (h < 10) {
									secSb.append(0);
								}
								secSb.append(h).append(":");
								int m = allTime % 3600 / 60;
								if (m < 10) {
									secSb.append(0);
								}
								secSb.append(m).append(":");
								int s = allTime % 60;
								if (s < 10)
									secSb.append(0);
								secSb.append(s);
								String second = secSb.toString();
								datas.add(new GpsCheckinData(
										(i + 1) + "",
										timeStr,
										DataUtils.getFormatDouble(metre / 1000.0, "0.00"),
										second, DateUtils.secondsToMMSS(pace)));
							}
						}
					}
				}
				int totalSec = 0;
				try {
					totalSec = Integer.parseInt(gpsLocus.getTotalSecond());
				} catch (Exception e) {
				}
				// A zero or unparsable total duration falls back to ten seconds per location.
				if (totalSec == 0) {
					totalSec = gpsLocus.getLocationSize() * 10;
				}
				long allTime = totalSec - lastTime;
				int restMetre = Integer.parseInt(gpsLocus.getTotalMetre()) - lastDistance;
				// When the checkpoints add up to more time or distance than the whole track, the
				// end row shows the later of the last checkpoint time and the track end time,
				// compared as HH:mm. Otherwise it shows the track end time.
				if (allTime < 0 || restMetre < 0) {
					SimpleDateFormat format = DateUtils.getFormatter("HH:mm");
					String endTimeSHow = getTime(gpsLocus.getGpsLocusEndTime());
					try {
						Date lastDate = format.parse(lastTimeStr);
						Date endDate = format.parse(getTime(gpsLocus
								.getGpsLocusEndTime()));
						if (lastDate.after(endDate)) {
							endTimeSHow = lastTimeStr;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), endTimeSHow, "", "",
							""));
				} else {
					String time = gpsLocus.getGpsLocusEndTime();
					datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), getTime(time), "", "", ""));
				}

			} else {
				datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), getTime(gpsLocus
						.getGpsLocusEndTime()), "", "", ""));
			}
		}

		@Override
		void showPage() {
			if (!hasShowData) {
				hasShowData = true;
				// The expand icon appears only when the list holds more than the start and end
				// rows, that is, at least one checkpoint.
				iv_full_signin.setVisibility(datas.size() > 2?View.VISIBLE : View.GONE);
				adapter = new SportRecordSigninListViewAdapter(
						GpsLocusDetailAcitivity.this, datas);
				checkinListView.setAdapter(adapter);
			}
			hideProfile();
			// Markers are added when this tab is shown and removed in hidePage. hasShowMarker
			// keeps each add paired with one remove.
			if (!hasShowMarker) {
				hasShowMarker = true;
				mapManager.showMarkers();
			}
		}

		@Override
		protected void hidePage() {
			super.hidePage();
			if (hasShowMarker) {
				hasShowMarker = false;
				mapManager.removeMarkers();
			}
		}
	}

	private class TitleClickListener implements OnClickListener {
		private int position;

		public TitleClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored until the worker's data message has arrived, and also when the
			// current tab is clicked again.
			if (isDataLoaded && position != currShowPage) {
				long start = System.currentTimeMillis();
				System.out.println("start start :" + start);
				// Leaving for any tab other than the checkpoint tab (index 5) collapses the
				// expanded list and brings the map back.
				if (position != 5) {
					btnBuilder.closeFullSigninPage();
				}
				// changeContentTitle and hidePage both read currShowPage as the old tab, so they
				// must run before it is reassigned.
				titleBuilder.changeContentTitle(position);
				pages[currShowPage].hidePage();
				System.out.println("end hide time :"
						+ (System.currentTimeMillis() - start));
				currShowPage = position;
				pages[position].showContent();
				System.out.println("end all time :"
						+ (System.currentTimeMillis() - start));
			}
		}
	}

	private class DataTitleBuilder {
		/**
		 * The title order matches the page indices; its length must equal pageResIds for
		 * resetShowContent.
		 */
		private int[] titleNames = { R.string.data_title, R.string.pace_title,R.string.asl_title,R.string.step_title, R.string.bmp_title, R.string.checkin_title,};
		private TextView[] titleTvs = null;
		private View[] bottomLineView = null;
		private RelativeLayout[] titleTvsParent = null;
		/**
		 * A field initializer that calls findViewById; this works because the builder is created
		 * in onCreate after setContentView.
		 */
		private LinearLayout layout_change_title = (LinearLayout) findViewById(R.id.layout_change_title);

		public DataTitleBuilder() {
			buildTitle();
			resetShowContent();
		}

		private void buildTitle() {
			bottomLineView = new View[titleNames.length];
			titleTvs = new TextView[titleNames.length];
			titleTvsParent = new RelativeLayout[titleNames.length];
			LinearLayout[] divider = new LinearLayout[titleNames.length];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			LinearLayout.LayoutParams dividerparams = new LinearLayout.LayoutParams(
					DeviceUtils.dip2px(context, 1),
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(
							context, 2));
			bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			int bgColor = Color.argb(170, 208, 208, 208);
			// Each tab is followed by a divider. The first tab gets the left-edge selector, the
			// last the right-edge one, and the rest the centre one.
			for (int i = 0; i < titleNames.length; i++) {
				divider[i] = new LinearLayout(context);
				titleTvsParent[i] = new RelativeLayout(context);

				divider[i].setPadding(0, DeviceUtils.dip2px(context, 5), 0,
						DeviceUtils.dip2px(context, 5));
				View view = new View(context);
				view.setBackgroundResource(R.drawable.v_divider_shade_blue);
				divider[i].setBackgroundColor(bgColor);
				divider[i].addView(view);
				int bgResId = R.drawable.s_item_center_click_selector;
				if (i == 0) {
					bgResId = R.drawable.s_item_left_click_selector;
				} else if (i == titleNames.length - 1) {
					bgResId = R.drawable.s_item_right_click_selector;
				}
				titleTvs[i] = createTextView(titleNames[i]);
				bottomLineView[i] = new View(context);
				bottomLineView[i]
						.setBackgroundColor(Color.rgb(255, 0, 0));

				bottomLineView[i].setVisibility(View.GONE);

				titleTvsParent[i].addView(titleTvs[i], tvParams);
				titleTvsParent[i].addView(bottomLineView[i],bottomLineParams);
				titleTvsParent[i].setBackgroundResource(bgResId);
				layout_change_title.addView(titleTvsParent[i], params);
				layout_change_title.addView(divider[i], dividerparams);
				titleTvsParent[i].setOnClickListener(new TitleClickListener(i));
			}

			// The altitude and heart-rate tabs follow the flags. The step tab is hidden only for a
			// shared record without a StepCount. The trailing divider is always hidden.
			titleTvsParent[2]
					.setVisibility(isHaveASL ? View.VISIBLE : View.GONE);
			divider[2]
					.setVisibility(isHaveASL ? View.VISIBLE : View.GONE);
			if ((!isUserData && stepCount == null)) {
				titleTvsParent[3].setVisibility(View.GONE);
				divider[3].setVisibility(View.GONE);
			}
			
			titleTvsParent[4].setVisibility(isHaveBPM ? View.VISIBLE : View.GONE);
			divider[4].setVisibility(isHaveBPM ? View.VISIBLE : View.GONE);
			divider[5].setVisibility(View.GONE);
			// The red underline marks the selected tab, and index 0 starts selected.
			bottomLineView[0].setVisibility(View.VISIBLE);

		}

		private TextView createTextView(int text) {
			TextView tv = (TextView) LayoutInflater.from(
					GpsLocusDetailAcitivity.this).inflate(
							R.layout.view_gpslocus_title_tv, null);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.rgb(56, 96, 135));
			return tv;
		}

		private void resetShowContent() {
			// Makes only the currShowPage panel visible and underlines and colours its tab; every
			// other panel is set to GONE.
			for (int i = 0; i < pageResIds.length; i++) {
				bottomLineView[i]
						.setVisibility(i == currShowPage ? View.VISIBLE
								: View.GONE);
				findViewById(pageResIds[i]).setVisibility(
						i == currShowPage ? View.VISIBLE : View.GONE);
			}
			titleTvs[currShowPage].setTextColor(Color.rgb(255, 0, 0));
		}

		private void changeContentTitle(int position) {
			// Restores the default colour and removes the underline on the old tab, then marks the
			// new one.
			titleTvs[currShowPage].setTextColor(Color.rgb(56, 96, 135));
			bottomLineView[currShowPage].setVisibility(View.GONE);
			titleTvs[position].setTextColor(Color.rgb(255, 0, 0));
			bottomLineView[position].setVisibility(View.VISIBLE);
		}

	}

	private class BtnBuilder implements OnClickListener {
		private View blur_parent = findViewById(R.id.fragment_sport_detail_btn_blur_map);
		private View layout_bottom_bg_view = findViewById(R.id.layout_bottom_bg_view);
		private View layout_bottom = findViewById(R.id.layout_bottom);
		private TextView tv_profile = (TextView) findViewById(R.id.tv_profile);
		private View layout_gps_content = findViewById(R.id.layout_gps_content);
	

		private boolean isBlurMode = false;
		private View btnZoon = findViewById(R.id.fragment_sport_detail_btn_zoon_map);
		private View btnBlur = findViewById(R.id.fragment_sport_detail_btn_blur_map);
		private View layout_create_gpx = findViewById(R.id.layout_create_gpx);
		private ImageView full_page_iv = (ImageView) findViewById(R.id.full_page_iv);
		private ImageView iv_blur = (ImageView) findViewById(R.id.iv_blur);
		/**
		 * The bottom panel's measured height from its first layout. closeFullSigninPage restores
		 * the panel to this height.
		 */
		private int defaultHeight;

		private boolean isFullSignin = false;

		/**
		 * The constructor calls mapManager, so the builder must be created after the map manager.
		 */
		public BtnBuilder() {
			btnZoon.setOnClickListener(this);
			btnBlur.setOnClickListener(this);
			full_page_iv.setOnClickListener(this);
			layout_create_gpx.setOnClickListener(this);
			checkZoomBtnState();
			mapManager.setOnCameraChangeListener(new IMapManager.OnCameraChangeListener() {
				@Override
				public void onCameraChangeFinish() {
					checkZoomBtnState();
				}
			});

			layout_bottom_bg_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Captured once, and the listener then removes itself so later
							// layouts, including the expanded list, do not overwrite the value.
							defaultHeight = layout_bottom_bg_view.getMeasuredHeight();
							layout_bottom_bg_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});
			blur_parent.setVisibility(isUserData?View.VISIBLE : View.GONE);
		}

		private void fullSignClick() {
			if (isFullSignin) {
				closeFullSigninPage();
			} else {
				openFullSigninPage();
			}
		}

		private void closeFullSigninPage() {
			// Restores the bottom panel to the captured height, anchored to the bottom, and shows
			// the map area again.
			isFullSignin = false;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout_bottom.setLayoutParams(params);
			((CheckinPage) pages[5]).iv_full_signin.setImageResource(R.drawable.records_center_checkin_up);
			layout_gps_content.setVisibility(View.VISIBLE);
		}

		private void openFullSigninPage() {
			// Hides the map area and lets the bottom panel fill the whole parent.
			layout_gps_content.setVisibility(View.INVISIBLE);
			((CheckinPage) pages[5]).iv_full_signin.setImageResource(R.drawable.records_center_checkin_down);
			isFullSignin = true;
			layout_bottom.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		private boolean isFullSignin() {
			return isFullSignin;
		}

		protected boolean isBlurMode() {
			return isBlurMode;
		}

		private void checkZoomBtnState() {
			// The reset-zoom button is shown only while the camera has moved away from the default
			// view. The check is repeated after every camera change.
			if (mapManager.isDefaultLocationAndZoom()) {
				btnZoon.setVisibility(View.INVISIBLE);
			} else {
				btnZoon.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onClick(View v) {
			// Every button action is ignored until the map reports it has loaded.
			ViewUtils.doLimitClick(v);
			if (mapManager.isMapLoaded()) {
				if (v == btnZoon) {
					mapManager.resetLocationAndZoomAnim();
					checkZoomBtnState();
				} else if (v == full_page_iv) {
					// Toggles between the full map (bottom panel GONE) and the windowed map, and
					// redraws the track. The button is hidden while the redraw runs.
					mapManager.redrawGps(new OnDataCalCompletedListener() {
						@Override
						public void onStart() {
							full_page_iv.setVisibility(View.INVISIBLE);
						}
						@Override
						public void onCompleted() {
							full_page_iv.setVisibility(View.VISIBLE);
							// In blur mode the blurred overlay is fetched again for the new
							// layout, which uses a different cache key.
							if (isBlurMode()) {
								morePop.showBlurImage();
							}
						}
					});
					if (layout_bottom.getVisibility() == View.GONE) {
						layout_bottom_bg_view.setVisibility(View.VISIBLE);
						layout_bottom.setVisibility(View.VISIBLE);
						full_page_iv.setImageResource(R.drawable.data_detail_map_full);
					} else {
						layout_bottom_bg_view.setVisibility(View.GONE);
						layout_bottom.setVisibility(View.GONE);
						full_page_iv.setImageResource(R.drawable.data_detail_map_window);
					}
				} else if (v == btnBlur) {
					// Entering blur mode resets the camera, then captures and blurs a screenshot
					// in a task posted 100 ms later.
					if (!isBlurMode) {
						iv_blur.setImageResource(R.drawable.icon_eye);
						mapManager.resetLocationAndZoom();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								morePop.showBlurImage();
							}
						}, 100);
						isBlurMode = true;
						fragment_sport_detail_map_fullview.setBlurMode(isBlurMode, false);
						checkZoomBtnState();
					} else {
						// Leaving blur mode hides the screenshot overlay and switches the map
						// back.
						isBlurMode = false;
						fragment_sport_detail_map_fullview.setBlurMode(isBlurMode, true);
						morePop.imageForShot.setVisibility(View.GONE);
						iv_blur.setImageResource(R.drawable.icon_eye_close);
					}
				}else if (v == layout_create_gpx) {
					// The GPX file is written on a worker thread while the progress dialog is
					// shown.
					ToastUtil.showProgressDialog(GpsLocusDetailAcitivity.this);
					new Thread() {
						public void run() {
							createGPXFile();
							ToastUtil.hideProgressDialog(GpsLocusDetailAcitivity.this);
						}
					}.start();
				}
			}
		}

		private void createGPXFile() {
			GPX gpx = new GPX();

			gpx.setCreator("Acme http://acme.example");
			gpx.setVersion("1.1");

			Track track = new Track();
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
			SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			try {
				// The start stamp uses yyMMddHHmm. A parse failure leaves the track's name and
				// description unset.
				Date startTime = format.parse(gpsLocus.getStartTime());
				String name = "运动记录";
				track.setName(name);
				track.setDescription(InterfaceFactory.getNewGhostLoginEntity().getUser().getNickName()+"在" + outFormat.format(startTime) + "的运动记录");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			track.setComment("From Acme GPS");
			track.setNumber(2);

			ArrayList<Waypoint> waypoints = getLatLngList(
					gpsLocus.getLocusDetail(), gpsLocus.getAltitudeDetail());
			
			track.setTrackPoints(waypoints);
			HashSet<Track> trackHashSet = new HashSet<Track>();
			trackHashSet.add(track);
			
			// The first and last track points are also added as standalone waypoints with fixed
			// labels; these are the same objects that sit in the track.
			if (waypoints.size() > 0) {
				Waypoint wp = waypoints.get(0);
				wp.setName("开始跑步");
				wp.setComment("开始跑步");
				wp.setDescription("开始跑步");
				gpx.addWaypoint(wp);
				
				wp = waypoints.get(waypoints.size() -1);
				wp.setName("跑步结束");
				wp.setComment("跑步结束");
				wp.setDescription("跑步结束");
				gpx.addWaypoint(wp);
			}
			
			
			gpx.setTracks(trackHashSet);
			
			try {
				// The file is named from the start stamp in the GPX cache directory. Missing
				// parent directories are created first.
				File file = new File(ConstantValue.DIR_GPX_CACHES, "Acme_Sport_"+gpsLocus.getStartTime() + ".gpx");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);

				GPXParser parser = new GPXParser();
				parser.writeGPX(gpx, fos);
				ToastUtil.showToast(GpsLocusDetailAcitivity.this, getResources().getString(R.string.tips_save_file, file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public ArrayList<Waypoint> getLatLngList(String locusDetail, String altitudeDetail ) {
			// Turns the comma-separated location list into waypoints, with elevation from the same
			// index of the altitude list and a time of start plus ten seconds per index.
			ArrayList<Waypoint> waypointList= new ArrayList<Waypoint>();
			if (!TextUtils.isEmpty(locusDetail)) {
				String[] locuses = locusDetail.split(",");
				String[] altitudes = null;
				if (!TextUtils.isEmpty(altitudeDetail)) {
					altitudes = altitudeDetail.split(",");
				}
				
				SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
				long startTime = 0;
				try {
					startTime = format.parse(gpsLocus.getStartTime()).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				LatLng preLatLng = null;
				double avgSpeed = gpsLocus.getAvgSpeed();
				double preSpeed = 0;
				for (int i = 0;i < locuses.length; i++ ) {
					String locus = locuses[i];
					try {
						if (!locus.equals("*")) {
							// Each location entry is a latitude and a longitude separated by a
							// space. A "*" entry adds no point, but it still counts toward the
							// index used for time and altitude.
							String[] values = locus.split(" ");
							LatLng thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
							boolean isAdd = true;
							double speed = 0;
							if (i > 0) {
								if (preLatLng == null)
									preLatLng = thisLatLng;
								// If the first entry was "*", the first real point is compared
								// with itself, which gives a distance of 0.
								double distance = GaodeMapUtils.GetDistance(
										thisLatLng.longitude, thisLatLng.latitude,
										preLatLng.longitude, preLatLng.latitude);
								// km/h over the 10 second sampling interval
								speed = 3.6 * distance / 10.0;
								// From the third entry on, a point whose speed
								// DataUtils.speedInValid rejects, judged against the last accepted
								// speed and the track average, is dropped.
								if (i > 1 && DataUtils.speedInValid(speed, preSpeed, avgSpeed)) {
									isAdd = false;
								}
							}
							// Updated even for dropped points, so the next speed is measured from
							// the dropped position.
							preLatLng = thisLatLng;
							// The last entry is kept even when its speed was rejected.
							if (isAdd || i == locuses.length - 1) {
								Waypoint waypoint = new Waypoint();
								waypoint.setLatitude(thisLatLng.latitude);
								waypoint.setLongitude(thisLatLng.longitude);
								if (altitudes != null && i < altitudes.length) {
									// A missing or unreadable altitude gives an elevation of 0.
									waypoint.setElevation((double) NumberUtils.getInt(altitudes[i], 0));
								} else {
									waypoint.setElevation(0.0);
								}
								
								Calendar calendar = Calendar.getInstance();
								// The time is the start plus i times 10 s, so index 6 is 60 s
								// after the start.
								calendar.setTimeInMillis(startTime + i * 10L * 1000L);
								waypoint.setTime(calendar.getTime());
								waypoint.setSym("Waypoint");
								
								waypointList.add(waypoint);
								preSpeed = speed;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					
				}
			}
			
			return waypointList;
		}

		private boolean isFullMap() {
			// The map counts as full-screen exactly when the bottom panel is GONE.
			return layout_bottom.getVisibility() == View.GONE;
		}

		private void showProfile(SpannableString text) {
			tv_profile.setText(text);
			tv_profile.setVisibility(View.VISIBLE);
		}

		private void hideProfile() {
			// INVISIBLE keeps the line's height, so the layout does not shift between tabs.
			tv_profile.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void showSportRecordDetailFragment(Activity context,GpsLocus gpsLocus,GpsCheckin gpsCheckin) {
		// Map type 2 hands the record to the web-based detail activity instead.
		if (ShareData.getMapType(context) == 2) {
			GpsLocusDetailWebAcitivity.showSportRecordDetailFragment(context, gpsLocus, gpsCheckin);
		} else {
			
			Intent intent = new Intent(context, GpsLocusDetailAcitivity.class);
			// Passed through static fields rather than intent extras. stepCount and bpmCount keep
			// any earlier values, since the user-data paths read the database.
			GpsLocusDetailAcitivity.gpsLocus = gpsLocus;
			GpsLocusDetailAcitivity.gpsCheckin = gpsCheckin;
			intent.putExtra(KEY_IS_USERDATA, true);
			context.startActivity(intent);
		}
	}

	public static void showSportRecordDetailFragmentFromShare(Context context,GpsLocus gpsLocus,GpsCheckin gpsCheckin, StepCount stepCount, BPMCount bpmCount) {
		// Same routing as the launcher above. Here all four records are stored and the intent flag
		// is false, so the pages use these records instead of the database.
		if (ShareData.getMapType(context) == 2) {
			GpsLocusDetailWebAcitivity.showSportRecordDetailFragmentFromShare(context, gpsLocus, gpsCheckin, stepCount, bpmCount);
		} else {
			Intent intent = new Intent(context, GpsLocusDetailAcitivity.class);
			GpsLocusDetailAcitivity.gpsLocus = gpsLocus;
			GpsLocusDetailAcitivity.gpsCheckin = gpsCheckin;
			GpsLocusDetailAcitivity.stepCount = stepCount;
			GpsLocusDetailAcitivity.bpmCount = bpmCount;
			intent.putExtra(KEY_IS_USERDATA, false);
			context.startActivity(intent);
		}
	}

	private class MoreSetView {
		private SharePopProxy sharePopwindow;
		private PopupWindow mPop;
		private ImageView imageForShot;
		private ImageView shotShadow;
		private ShowMsgDialog deleteDialog;

		/**
		 * Blurred screenshots cached per layout, under "full" or "normal". The screenshot depends
		 * on whether the bottom panel is showing.
		 */
		private Map<String, Bitmap> blurBitmapMap = new HashMap<String, Bitmap>();

		public MoreSetView() {
			blurBitmapMap.clear();
			imageForShot = (ImageView) findViewById(R.id.fragment_sport_detail_image_for_shot);
			shotShadow = (ImageView) findViewById(R.id.fragment_sport_detail_image_for_shot_shadow);
			imageForShot.setVisibility(View.GONE);
			
			initSharePop();
		}

		private void showMorePop() {
			// The popup is inflated once and reused. Each item dismisses it, then dispatches on
			// the clicked view's id.
			if (mPop == null) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.pop_view_gpsdetail_more, null);
				OnClickListener itemClickListener = new OnClickListener() {
					public void onClick(View v) {
						mPop.dismiss();
						switch (v.getId()) {
						case R.id.layout_del:
							delete();
							break;
						case R.id.layout_share:
							share();
							break;
						default:
							break;
						}
					}
				};
				view.findViewById(R.id.layout_share).setOnClickListener(
						itemClickListener);
				// When either brand check in InterfaceFactory is true, the share row and its
				// divider are hidden and the popup is 38 dp tall instead of 76 dp, leaving one
				// row.
				if (InterfaceFactory.isLidl() || InterfaceFactory.isReebok()) {
					view.findViewById(R.id.layout_share).setVisibility(View.GONE);
					view.findViewById(R.id.layout_divider).setVisibility(View.GONE);
				}
				view.findViewById(R.id.layout_del).setOnClickListener(
						itemClickListener);
				mPop = new PopupWindow(view, DeviceUtils.dip2px(context, 80),
						DeviceUtils.dip2px(context, !InterfaceFactory.isLidl() && !InterfaceFactory
								.isReebok() ? 76 : 38));
				mPop.setAnimationStyle(R.style.PopupAnimation);
				mPop.setBackgroundDrawable(new BitmapDrawable());
				mPop.setOutsideTouchable(false);
				mPop.setFocusable(true);
			}
			// Anchored below the title bar and shifted to 85 dp from the screen's right edge.
			mPop.showAsDropDown(
					titlebarLayout,
					DeviceUtils.getScreenWidth(context)
							- DeviceUtils.dip2px(context, 85),
					DeviceUtils.dip2px(context, 2));

		}

		private void delete() {
			if (deleteDialog == null) {
				deleteDialog = new ShowMsgDialog(context);
				deleteDialog.setMsgDialogTitle(ResourceUtil.getString(
						GpsLocusDetailAcitivity.this, R.string.del));
				deleteDialog.setMsgText(ResourceUtil.getString(
						GpsLocusDetailAcitivity.this, R.string.tips_del));

				deleteDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {

					@Override
					public void onEnsure() {
						// The locus is marked deleted and written back through addOrUpdate, not
						// removed; then the screen closes and a sync broadcast is sent.
						gpsLocus.delete();
						DBDaoFactory.getGpsLocusDao().addOrUpdate(gpsLocus);
						finish();
						DataUpdateNotify.sendSyncSuccessBroad();
					}
				});
			}
			deleteDialog.show();
		}

		private void mergeImage(Bitmap bitmap) {
			displayScreenShot(bitmap);
		}

		private void showBlurImage() {
			String key;
			// Uses the cached blurred bitmap for the current layout if there is one. Otherwise it
			// takes an asynchronous map screenshot, blurs it, caches it and shows it; a null
			// screenshot shows nothing.
			if (btnBuilder.isFullMap()) {
				key = "full";
			} else {
				key = "normal";
			}
			if (blurBitmapMap.get(key) != null) {
				displayScreenShot(blurBitmapMap.get(key));
			} else {
				showProgressDialog();
				mapManager.getMapScreenShot(new IMapManager.OnMapShotListener() {
					@Override
					public void onMapScreenShot(Bitmap bmg) {
						dismissProgressDialog();
						if (bmg != null) {
							Bitmap blurBitmap = BitmapUtils.blurBitmap(
									GpsLocusDetailAcitivity.this, bmg);
							blurBitmapMap.put(key, blurBitmap);
							displayScreenShot(blurBitmap);
						}
					}
				});
			}
		}

		private void displayScreenShot(Bitmap bmp) {
			// The overlay image is aligned to every edge of parent_map, with the map's own
			// margins, so it covers the map exactly. The shadow view gets the same layout params
			// object.
			RelativeLayout.LayoutParams lpMapView = mapManager.getLayoutParams();

			imageForShot.setImageBitmap(bmp);

			RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) imageForShot
					.getLayoutParams();
			lpImage.addRule(RelativeLayout.ALIGN_LEFT, R.id.parent_map);
			lpImage.addRule(RelativeLayout.ALIGN_RIGHT, R.id.parent_map);
			lpImage.addRule(RelativeLayout.ALIGN_TOP, R.id.parent_map);
			lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.parent_map);
			lpImage.setMargins(lpMapView.leftMargin, lpMapView.topMargin,
					lpMapView.rightMargin, lpMapView.bottomMargin);

			imageForShot.setLayoutParams(lpImage);
			shotShadow.setLayoutParams(lpImage);
			imageForShot.setVisibility(View.VISIBLE);
		}

		private void share() {
			// When the checkpoint list is expanded or blur mode is on, the popup opens directly.
			// Otherwise a fresh map screenshot is placed over the map first, and the popup opens
			// only if the screenshot is not null.
			if (btnBuilder.isFullSignin()) {
				showSharePop();
			} else if (btnBuilder.isBlurMode()) {
				showSharePop();
			} else {
				showProgressDialog();
				mapManager
						.getMapScreenShot(new IMapManager.OnMapShotListener() {
							@Override
							public void onMapScreenShot(Bitmap bmg) {
								dismissProgressDialog();
								if (bmg != null) {
									mergeImage(bmg);
									showSharePop();
								}
							}
						});
			}
		}

		private void initSharePop() {
			// Under either brand check the share popup is never created; the share menu row is
			// hidden in that case.
			if (!InterfaceFactory.isLidl() && !InterfaceFactory.isReebok()) {
				sharePopwindow = new SharePopProxy(GpsLocusDetailAcitivity.this);
				sharePopwindow.initDetailShareItems();
				sharePopwindow.setShareToEzonRunData(gpsLocus);
				sharePopwindow.setUserCurrListener(true);
				sharePopwindow
						.setonCancelListener(new SharePopProxy.onCancelListener() {
							public void onCallback(boolean isFail) {
								showToast(isFail ? R.string.share_fail
										: R.string.share_success);
							}

							public void onCancel() {
								hideImageForShot();
							}
						});
			}
		}

		private void showSharePop() {
			sharePopwindow.showPop();
		}

		private void hideImageForShot() {
			// In blur mode the overlay stays, because it is the blurred map.
			if (!btnBuilder.isBlurMode()) {
				imageForShot.setVisibility(View.GONE);
			}
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DATA_PAGE:
				// Page 0's container is already visible from resetShowContent, so only showPage is
				// called, not showContent.
				isDataLoaded = true;
				pages[0].showPage();
				break;
			case MSG_SHOW_AVG_STEP:
				((DataPage) pages[0]).setAvgStep(msg.obj.toString());
				break;
			}
		}
	}
}

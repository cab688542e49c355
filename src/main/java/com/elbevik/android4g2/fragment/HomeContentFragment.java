/*
 * Shows the home screen for one watch: active time and kcal, plus a battery icon, a live
 * heart-rate chart and step updates fed by broadcasts when WatchUtils.is017 holds for the watch
 * type. rebuild picks one of three content helpers by watch series, creates and caches it lazily,
 * and attaches its root view into layout_content. The helper's data-load callback then fills the
 * fragment's own time and kcal views. BLE connect events show or hide the AGPS and weather buttons
 * for the matching device. initFindView registers a global BLE listener and, for that watch type,
 * a broadcast receiver, and onDestroyView undoes both.
 */
package com.elbevik.android4g2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.extcmd.weather.WeatherManager;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.ChartUtil;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

@SuppressLint("ValidFragment")
public class HomeContentFragment extends Fragment implements OnDeviceConnectListener {
	private static final String TAG=HomeContentFragment.class.getSimpleName();
	private WatchEntity watch;
	private LinearLayout layout_content;
	private boolean isInit=false;
	/**
	 * True only once registerReceiver has run in initFindView; it guards the unregister in
	 * onDestroyView.
	 */
	private boolean receiverRegistered=false;
	private View rootView;
	private TextView sportTimeTextView,kalTextView,kalInfoTextView;
	private Activity activity;
	/**
	 * The content helpers are cached across rebuild calls, so returning to the same series reuses
	 * the built view instead of inflating a new one.
	 */
	private HomeSseriesContent sFragment;
	private HomeGSeriesContent gFragment;
	private SharePopProxy sharePopwindow;
	private LinearLayout parent_weather_click,parent_agps_click; //weather
	private HomeUnkownContent unkownFragment;
	private View layout_kcal_consume,layout_data_empty;
	private LinearLayout ll_home_top;
	private RelativeLayout ll_home_bottom;
	
	private ImageView ivBattery;//017
	private LinearLayout ll_real_heart;
	
	private LineChart line_chart;
	/**
	 * Time of the last heart broadcast, or of the last gap reset in addEntry; while it is 0, gap
	 * detection is skipped.
	 */
	private long lastTime = 0;
	private long nowTime = 0;
	private TextView tv_bpm_value;
	
	/**
	 * With this constructor, and when Android recreates the fragment through it, watch stays null,
	 * so rebuild shows the unknown content.
	 */
	public HomeContentFragment(){
		
	}
	
	/**
	 * Buckets of 20 percent. For example, 35 falls in 21 to 40 and gets dianchi4. Values at or
	 * below 0, including the receiver's -1 default, get dianchi6. Values above 100 leave resId at
	 * 0.
	 */
	public int getBatteryResId(int battery) {
		int resId = 0;
		if (battery <= 0) {
			resId = R.mipmap.dianchi6;
		} else if (battery > 0 && battery <= 20) {
			resId = R.mipmap.dianchi5;
		} else if (battery > 20 && battery <= 40) {
			resId = R.mipmap.dianchi4;
		} else if (battery > 40 && battery <= 60) {
			resId = R.mipmap.dianchi3;
		} else if (battery > 60 && battery <= 80) {
			resId = R.mipmap.dianchi2;
		} else if (battery > 80 && battery <= 100) {
			resId = R.mipmap.dianchi1;
		}
		return resId;
	}
	/**
	 * Registered only in the is017 branch of initFindView, so ivBattery, tv_bpm_value and
	 * line_chart are already found whenever this runs.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int battery = intent.getIntExtra("battery_change", -1);
			Log.i("homelog", "017 HomeSseriesContent action = " + action +
					", watch = " + watch +",battery = " + battery);
			if ("battery_change".equals(action)) {
				Log.i("homelog", "HomeSseriesContent battery = " + battery);
				ivBattery.setImageResource(getBatteryResId(battery));
				// The battery value is stored on the watch and persisted through modWatch; the
				// result is only logged.
				watch.setLastBattery(battery);
				InterfaceFactory.modWatch(getActivity(), watch, new OnRequestListener<Void>() {
					@Override
					public void onResult(int state, String error, Void data) {
						if (state == 0) {
							Log.i("homelog", "modWatch success ");
						} else {
							Log.i("homelog", "modWatch fail  ");
						}
					}
				});
			} else if ("heart_value_change".equals(action)) {
				List<Integer> heartList = intent.getIntegerArrayListExtra("heart_value");
				// The text shows the element at index 2 only when the list has at least three
				// values, otherwise "--". Every element is still plotted.
				tv_bpm_value.setText(heartList == null || heartList.size() <= 2 ? "--" : String.valueOf(heartList.get(2)));
				if (heartList != null) {
					for (int i = 0; i < heartList.size(); i++) {
						addEntry(heartList.get(i));
					}
				}
				// Set after the whole batch, so the next broadcast measures its gap from this one.
				lastTime = System.currentTimeMillis();
			} else if ("step_change".equals(action)) {
				long curStep = intent.getLongExtra("step_change", 0);
				Log.i("homelog", "curStep = " + curStep);
				// Steps are forwarded only to the S-series helper, and only once rebuild has
				// created it.
				if (sFragment != null) sFragment.stepChange(curStep);
			}
		}
	};
	public HomeContentFragment(WatchEntity data){
		setWatchEntity(data);
	}
	public void setWatchEntity(WatchEntity data){
		this.watch=data;
	}
	public WatchEntity getWatchEntity(){
		return watch;
	}

	/**
	 * The activity stored here is the context for the content helpers and the share popup.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
		initFindView();
		return rootView;
	}
	/**
	 * Seconds of pauses longer than 6 s, added to every x value so that a pause shows as an empty
	 * stretch on the chart.
	 */
	int passPointSum = 0;
	/**
	 * The views must be found before rebuild(true) runs, because the data-load callback installed
	 * by rebuild writes into them.
	 */
	private void initFindView() {
		sportTimeTextView = (TextView) rootView.findViewById(R.id.fragment_home_content_title); //运动时间的布局
		parent_agps_click = (LinearLayout) rootView.findViewById(R.id.parent_agps_click);
		parent_agps_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The sync runs only if the AGPS file exists, the BLE channel is writable, no sync
				// is in progress and the connected device supports AGPS; otherwise the click does
				// nothing visible. On success the toast says "sent" for result 0 and "latest" for
				// anything else.
				AGPSFileManager.getInstance()
				.setOnAGPSFileExistListener(new AGPSFileManager.OnAGPSFileExistListener() {
					@Override
					public void onFileExist(boolean isExist) {
						BluetoothDeviceSearchResult device = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
						if (isExist && BLEManagerProxy.getInstance().isChannelWriteEnable() 
								&& !BLEManagerProxy.getInstance().isBluetoothSyncing()
								&& device != null && WatchUtils.supportAgps(device)) {
							BluetoothLERequestProxy.syncAgps(new OnBleRequestCallback<Integer>() {
								@Override
								public void onCallback(int errorCode, Integer result) {
									if (errorCode == 0) {
										ToastUtil.showToastRes(getActivity(), result == 0 ? R.string.tv_agps_send : R.string.tv_agps_file_lastest);
									}
								}
							});
						}
					}
				})
				.startCheck();				
			}
		});
		parent_weather_click = (LinearLayout) rootView.findViewById(R.id.parent_weather_click);
		layout_content = (LinearLayout) rootView.findViewById(R.id.layout_content);
		ll_home_top = (LinearLayout) rootView.findViewById(R.id.ll_home_top);
		ll_home_bottom = (RelativeLayout) rootView.findViewById(R.id.ll_home_bottom);
		layout_kcal_consume = rootView.findViewById(R.id.layout_kcal_consume);
		layout_data_empty = rootView.findViewById(R.id.layout_data_empty);
		kalTextView=(TextView) rootView.findViewById(R.id.fragment_home_content_kcal);
		kalInfoTextView=(TextView) rootView.findViewById(R.id.kcal_info);
		isInit=true;
		rebuild(true);
		BLEManagerProxy.getInstance().registerGlobalListener(this);
		if (watch != null && WatchUtils.is017(watch.getType())) {
			// These three sections get weights 1.3, 1.1 and 1.9 in place of their layout-file
			// params.
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.3f);
			ll_home_top.setLayoutParams(topParams);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.1f);
			layout_content.setLayoutParams(contentParams);
			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.9f);
			ll_home_bottom.setLayoutParams(bottomParams);
			Log.i("homelog", "HomeSseriesContent is017  registerReceiver ");
			ivBattery = (ImageView) rootView.findViewById(R.id.iv_battery_percent);
			ivBattery.setVisibility(View.VISIBLE);
			ivBattery.setImageResource(getBatteryResId(watch.getLastBattery()));
			ll_real_heart = (LinearLayout) rootView.findViewById(R.id.ll_real_heart);
			ll_real_heart.setVisibility(View.VISIBLE);
			line_chart = (LineChart) rootView.findViewById(R.id.line_chart);
			tv_bpm_value = (TextView) rootView.findViewById(R.id.tv_bpm_value);
			ChartUtil.initLineChart(line_chart);
			IntentFilter filter = new IntentFilter();
			filter.addAction("heart_value_change");
			filter.addAction("battery_change");
			filter.addAction("step_change");
			// Registered on the activity, so onDestroyView must unregister from the same activity.
			getActivity().registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerGlobalListener in initFindView, so this fragment stops receiving
		// onConnect once its views are gone.
		BLEManagerProxy.getInstance().removeGlobalListener(this);
		isInit=false;
		// Follows whether initFindView registered the receiver. The catch covers the
		// IllegalArgumentException Android throws for a receiver that was never registered.
		if (receiverRegistered && receiver != null) {
			receiverRegistered = false;
			try {
				getActivity().unregisterReceiver(receiver);
				Log.i("homelog", "unregisterReceiver receiver ");
			} catch (Exception e){
				Log.i("homelog", "没有注册广播 ");
			}
		}
	}

	/**
	 * Does nothing before onCreateView has set rootView. A newly created helper, or a reused one
	 * whose watch differs, gets the current watch and a full load. A reused helper with the same
	 * UUID-name-and-id reloads data when refreshContent is true, and otherwise only redisplays the
	 * time and kcal it already holds.
	 */
	public void rebuild(boolean refreshContent){
		if(rootView!=null){
			// Cleared first, so that exactly one helper view sits in layout_content after the
			// attach.
			layout_content.removeAllViews();
			boolean isNew = false;
			BaseHomeContent homeContent = null;
			if(watch!=null){
				if(watch.isGseries()){
					if (gFragment == null) {
						gFragment = new HomeGSeriesContent(activity);
						gFragment.initFindView();
						isNew = true;
					}
					homeContent = gFragment;
				}else if(watch.isSseries()){
					if (sFragment == null) {
						sFragment = new HomeSseriesContent(activity);
						sFragment.initFindView();
						if (WatchUtils.is017(watch.getType())) {
							sFragment.initFor017();
						}
						isNew = true;
					}
					homeContent = sFragment;
				}else{										
					if (unkownFragment == null) {
						unkownFragment = new HomeUnkownContent(activity);
						isNew = true;
					}
					homeContent = unkownFragment;
				}
			}else{
				if (unkownFragment == null) {
					unkownFragment = new HomeUnkownContent(activity);
					isNew = true;
				}
				homeContent = unkownFragment;
			}
			if (isNew) {
				initHomeContentData(homeContent);
			} else {
				// If either watch is null, the reuse check fails and the helper goes through a
				// full init.
				if (homeContent.getWatch() != null && watch != null && watch.getUUIDNameAndId().equals(homeContent.getWatch().getUUIDNameAndId())) {
					reLoadHomeContentData(homeContent, refreshContent);
				} else {
					initHomeContentData(homeContent);
				}
			}
		}
	}
	
	private void reLoadHomeContentData(BaseHomeContent homeContent, boolean refreshContent) {
		setupDataLoadListenerAndAttach(homeContent);
		if (refreshContent) {
			homeContent.loadData();
		} else {
			homeContent.displayTimeAndKcal();
		}
	}
	
	private void initHomeContentData(BaseHomeContent homeContent) {
		homeContent.setWatch(watch);
		setupDataLoadListenerAndAttach(homeContent);
		homeContent.loadData();
	}
	
	/**
	 * Each call installs a fresh listener aimed at this fragment's views. An invalid result hides
	 * the time text and swaps the kcal panel for the empty-data panel.
	 */
	private void setupDataLoadListenerAndAttach(BaseHomeContent homeContent) {
		homeContent.setOnDataLoadCompleteListener(new BaseHomeContent.OnDataLoadCompleteListener() {
			@Override
			public void onComplete(String activeTime, int kcal, boolean isInValid) {
				sportTimeTextView.setText(activeTime);
				sportTimeTextView.setVisibility(isInValid ? View.INVISIBLE : View.VISIBLE);
				kalTextView.setText(kcal + "");
				kalInfoTextView.setText(ResourceUtil.getKcalInfo(activity, kcal));
				if (isInValid) {
					layout_kcal_consume.setVisibility(View.GONE);
					layout_data_empty.setVisibility(View.VISIBLE);
				} else {
					layout_kcal_consume.setVisibility(View.VISIBLE);
					layout_data_empty.setVisibility(View.GONE);
				}				
			}
		});
		attachToView(homeContent);
	}
	
	/**
	 * A cached helper's root may still sit in an older layout_content from a previous view.
	 * Android refuses to add a view that already has a parent, so it is detached first, and that
	 * parent is assumed to be a LinearLayout.
	 */
	private void attachToView(BaseHomeContent homeContent) {
		View contentView = homeContent.getRootView();
		ViewParent parent = contentView.getParent();
		if (parent != null) {
			((LinearLayout) parent).removeView(contentView);
		} 
		layout_content.addView(homeContent.getRootView());
	}
	
	/**
	 * The popup and its platform items are built once, on the first share, and reused after that.
	 */
	public void share(){
		if(sharePopwindow==null){
			sharePopwindow=new SharePopProxy(activity);
			sharePopwindow.initThirdPlatformItems();
		}
		sharePopwindow.showPop();
	}

	@Override
	public void onConnect(int state, BluetoothDeviceSearchResult device) {
		if (state == 0 && watch != null && device != null && device.compare(watch.getType(), watch.getUuid())) {
			if (WatchUtils.supportAgps(device)) {
				if (parent_agps_click != null) parent_agps_click.setVisibility(View.VISIBLE);
			} else {
				if (parent_agps_click != null) parent_agps_click.setVisibility(View.INVISIBLE);
			}
			if (WatchUtils.supportWeather(device)) {
				if (parent_weather_click != null) {
					parent_weather_click.setVisibility(View.VISIBLE);
					parent_weather_click.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// setIsService(false) marks this as a user-started sync, and the
							// callback toasts success or failure.
							WeatherManager.getInstance().setIsService(false).setOnBleRequestCallback(new OnBleRequestCallback<Boolean>() {
								@Override
								public void onCallback(int errorCode, Boolean result) {
									if (errorCode == 0) {
										ToastUtil.showToastRes(getActivity(), R.string.tv_weather_send);
									} else {
										ToastUtil.showToastRes(getActivity(), R.string.tips_setting_fail);
									}
								}
							}).startSyncWeather();
						}
					});
				}
			} else {
				if (parent_weather_click != null) {
					parent_weather_click.setVisibility(View.INVISIBLE);
					parent_weather_click.setOnClickListener(null);					
				}
			}
		} else {
			if (parent_agps_click != null) parent_agps_click.setVisibility(View.INVISIBLE);
			if (parent_weather_click != null) {
				parent_weather_click.setVisibility(View.INVISIBLE);
				parent_weather_click.setOnClickListener(null);
			}
		}
	}
	/**
	 * Example: the set holds 30 entries, passPointSum is 0, and a broadcast arrives 10 s after the
	 * previous one. The gap exceeds 6, so passPointSum becomes 10 and the point lands at x = 40.
	 * lastTime is reset, so the rest of that batch sees a gap of 0 and continues at 41, 42 and so
	 * on.
	 */
	private void addEntry(float heartValue) {
		LineData data = line_chart.getData();
		ILineDataSet set = data.getDataSetByIndex(0);
		if (set == null) {
			set = createSet();
			data.addDataSet(set);
		}
		
		nowTime = System.currentTimeMillis();
		int gapSeconds = (int) ((nowTime - lastTime)/1000);
		boolean isPass = false;
		if (lastTime != 0 && gapSeconds > 6) {
			lastTime = System.currentTimeMillis();
			isPass = true; 
			passPointSum += gapSeconds;
		}
	
		// Picks a data-set index uniformly; with only the single set built by createSet it is
		// always 0.
		int randomDataSetIndex = (int) (Math.random() * data.getDataSetCount());
		int count = data.getDataSetByIndex(randomDataSetIndex).getEntryCount() + passPointSum;
		Log.i("homelog", "addEntry dis = " + gapSeconds + ", isPass = " + isPass + ", count = " + count);
		// X-axis labels appear only once the x position reaches 6.
		if (count >= 6) {
			XAxis xAxis = line_chart.getXAxis(); 
			xAxis.setDrawLabels(true);
		} else {
			XAxis xAxis = line_chart.getXAxis(); 
			xAxis.setDrawLabels(false);
		}
		data.addEntry(new Entry(count, heartValue), randomDataSetIndex);
		data.notifyDataChanged();
		
		line_chart.notifyDataSetChanged();
		// Fixes the window at 60 x units and scrolls its left edge to the entry count plus
		// passPointSum minus 61, so the newest points stay in view.
		line_chart.setVisibleXRangeMinimum(60);
		line_chart.setVisibleXRangeMaximum(60);
		line_chart.moveViewTo(data.getEntryCount() + passPointSum - 61, 50f, YAxis.AxisDependency.LEFT);
	}

	/**
	 * Red line without circles, values or highlight, drawn as a horizontal Bezier.
	 */
	private LineDataSet createSet() {
		LineDataSet set = new LineDataSet(null, "DataSet 1");
		set.setHighlightEnabled(false);
		set.setLineWidth(2.5f);
		set.setDrawCircles(false);
		set.setDrawValues(false);
		set.setCircleRadius(4.5f);
		set.setColor(Color.parseColor("#ff0002"));
		set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		set.setValueTextSize(10f);
		return set;
	}
}

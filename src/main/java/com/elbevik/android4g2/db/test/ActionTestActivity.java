/*
 * A debug screen built entirely in code, with a scrolling column of buttons on the left and, on
 * the right, a device list above a log area. Most buttons send a command through
 * BluetoothLERequestProxy, call an online interface, query or delete local records through
 * DBDaoFactory, or run local encoding checks. All clicks go to onClick, which finds the source by
 * comparing the view with the button fields. Bluetooth replies arrive in callbacks that append a
 * line to the log area through toast. Several commands read the shared text field and check box as
 * parameters, so these must be set before the button is pressed.
 */
package com.elbevik.android4g2.db.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalvelio.www.encrypt.EncryptUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.extcmd.weather.CityCode;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.ui.ECGActivity;
import com.elbevik.android4g2.ui.ext.WatchS3PointerTimeSetActivity;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.UnsignedUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The activity is the click listener for every button that addBtn creates, so onClick tells them
 * apart only by reference equality with the fields below.
 */
public class ActionTestActivity extends Activity implements View.OnClickListener {
	/**
	 * Horizontal content view. It holds the button column and the list/log column, each given
	 * weight 1.
	 */
	private LinearLayout root;
	/**
	 * Vertical column inside a ScrollView. addBtn and addText append to it, so the order on screen
	 * follows the call order in buildView.
	 */
	private LinearLayout left;
	/**
	 * Vertical container inside the right-hand ScrollView. toast adds one TextView per message and
	 * nothing removes them, so messages pile up in arrival order.
	 */
	private LinearLayout logParent;
	private Button scanBtn;
	private Button matchCodeBtn;
	private Button clearCodeBtn;
	private Button getDeviceTypeCode;
	private Button getGpsOpenState;
	private Button newPhoneInfo;
	private Button userSetWeight;
	private Button userSetHeight;
	private Button userSetStepLen;
	private Button userSetSex;
	private Button userSetTime;
	private Button userSetClock;
	private Button userSetBirthdayClock;
	private Button userOpenGiveTime;
	private Button userOpenCall;
	private Button setSportTime;
	private Button setSportTarget;
	private Button setSeatNotify;
	private Button userSet1KMRemind;
	private Button readWatchTime;
	private Button readWatchIdName;
	private Button showTimeSetActivity;
	private Button checkStepNewData;
	private Button checkGpsNewData;
	private Button getGpsStepFileList;
	private Button getStepFileList;
	private Button getStepFileDataBtn;
	private Button getGpsStepFileDataCount;
	private Button getStepFileDataCount;
	
	private Button getFileListBtn;
	private Button getGpsFileCountBtn;
	private Button getFileGpsCheckinPagBtn;
	private Button getFileGpsStartBtn;
	private Button getFileGpsEndBtn;
	private Button getFileGpsDataBtn;
	private Button getFileBPMListBtn;
	private Button getFileBPMDataBtn;
	private Button queryAllStepCount;
	private Button queryAllGPSCount;
	private Button queryAllGPSCountUseIndex;
	private Button queryAllGPSCheckin;
	private Button queryAllBPM;
	private Button testGps;
	private Button testEmail;
	private Button testJni;
	/**
	 * Free-text parameter shared by testStepInterface, userSetClock, userSetBirthdayClock,
	 * setSportTime, setSportTarget and setSeatNotify. Each of those branches sends nothing when
	 * the field is empty.
	 */
	private EditText input;
	private List<FileStepNameHolder> stepList;
	private List<FileGpsListNameHolder> list;
	private List<FileBPMNameHolder> bpmList;
	private Button testStepInterface;
	private Button queryGRankList;
	private Button querySRankList;
	/**
	 * On/off flag passed as the first argument by the clock, birthday, give-time, call, sport,
	 * seat and 1 km reminder commands.
	 */
	private CheckBox cb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildView();
		setContentView(root);
	}

	private void buildView() {
		root = new LinearLayout(getBaseContext());
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.HORIZONTAL);

		ScrollView view = new ScrollView(getBaseContext());
		LinearLayout leftParent = new LinearLayout(getBaseContext());
		
		left = new LinearLayout(getBaseContext());
		left.setOrientation(LinearLayout.VERTICAL);
		LinearLayout right = new LinearLayout(getBaseContext());
		right.setOrientation(LinearLayout.VERTICAL);

		// Both columns get MATCH_PARENT with weight 1, so the horizontal space is split evenly
		// between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The ScrollView wraps left so the long button column can scroll. leftParent is the
		// wrapper that carries the weighted layout params.
		leftParent.addView(view);
		view.addView(left);
		root.addView(leftParent, params);
		root.addView(right, params);

		testEmail = addBtn("testEmail");
		testJni = addBtn("testJni");
		testGps = addBtn("testGps");
		
		scanBtn = addBtn("scanBtn");
		matchCodeBtn = addBtn("matchCodeBtn");
		clearCodeBtn = addBtn("clearCodeBtn");
		getDeviceTypeCode = addBtn("getDeviceTypeCode");
		addText("gps---------");
		getGpsOpenState = addBtn("getGpsOpenState");
		checkGpsNewData = addBtn("checkGpsNewData");
		getFileGpsStartBtn = addBtn("getFileGpsStartBtn");
		getFileGpsEndBtn = addBtn("getFileGpsEndBtn");
		getFileListBtn = addBtn("getFileListBtn");
		getGpsFileCountBtn = addBtn("getGpsFileCountBtn");
		getFileGpsDataBtn = addBtn("getFileGpsDataBtn");
		getFileGpsCheckinPagBtn = addBtn("getFileGpsCheckinPagBtn");
		getFileBPMListBtn = addBtn("getFileBPMListBtn");
		getFileBPMDataBtn = addBtn("getFileBPMDataBtn");
		addText("step---------");
		checkStepNewData = addBtn("checkStepNewData");
		getGpsStepFileList = addBtn("getGpsStepFileList");
		getStepFileList = addBtn("getStepFileList");
		getStepFileDataBtn = addBtn("getStepFileDataBtn");
		getGpsStepFileDataCount = addBtn("getGpsStepFileDataCount");
		getStepFileDataCount = addBtn("getStepFileDataCount");
		addText("set---------");
		newPhoneInfo = addBtn("newPhoneInfo");
		userSetWeight = addBtn("userSetWeight");
		userSetHeight = addBtn("userSetHeight");
		userSetStepLen = addBtn("userSetStepLen");
		userSetSex = addBtn("userSetSex");
		userSetTime = addBtn("userSetTime");
		addText("input set---------");
		// The field is created here, but addBtn on the next line adds the testStepInterface button
		// to left first, so the button appears above the field and the check box.
		input = new EditText(this);
		testStepInterface = addBtn("testStepInterface");
		left.addView(input,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		cb = new CheckBox(this);
		cb.setText("isOpen");
		left.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		userSetClock = addBtn("userSetClock");
		userSetBirthdayClock = addBtn("userSetBirthdayClock");
		userOpenGiveTime = addBtn("userOpenGiveTime");
		userOpenCall = addBtn("userOpenCall");
		setSportTime = addBtn("setSportTime");
		setSportTarget = addBtn("setSportTarget");
		setSeatNotify = addBtn("setSeatNotify");
		userSet1KMRemind = addBtn("userSet1KMRemind");
		
		addText("read---------");
		readWatchTime = addBtn("readWatchTime");
		readWatchIdName = addBtn("readWatchIdName");
		showTimeSetActivity = addBtn("showTimeSetActivity");
		
		addText("dbtest---------");
		queryAllStepCount = addBtn("queryAllStepCount");
		queryAllGPSCount = addBtn("queryAllGPSCount");
		queryAllGPSCountUseIndex = addBtn("queryAllGPSCountUseIndex");
		queryAllGPSCheckin = addBtn("queryAllGPSCheckin");
		queryAllBPM = addBtn("queryAllBPM");

		// The adapter must exist before setAdapter below. It reads devicesList, which starts
		// empty, so the list shows no rows at first.
		adapter = new DeviceAdapter();
		
		ListView listView = new ListView(getBaseContext());
		listView.setAdapter(adapter);
		// The list and the log ScrollView each take weight 1 in the vertical right column, so they
		// share its height evenly.
		right.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		ScrollView rightLogMsg = new ScrollView(getBaseContext());
		logParent = new LinearLayout(getBaseContext());
		logParent.setOrientation(LinearLayout.VERTICAL);
		rightLogMsg.addView(logParent);
		
		
		right.addView(rightLogMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// The item-click handler attached here has an empty body, so tapping a device row has no
		// effect.
		addItemClick(listView);
		
		// These views are added after the right column is built, but they still go into left, so
		// they appear at the bottom of the button column.
		addText("interfacetest---------");
		queryGRankList = addBtn("queryGRankList");
		querySRankList = addBtn("querySRankList");
	}

	/**
	 * Returns the button so the caller can keep it in a field; onClick depends on that field to
	 * recognise the click. The label text is the only name shown for the button.
	 */
	private Button addBtn(String text) {
		final Button btn = new Button(getBaseContext());
		btn.setText(text);
		btn.setOnClickListener(this);
		left.addView(btn);
		return btn;
	}
	
	/**
	 * Adds a non-clickable section heading at 18 in the button column.
	 */
	private void addText(String text){
		TextView tv = new TextView(getBaseContext());
		tv.setText(text);
		tv.setTextSize(18);
		left.addView(tv);
	}
	
	private DeviceAdapter adapter;
	/**
	 * Backing data for DeviceAdapter. The adapter reads it live by index, so any change shows only
	 * after the adapter is told its data changed.
	 */
	private List<BluetoothDeviceSearchResult> devicesList = new ArrayList<BluetoothDeviceSearchResult>();

	/**
	 * Shows one row per search result, with only the device name.
	 */
	private class DeviceAdapter extends BaseAdapter {

		public int getCount() {
			return devicesList.size();
		}

		public Object getItem(int position) {
			return devicesList.get(position);
		}

		/**
		 * The position is used as the id, so ids are not stable if the list is reordered.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new TextView is built on every call and convertView is not reused, so each row is
		 * created fresh.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView tv = new TextView(getBaseContext());
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(20);
			tv.setText(devicesList.get(position).getName());
			return tv;
		}
	}
	
	private void addItemClick(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	
	/**
	 * Runs one ping on a background thread because Process.waitFor blocks until the command ends.
	 * Only the exit status is logged. The -c 1 option sends a single packet and -w 5 caps the run
	 * at five seconds.
	 */
	private void ping(){
		Thread pingThread = new Thread(){
			@Override
			public void run() {
				try{

		            String ipString="sample-host.example";

		            Log.i("Light", "ip address"+ipString);

		            java.lang.Process process = Runtime.getRuntime().exec("ping -c 1 -w 5 "+ipString);

		            // By ping convention, an exit status of 0 means a reply came back; other
		            // values mean no reply or an error.
		            int status = process.waitFor();
		            
		            Log.d("ActionTestActivity", "status :" +status);
		           

		        }catch(Exception e){

		            
		        	Log.e("ActionTestActivity", e.getLocalizedMessage());

		        }
			}
		};
		pingThread.start();
		
	}

	/**
	 * Maps a WeatherInfo response into a WeatherEntity. Any exception returns null instead of a
	 * partly filled entity, for example a non-numeric temperature, a missing sub-object, fewer
	 * than 24 hourly entries or fewer than 6 daily entries.
	 */
	private WeatherEntity createWeatherEntity(CityCode cityCode, WeatherInfo info) {
		WeatherEntity entity = null;
		try {
			entity = new WeatherEntity();
			entity.setCityName(cityCode.getCityZh());
			entity.setDayTemp(Integer.parseInt(info.getNow().getTmp())); // 当前气温
			// Daily entry 0 supplies today's maximum and minimum; the loop below uses entries 1 to
			// 5 for the following days.
			WeatherInfo.DailyForecastBean currDay = info.getDaily_forecast().get(0);
			entity.setDayMaxTemp(Integer.parseInt(currDay.getTmp().getMax())); // 当天最高气温
			entity.setDayMinTemp(Integer.parseInt(currDay.getTmp().getMin())); // 当天最小气温


			entity.setAirQuality(info.getAqi().getCity().getQlty()); // 空气质量
			// 当前天气
			entity.setWeatherState(info.getNow().getCond().getTxt());

			// 当天的温度和天气状况
			List<String> hoursWeatherState = new ArrayList<>();
			List<Integer> hoursTemp = new ArrayList<>();
			List<WeatherInfo.HourlyForecastBean> hourlyForecastBeanList = info.getHourly_forecast();
			// Exactly 24 hourly entries are read. A list of 23 throws IndexOutOfBoundsException at
			// i = 23, which the catch turns into a null result.
			for (int i = 0; i < 24; i++) {
				WeatherInfo.HourlyForecastBean hourlyForecastBean = hourlyForecastBeanList.get(i);
				hoursTemp.add(Integer.parseInt(hourlyForecastBean.getTmp()));
				hoursWeatherState.add(hourlyForecastBean.getCond().getTxt());
			}
			entity.setHoursTemp(hoursTemp);
			entity.setHoursWeatherState(hoursWeatherState);

			// 未来5天的天气和温度
			List<String> future5DayWeatherState = new ArrayList<>();
			List<Integer> future5DayMaxTemp = new ArrayList<>();
			List<Integer> future5DayMinTemp = new ArrayList<>();
			List<WeatherInfo.DailyForecastBean> dailyForecastBeanList = info.getDaily_forecast();
			// i runs from 1 to 5, which skips today's entry 0 and needs at least six daily
			// entries.
			for (int i = 1; i < 6; i++) {
				WeatherInfo.DailyForecastBean dailyForecastBean = dailyForecastBeanList.get(i);
				future5DayWeatherState.add(dailyForecastBean.getCond().getTxt_d());
				future5DayMaxTemp.add(Integer.parseInt(dailyForecastBean.getTmp().getMax()));
				future5DayMinTemp.add(Integer.parseInt(dailyForecastBean.getTmp().getMin()));
			}
			entity.setFuture5DayMaxTemp(future5DayMaxTemp);
			entity.setFuture5DayMinTemp(future5DayMinTemp);
			entity.setFuture5DayWeatherState(future5DayWeatherState);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the reference keeps a half-filled entity from being returned after a
			// failure.
			entity = null;
		}
		return entity;
	}

	@Override
	public void onClick(View v) {
		if(v == testEmail){
			// A fresh UUID and the current time feed the encryption, so the output differs on
			// every click. The result is only logged and printed.
			String uuid = UUID.randomUUID().toString();
			long timestamp = System.currentTimeMillis();
			Log.d("ActionTestActivity", "uuid :" +uuid +",timestamp :" +timestamp);

			String eStr = EncryptUtils.encryptString("10000000000", uuid, String.valueOf(timestamp));
			Log.d("ActionTestActivity", "eStr :" +eStr);
			System.out.println(eStr);
		}else if(v == testJni){
			// startActivity returns at once, so the byte checks below still run in this activity
			// while ECGActivity opens.
			startActivity(new Intent(this,ECGActivity.class));
			byte[] b1 = new byte[]{(byte) 0xA6,(byte) 0x39 ,(byte) 'U',0};
			byte[] bl = new byte[]{(byte) 0xA6,(byte) 0x39 ,(byte) 'U',0,0,0,0,0};
			
			// The same leading bytes are read through several ByteUtil readers, with an eight-byte
			// copy for getLong, so each reader's result can be compared in one log line.
			long geL = ByteUtil.getLong(bl, 0);
			int i = ByteUtil.getInt(b1, 0);
			long il = ByteUtil.getIntLong(b1, 0);
			long iii = UnsignedUtil.getUnsignedInt(i);
			int ir = ByteUtil.getIntReverse(b1, 0);
			// The mask clears the sign bit, so iiir is never negative. For example, if ir were -1,
			// iiir would be 2147483647. Below it is multiplied by 1000 and treated as seconds.
			long iiir = 0x7FFFFFFF & ir;
			long irl = ByteUtil.getIntReverseLong(b1, 0);
			Log.d("ActionTestActivity", "geL :" +geL +".getInt :" +i + ",il:" +il + ",iii :" +iii + ",getIntReverse :"+ir +",iiir :" +iiir +", irl :" +irl);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			Log.d("ActionTestActivity", "geLformat :" +dateFormat.format(new Date(geL)));
			Log.d("ActionTestActivity", "iformat :" +dateFormat.format(new Date(i)));
			Log.d("ActionTestActivity", "ilformat :" +dateFormat.format(new Date(il)));
			Log.d("ActionTestActivity", "iiiformat :" +dateFormat.format(new Date(iii)));
			Log.d("ActionTestActivity", "irformat :" +dateFormat.format(new Date(ir)));
			Log.d("ActionTestActivity", "iiirformat :" +dateFormat.format(new Date(iiir*1000)));
			Log.d("ActionTestActivity", "irlformat :" +dateFormat.format(new Date(irl)));
			Log.d("ActionTestActivity", "-irformat :" +dateFormat.format(new Date(-ir)));

			// ~0 has every bit set, so ir & ~0 equals ir, and this date matches the irformat line.
			Log.d("ActionTestActivity", "&irformat :" +dateFormat.format(new Date(ir & ~0)));

			byte b = (byte)0xCB;
			// Masking with 0x81 keeps only bits 0x80 and 0x01 of the int2Byte result.
			Log.d("ActionTestActivity", "b :129,fix :" +(BleUtils.int2Byte(b) & 0x81));
		}else if(v == testGps){
			// For every watch on the logged-in account, deletes GPS track and BPM records for two
			// fixed day keys. The watch id is turned into a string by concatenating it with an
			// empty string.
			WatchEntity[] watches = AppStudio.getInstance().getLoginEntity().getWatch();
			for(WatchEntity watch :watches){
				DBDaoFactory.getGpsLocusDao().delData("" +watch.getId(), "151220");
				DBDaoFactory.getGpsLocusDao().delData("" +watch.getId(), "151221");
				
				DBDaoFactory.getBpmCountDao().delData("" +watch.getId(), "151220");
				DBDaoFactory.getBpmCountDao().delData("" +watch.getId(), "151221");
			}
		}else if(v == testStepInterface){
			// The text is read on the UI thread before the asynchronous query. The callback uses
			// this captured value, so later edits to the field do not affect it.
			String stepText = input.getText().toString();
			if(!TextUtils.isEmpty(stepText)){
				// The stored step records act as a template, so at least one must exist; with an
				// empty result nothing is uploaded.
				DBDaoFactory.getStepCountDao().queryAllData(new OnResultListener<List<StepCount>>() {

					@Override
					public void onResult(List<StepCount> stepCounts) {
						if(stepCounts == null || stepCounts.isEmpty()){
							return;
						}
						List<StepCount> steps = new ArrayList<StepCount>();
						// The first stored record is used as a template and changed in place. Its
						// watch id, total step and day are overwritten before it is uploaded as
						// the only element of steps.
						StepCount step = stepCounts.get(0);
						WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
						// The break stops at the first S-series watch. If there is none, the
						// template keeps the watch id it was stored with.
						for(WatchEntity watch :watchs){
							if(watch.isSseries()){
								step.setWatchId(""+watch.getId());
								break;
							}
						}
						step.setTotalStep(stepText);
						// yyMMdd gives six digits, two each for year, month and day of the current
						// date.
						step.setDay(DateUtils.getFormatter("yyMMdd").format(new Date()));
						steps.add(step);
						System.out.println("step :" +step);
						InterfaceFactory.uploadStepCountData(ActionTestActivity.this, steps, new OnRequestListener<UploadResultHolder>() {
							
							@Override
							public void onResult(int state, String msg, UploadResultHolder uploadResultHolder) {
								System.out.println("'state :" +state +",uploadResultHolder:" +uploadResultHolder);
							}
						});
					}
				});
				
			}
		}else if(v == queryGRankList){
			// Both rank queries pass the same 10 and 0 and differ only in the boolean. Their
			// replies are ignored.
			InterfaceFactory.getRankList(this, 10, 0, true, new OnRequestListener<RankInfoList>() {

				@Override
				public void onResult(int state, String msg, RankInfoList t) {
					
				}
			});
		}else if(v == querySRankList){
			InterfaceFactory.getRankList(this, 10, 0, false, new OnRequestListener<RankInfoList>() {

				@Override
				public void onResult(int state, String msg, RankInfoList t) {
					
				}
			});
		}else if (v == scanBtn) {
		}
		else if(v == matchCodeBtn){
			// Every Bluetooth callback below follows the same rule: status 0 logs the returned
			// value, and any other status logs a failure line.
			BluetoothLERequestProxy.sendMatchCode( new OnBleRequestCallback<String>() {
				
				@Override
				public void onCallback(int status, String t) {
					if(status == 0){
						toast("matchCode :" +t);
					}else{
						toast("sendMatchCode fail");
					}
				}
			});
		}else if(v == clearCodeBtn){
			BluetoothLERequestProxy.clearMatchCode( new OnBleRequestCallback<String>() {
				
				@Override
				public void onCallback(int status, String t) {
					if(status == 0){
						toast("clearMatchCode :" +t);
					}else{
						toast("clearMatchCode fail");
					}
				}
			});
		}else if(v == getDeviceTypeCode){
			BluetoothLERequestProxy.getDeviceTypeCode( new OnBleRequestCallback<WatchTypeHolder>() {
				
				@Override
				public void onCallback(int status, WatchTypeHolder t) {
					if(status == 0){
						toast("getDeviceTypeCode SUCCESS t :" +t);
					}else{
						toast("getDeviceTypeCode fail");
					}
				}
			});
		}else if(v == getGpsOpenState){
			BluetoothLERequestProxy.getGpsOpenState(new OnBleRequestCallback<Boolean>() {
				
				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("getGpsOpenState isopen :" +t);
					}else{
						toast("getGpsOpenState fail");
					}
				}
			});
		}else if(v == newPhoneInfo){
			BluetoothLERequestProxy.newPhoneInfo(new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("newPhoneInfo SUCCESS "  +t.booleanValue());
					}else{
						toast("newPhoneInfo fail");
					}
				}
			});
		}else if(v == userSetWeight){
			BluetoothLERequestProxy.userSetWeight(80,new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSetWeight SUCCESS "  +t.booleanValue());
					}else{
						toast("userSetWeight fail");
					}
				}
			});
		}else if(v == userSetHeight){
			BluetoothLERequestProxy.userSetHeight(160,new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSetHeight SUCCESS "  +t.booleanValue());
					}else{
						toast("userSetHeight fail");
					}
				}
			});
		}else if(v == userSetStepLen){
			BluetoothLERequestProxy.userSetStepLen(100,new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSetStepLen SUCCESS "  +t.booleanValue());
					}else{
						toast("userSetStepLen fail");
					}
				}
			});
		}else if(v == userSetSex){
			BluetoothLERequestProxy.userSetSex(true,new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSetSex SUCCESS "  +t.booleanValue());
					}else{
						toast("userSetSex fail");
					}
				}
			});
		}else if(v == userSetTime){
			BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSetTime SUCCESS "  +t.booleanValue());
					}else{
						toast("userSetTime fail");
					}
				}
			});
		}else if(v == userSetClock){
			String clockTime = input.getText().toString();
			if(!TextUtils.isEmpty(clockTime)){
				// The check box state is the on/off flag, and the text is passed exactly as typed,
				// with no parsing in this class.
				BluetoothLERequestProxy.userSetClock(cb.isChecked(),clockTime,new OnBleRequestCallback<Boolean>() {

					@Override
					public void onCallback(int status, Boolean t) {
						if(status == 0){
							toast("userSetClock SUCCESS "  +t.booleanValue());
						}else{
							toast("userSetClock fail");
						}
					}
				});
			}
		}else if(v == userSetBirthdayClock){
			String time = input.getText().toString();
			if(!TextUtils.isEmpty(time)){
				BluetoothLERequestProxy.userSetBirthdayClock(cb.isChecked(), time, new OnBleRequestCallback<Boolean>() {

					@Override
					public void onCallback(int status, Boolean t) {
						if(status == 0){
							toast("userSetClock SUCCESS "  +t.booleanValue());
						}else{
							toast("userSetClock fail");
						}
					}
				});
			}
		}else if(v == userOpenGiveTime){
			BluetoothLERequestProxy.userOpenGiveTime(cb.isChecked(), new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userOpenGiveTime SUCCESS "  +t.booleanValue());
					}else{
						toast("userOpenGiveTime fail");
					}
				}
			});
		}else if(v == userOpenCall){
			BluetoothLERequestProxy.userOpenCall(cb.isChecked(), new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userOpenCall SUCCESS "  +t.booleanValue());
					}else{
						toast("userOpenCall fail");
					}
				}
			});
		}else if(v == setSportTime){
			String time = input.getText().toString();
			if(!TextUtils.isEmpty(time)){
				// Besides the result callback, gpsStatuscallback is passed so that a GPS-open
				// report from the watch also shows in the log. setSportTarget and userSet1KMRemind
				// do the same.
				BluetoothLERequestProxy.setSportTime(cb.isChecked(), time, new OnBleRequestCallback<Boolean>() {

					@Override
					public void onCallback(int status, Boolean t) {
						if(status == 0){
							toast("setSportTime SUCCESS "  +t.booleanValue());
						}else{
							toast("setSportTime fail");
						}
					}
				},gpsStatuscallback);
			}
		}else if(v == setSportTarget){
			String sportTarget = input.getText().toString();
			if(!TextUtils.isEmpty(sportTarget)){
				// The third argument is always 0 here. Only the flag and the typed target vary.
				BluetoothLERequestProxy.setSportTarget(cb.isChecked(), sportTarget, 0, new OnBleRequestCallback<Boolean>() {

					@Override
					public void onCallback(int status, Boolean t) {
						if(status == 0){
							toast("setSportTarget SUCCESS "  +t.booleanValue());
						}else{
							toast("setSportTarget fail");
						}
					}
				}, gpsStatuscallback);
			}
		}else if(v == setSeatNotify){
			String inputStr = input.getText().toString();
			// Extra parts are ignored: "a b c" sends "a" and "b". Consecutive spaces create empty
			// parts, so "a  b" splits into "a", "" and "b" and sends an empty second value.
			if(!TextUtils.isEmpty(inputStr) && inputStr.split(" ").length > 1){
				
				// The input must hold two parts separated by a space, for example "a b" gives "a"
				// and "b". With only one part, nothing is sent.
				BluetoothLERequestProxy.setSeatNotify(cb.isChecked(), inputStr.split(" ")[0], inputStr.split(" ")[1], new OnBleRequestCallback<Boolean>() {

					@Override
					public void onCallback(int status, Boolean t) {
						if(status == 0){
							toast("setSeatNotify SUCCESS "  +t.booleanValue());
						}else{
							toast("setSeatNotify fail");
						}
					}
				});
			}
		}else if(v == userSet1KMRemind){
			BluetoothLERequestProxy.userSet1KMRemind(cb.isChecked(), new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0){
						toast("userSet1KMRemind SUCCESS "  +t.booleanValue());
					}else{
						toast("userSet1KMRemind fail");
					}
				}
			},gpsStatuscallback);
		}else if(v == readWatchTime){
			BluetoothLERequestProxy.readWatchTime(new OnBleRequestCallback<TimeHolder>() {

				@Override
				public void onCallback(int status, TimeHolder t) {
					if(status == 0){
						// On success the log line shows both the watch time and its time zone from
						// the holder.
						toast("readWatchTime SUCCESS "  +t.getTime() +",zone :"+t.getTimeZone());
					}else{
						toast("readWatchTime fail");
					}
				}
			});
		}else if(v == readWatchIdName){
			BluetoothLERequestProxy.readWatchIdName(new OnBleRequestCallback<String>() {

				@Override
				public void onCallback(int status, String t) {
					if(status == 0){
						toast("readWatchIdName SUCCESS "  +t);
					}else{
						toast("readWatchIdName fail");
					}
				}
			});
		}else if(v == showTimeSetActivity){
			Intent intent = new Intent(this,WatchS3PointerTimeSetActivity.class);
			startActivity(intent);
		}else if(v == queryAllStepCount){
			
		}else if(v == queryAllGPSCount){
			// Unlike the step query, these DAO calls return their lists directly and run on the UI
			// thread. Only the number of records is printed.
			List<GpsLocus> gpss = DBDaoFactory.getGpsLocusDao().queryAllData();
			System.out.println("gpss :" +gpss.size());
		}else if(v == queryAllGPSCountUseIndex){
			List<GpsLocus> gpss = DBDaoFactory.getGpsLocusDao().queryAllDataUseIndex();
			System.out.println("gpss :" +gpss.size());
		}else if(v == queryAllGPSCheckin){
			List<GpsCheckin> checkins = DBDaoFactory.getGpsCheckinDao().queryAllData();
			// These two branches log through LogPrinter rather than System.out, so their output
			// goes to a different log stream.
			LogPrinter.i("checkins :"+checkins.size());
		}else if(v == queryAllBPM){
			List<BPMCount> bpmcounts = DBDaoFactory.getBpmCountDao().queryAllData();
			LogPrinter.i("bpmcounts :"+bpmcounts.size());
		}
	}
	
	/**
	 * Despite its name, shows no system toast. It appends a small 12sp line to logParent. Because
	 * it touches views directly, it has to run on the main thread.
	 */
	private void toast(String text){
		TextView view = new TextView(getBaseContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setText(text);
		logParent.addView(view);
	}
	
	
	/**
	 * Shared listener for setSportTime, setSportTarget and userSet1KMRemind. It only logs a
	 * message when the watch reports that GPS is open.
	 */
	private BluetoothLERequestProxy.OnGpsStatusListener gpsStatuscallback = new BluetoothLERequestProxy.OnGpsStatusListener() {
		
		@Override
		public void onGpsOpen() {
			toast("gps已打开");
		}
	};
	
	
	private List<FileGpsCountDataHolder> countHolderList = new ArrayList<FileGpsCountDataHolder>();
}

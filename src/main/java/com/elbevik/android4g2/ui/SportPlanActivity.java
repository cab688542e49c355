/*
 * Screen that shows and edits a user's sport-plan options. Each change is saved to the server
 * through InterfaceFactory and then, if the Bluetooth write channel is open, sent to the connected
 * watch. Each option group is an inner class implementing Settingable. onCreate builds all ten
 * into the settings array, and the login listener's initData walks that array, calling
 * onInitSetting the first time and reflash after that. The connect and device-type listeners
 * decide which rows are visible for the current watch, using isNewWatch and showAltitudeLayout as
 * shared state read by displayAltitudeLayout. Watch writes report back through bleCallback and
 * gpsStatusListener, which turn the results into toasts.
 */
package com.elbevik.android4g2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.broadcast.AndroidLocationManager;
import com.elbevik.android4g2.dialog.PacePickDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.SwitchLayout;
import com.elbevik.android4g2.widget.SwitchView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelDecimalPickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelFloatPickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelNumberPickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelTimePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportPlanActivity extends ActivityBase{

	/**
	 * Banner shown while no watch is connected; showDisconnectTips toggles it on every connect
	 * report.
	 */
	private View layout_unconnect_tips;
	/**
	 * The two layout_gwatch_valid views are always shown or hidden together, by showGuseSet and
	 * hideGuseSet.
	 */
	private View layout_gwatch_valid;
	private View layout_gwatch_valid2;
	
	private View refreshSign ;
	/**
	 * Typed references kept so the listeners can call each row's show method; PaceSpeedSetting and
	 * SportTypeSetting are reachable only through the settings array.
	 */
	private SportPlanSetting sportPlanSetting ;
	private KMRemindSetting kmRemindSetting ;
	private SportTargetSetting sportTargetSetting ;
	private AutoKmCheckinSetting autoKmCheckinSetting ;
	private HeartRateSetting heartRateSetting ;
	private AltitudeSetting altitudeSetting;
	private SportTargetStepSetting sportTargetStepSetting;
	private SportE2TargetSetting sportE2TargetSetting;
	
	/**
	 * Entry from the login entity's watch list that matched the last connected device;
	 * btnRightClick refuses to open the sync dialog while it is null.
	 */
	private WatchEntity currWatch;
	/**
	 * Last device reported connected with state 0; SportTargetStepSetting checks it to choose the
	 * command it sends to the watch.
	 */
	private BluetoothDeviceSearchResult curDevice;
	private LoginEntity mLoginEntity;
	/**
	 * Shared UserExtend that every row reads. It stays null until initData runs, so no row's
	 * reflash or onInitSetting may run before the first successful login result.
	 */
	private UserExtend setting ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the rows are built, because every Settingable constructor and field
		// initializer looks up its views with findViewById.
		setContentView(R.layout.activity_sport_plan);
		
		ViewUtils.initPullRefreshLayout(this, findViewById(R.id.layout_refresh) , R.id.layout_refresh , R.id.refreshSign , 0);
		
		layout_unconnect_tips = findViewById(R.id.layout_unconnect_tips);
		refreshSign = findViewById(R.id.refreshSign);
		layout_gwatch_valid = findViewById(R.id.layout_gwatch_valid);
		layout_gwatch_valid2 = findViewById(R.id.layout_gwatch_valid2);
		// Hidden at start; the connect listener decides later whether the banner shows.
		layout_unconnect_tips.setVisibility(View.GONE);
		// The order of assignment sets each row's slot in the ten-element settings array. initData
		// calls a method on every slot, so a slot left null would throw a NullPointerException.
		sportPlanSetting = new SportPlanSetting();
		settings[0] = sportPlanSetting ;
		sportTargetSetting = new SportTargetSetting();
		settings[1] = sportTargetSetting ;
		autoKmCheckinSetting = new AutoKmCheckinSetting();
		settings[2] = autoKmCheckinSetting ;
		settings[3] = new PaceSpeedSetting() ;
		kmRemindSetting = new KMRemindSetting();
		settings[4] = kmRemindSetting ;
		heartRateSetting = new HeartRateSetting();
		settings[5] = heartRateSetting ;
		settings[6] = new SportTypeSetting() ;
		altitudeSetting = new AltitudeSetting() ;
		settings[7] = altitudeSetting ;
		sportTargetStepSetting = new SportTargetStepSetting();
		settings[8] = sportTargetStepSetting;
		
		sportE2TargetSetting = new SportE2TargetSetting();
		settings[9] = sportE2TargetSetting;

		// Listeners are registered only after every slot is filled, since a login result runs
		// initData over the whole array.
		InterfaceFactory.regLoginEntityListener(context, loginListener);
		BLEManagerProxy.getInstance().regOnDeviceTypeListener(mOnDeviceTypeListener);
		BLEManagerProxy.getInstance().registerGlobalListener(deviceListener);
	}

	/**
	 * A true argument hides the banner and false shows it; the connect listener passes state == 0.
	 */
	private void showDisconnectTips(boolean isConnect){
		if(isConnect){
			layout_unconnect_tips.setVisibility(View.GONE);
		}else{
			layout_unconnect_tips.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Picks which watch-specific rows to show from the device's type. It returns early before
	 * altitudeSetting exists, or for a null device or a device with a null or empty name.
	 */
	private void checkConnect(BluetoothDeviceSearchResult watch){
		LogPrinter.i("sportPlan watch:"+watch);
		if(altitudeSetting == null || watch == null || watch.getName() == null || watch.getName().equals("")){
			return;
		}
		// Watches with sport-plan settings that do not use the protobuf protocol get the extra
		// layouts, a heart-rate row and the altitude and kilometre rows. Devices that only support
		// heart-rate settings keep the heart-rate row and lose the extra layouts. Every other
		// device loses both.
		if(WatchUtils.haveSportPlanSetting(watch.getRealType()) && !WatchUtils.isProtoBufProtocol(watch)){
			showGuseSet();
			heartRateSetting.show(WatchUtils.haveHeartRate(watch));
			// The altitude row is hidden only for devices that isNoneAsl reports true for.
			showAltitudeLayout = WatchUtils.isNoneAsl(watch)?false:true;
			displayAltitudeLayout();
		}else if(WatchUtils.supportHRSet(watch.getRealType())){
			hideGuseSet();
			heartRateSetting.show(WatchUtils.haveHeartRate(watch));
		}else{
			heartRateSetting.show(false);
			hideGuseSet();
		}
		
	}
	private void showGuseSet(){
		layout_gwatch_valid.setVisibility(View.VISIBLE);
		layout_gwatch_valid2.setVisibility(View.VISIBLE);
		
	}
	private void hideGuseSet(){
		layout_gwatch_valid.setVisibility(View.GONE);
		layout_gwatch_valid2.setVisibility(View.GONE);
	}
	/**
	 * Applies the two shared flags. A new watch (isNewWatch true) shows the auto-lap row and hides
	 * the per-kilometre remind row, and any other watch does the opposite; the altitude row
	 * follows showAltitudeLayout.
	 */
	private void displayAltitudeLayout(){
		altitudeSetting.showAltitudeHeight(showAltitudeLayout);
		if(isNewWatch){
			autoKmCheckinSetting.show(true);
			kmRemindSetting.show(false);
		}else{
			kmRemindSetting.show(true);
			autoKmCheckinSetting.show(false);
		}
	}
	/**
	 * Undoes the three registrations from onCreate and stops any altitude lookup, which also
	 * cancels its timeout timer so the timer does not post after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		InterfaceFactory.removeLoginEntityListener(loginListener);
		BLEManagerProxy.getInstance().removeGlobalListener(deviceListener);
		BLEManagerProxy.getInstance().removeOnDeviceTypeListener(mOnDeviceTypeListener);
		altitudeSetting.stopLocation();
	}
	/**
	 * Only a result with state 0 is used; it is stored for the connect listener and triggers
	 * initData, so a failed login leaves the rows as they were.
	 */
	private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {

		@Override
		public void onResult(int state, String msg, LoginEntity t) {
			if(state == 0){
				mLoginEntity = t;
				initData();
			}
		}
	};
	/**
	 * Called for every connect or disconnect. State 0 means connected. On connect it sets up the
	 * rows for that device; any other state hides the device-specific rows and resets the flags to
	 * the old-watch defaults.
	 */
	private OnDeviceConnectListener deviceListener  = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult model) {
			if(state == 0){
				curDevice = model;
				checkConnect(model);
				if(mLoginEntity != null){
					// Finds the login entity's watch whose type and uuid match the device,
					// stopping at the first match; currWatch keeps its earlier value when nothing
					// matches.
					WatchEntity watchs[]=mLoginEntity.getWatch();
					if(watchs != null){
						for(WatchEntity watch: watchs){
							if(model.compare(watch.getType(),watch.getUuid())){
								currWatch = watch;
								break;
							}
						}
					}
					
					// Exactly one of the three target rows stays visible. Protobuf watches get the
					// E2 step-and-distance row, S-series watches get the step target row, and all
					// others get the distance target row.
					if(currWatch != null && sportTargetStepSetting != null){
						
						boolean isProtoBuf = WatchUtils.isProtoBufProtocol(model.getRealType());
						if(isProtoBuf){
							
							sportE2TargetSetting.show(true);
							sportTargetSetting.show(false);
							sportTargetStepSetting.show(false);
							
						}else if(WatchUtils.isSseries(model.getRealType())){
							sportE2TargetSetting.show(false);
							sportTargetStepSetting.show(true);
							sportTargetSetting.show(false);
						}else{
							sportE2TargetSetting.show(false);
							sportTargetSetting.show(true);
							sportTargetStepSetting.show(false);
						}
					}
				
				}
				
				// For devices that isDaFit reports true for, the sport-plan row, the heart-rate
				// row and the right title-bar button (which opens the sync dialog) are hidden.
				if(WatchUtils.isDaFit(model)){
					sportPlanSetting.show(false);
					heartRateSetting.show(false);
					btnRight.setVisibility(View.GONE);
				}
			}else{
				// The null check on sportTargetStepSetting guards all three target rows, because
				// they are created together in onCreate.
				if(sportTargetStepSetting != null){
					sportE2TargetSetting.show(false);
					sportTargetSetting.show(false);
					sportTargetStepSetting.show(false);
				}
				if(heartRateSetting != null){
					heartRateSetting.show(false);
				}
				hideGuseSet();
				if(altitudeSetting != null){
					// Resetting to old-watch defaults makes displayAltitudeLayout show the
					// per-kilometre remind row and the altitude row while nothing is connected.
					isNewWatch = false;
					showAltitudeLayout = true;
					displayAltitudeLayout();
				}
			}
			showDisconnectTips(state == 0);
		}
	};
	/**
	 * Reports the device generation. Only TYPE_NEW_C counts as a new watch, and a null holder is
	 * treated as TYPE_OLD. Either way the rows are redrawn at once through displayAltitudeLayout.
	 */
	private BLEManagerProxy.OnDeviceTypeListener mOnDeviceTypeListener = new BLEManagerProxy.OnDeviceTypeListener() {
		
		@Override
		public void onDeviceType(WatchTypeHolder deviceType) {
			int dtype = WatchTypeHolder.TYPE_OLD;
			if(deviceType != null){
				dtype = deviceType.getType();
			}
			if(dtype == WatchTypeHolder.TYPE_NEW_C){
				isNewWatch = true;
			}else{
				isNewWatch = false;
			}
			displayAltitudeLayout();
		}
	};
	/**
	 * Contract for each settings row: onInitSetting sets titles and values the first time, and
	 * reflash redraws values after later changes.
	 */
	interface Settingable{
		void reflash();
		void onInitSetting();
	}
	/**
	 * Fixed at ten slots, matching the ten rows assigned in onCreate.
	 */
	private Settingable settings[] = new Settingable[10];
	private boolean isInitData = false;
	/**
	 * Refreshes every row from the current login entity. The first pass calls onInitSetting, which
	 * also sets switch titles, and each later login result calls reflash instead.
	 */
	private void initData(){
		
		// Reads the extend settings from the application-wide login entity, not from the entity
		// passed to the login listener.
		setting = AppStudio.getInstance().getLoginEntity().getUserExtend() ;
		for(Settingable row: settings){
			if(isInitData){
				row.reflash();
			}else{
				row.onInitSetting();
			}
		}
		if(!isInitData){
			isInitData = true ;
		}
	}
	
	private boolean userExtendOpen(String value){
		return UserExtend.isOpen(value);
	}
	
	/**
	 * Daily sport-plan reminder: a switch for on or off and a time shown as "HH:MM" that opens a
	 * time picker.
	 */
	private class SportPlanSetting implements Settingable{
		
		private SwitchLayout switchlayout_sportPlan;
		private TextView btnSportPlanAlertValue ;
		private WheelTimePickerDialog timePickerDialog;
		
		/**
		 * Shared save path for this row. With isNotHasNetWorkTips true, it only redraws from the
		 * stored settings. Otherwise the switch shows its busy state while the server request
		 * runs; on success the reminder is pushed to the watch, and the row is redrawn whatever
		 * the result.
		 */
		private void updateSportPlanField(String field , String value){
			if(ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				switchlayout_sportPlan.process(true);
				InterfaceFactory.modUserExtendField(context, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						switchlayout_sportPlan.process(false);
						if(state == 0){
							ToastUtil.showSuccessToast(context);
							setDeviceSportRemind();
						}else{
							ToastUtil.showFailToast(context);
						}
						reflash();
					}
				});
			}
		}
		
		/**
		 * The time picker is built once and reused; bindControl must run first because the
		 * picker's callback uses the row's views through updateSportPlanField.
		 */
		private SportPlanSetting(){
			bindControl();
			timePickerDialog = new WheelTimePickerDialog(context).setListener(new WheelTimePickerDialog.WheelTimePickerDialogListener() {
					
				@Override
				public void OnSelected(int hour, int minute) {
					// Pads both parts to two digits, so hour 7 and minute 5 become "07:05".
					String strHour = String.format("%02d", hour);
					String strMinute = String.format("%02d", minute);
					String value=strHour+":"+strMinute;
					updateSportPlanField("timeSportPlan", value);
					
				}
				
				@Override
				public void OnCancel() {
					
				}
			});
		}
		private void bindControl(){
			switchlayout_sportPlan = (SwitchLayout) findViewById(R.id.switchlayout_sportPlan);
			switchlayout_sportPlan.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean openOrClose) {
					// The new value is the inverse of the stored flag, not the switch's
					// openOrClose argument: a stored open flag sends "0", anything else sends "1".
					updateSportPlanField("hasSportPlan", userExtendOpen(setting.getHasSportPlan())?"0":"1");
				}
			});
			
			btnSportPlanAlertValue = (TextView) findViewById(R.id.fragment_sport_plan_btn_sport_plan_alert_value);
			btnSportPlanAlertValue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Expects the stored time to be "HH:MM"; for example "07:05" opens the picker
					// at 7 and 5.
					String[] hourAndMinute=setting.getTimeSportPlan().split(":");
					int hours=Integer.parseInt(hourAndMinute[0]);
					int minutes=Integer.parseInt(hourAndMinute[1]);
					timePickerDialog.setValue(hours,minutes).show();
				}
			});
		}

		public void show(boolean show){
			switchlayout_sportPlan.setVisibility(show?View.VISIBLE:View.GONE);
		}
		
		/**
		 * Writes to the watch only while the write channel is open, and shows a failure toast
		 * otherwise. Protobuf watches take the sport reminder and the alarm clock in one command;
		 * other watches get only the sport time.
		 */
		private void setDeviceSportRemind(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				if(BLEManagerProxy.getInstance().isProtoBufProtocol()){
					AlarmEntity sportAlarm = new AlarmEntity();
					// Type 1 marks this alarm as the sport reminder; the second alarm keeps its
					// default type.
					sportAlarm.setType(1);
					sportAlarm.setEnable(UserExtend.isOpen(setting.getHasSportPlan()));
					// Colons are removed for the protobuf format, so "07:05" is sent as "0705".
					sportAlarm.setTime(setting.getTimeSportPlan().replace(":", ""));
					// The alarm-clock settings are re-sent with the sport reminder because the
					// protobuf command carries both alarms together.
					AlarmEntity clockAlarm = new AlarmEntity();
					clockAlarm.setEnable(UserExtend.isOpen(setting.getHasAlarmClock()));
					clockAlarm.setTime(setting.getTimeAlarmClock().replace(":", ""));
					BluetoothLERequestProxy.userSetE2Clock(sportAlarm, clockAlarm, bleCallback);
				}else{
					BluetoothLERequestProxy.setSportTime(userExtendOpen(setting.getHasSportPlan())
							,setting.getTimeSportPlan(), bleCallback, gpsStatusListener);
					System.out.println("4Test ....send........isopen:"+userExtendOpen(setting.getHasSportPlan()) + ",time:"+setting.getTimeSportPlan());
				}
			}else{
				tipFail();
			}
		}
		
		/**
		 * Unlike onInitSetting, only updates the checked state and time text; the switch title set
		 * on first load is left alone.
		 */
		public void reflash(){
			boolean isOn = userExtendOpen(setting.getHasSportPlan());
			switchlayout_sportPlan.setChecked(isOn);
			btnSportPlanAlertValue.setText(setting.getTimeSportPlan());
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasSportPlan());
			switchlayout_sportPlan.initTitleAndToggle(getString(R.string.sport_plan), isOn);
			btnSportPlanAlertValue.setText(setting.getTimeSportPlan());
		}
	}
	
	
	/**
	 * Distance target for watches that are neither protobuf nor S-series. The server stores the
	 * value in metres and the screen shows kilometres.
	 */
	private class SportTargetSetting implements Settingable{
		
		private SwitchLayout switchlayout_sportTarget;
		private TextView btnSportTargetValue;
		private WheelDecimalPickerDialog distancePickerDialog;
		
		private void updateSportTargetField(String field , String value){
			if(ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				switchlayout_sportTarget.process(true);
				InterfaceFactory.modUserExtendField(SportPlanActivity.this, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						switchlayout_sportTarget.process(false);
						if(state == 0){
							showSuccessToast();
							setDeviceSportTarget();
						}else{
							ToastUtil.showFailToast(SportPlanActivity.this);
						}
						reflash();
					}
				});
			}
		}
		
		/**
		 * Last picked distance in whole metres.
		 */
		private int targetValue = 0 ;
		private SportTargetSetting(){
			switchlayout_sportTarget = (SwitchLayout) findViewById(R.id.switchlayout_sportTarget);
			switchlayout_sportTarget.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean isOn) {
					updateSportTargetField("hasSportGoal", userExtendOpen(setting.getHasSportGoal())?"0":"1");
				}
			});
			
			btnSportTargetValue = (TextView) findViewById(R.id.fragment_sport_plan_btn_sport_target_value);
			// Two wheels, 0 to 99 and 0 to 9, labelled "km", so the picker covers 0.0 to 99.9 km.
			distancePickerDialog = new WheelDecimalPickerDialog(context,0,99,0,9,"km");
			distancePickerDialog.setListener(new WheelDecimalPickerDialog.WheelDecimalPickerDialogListener() {
				@Override
				public void OnSelected(double value) {
					// Converts kilometres to metres with truncation; picking 5.5 sends "5500".
					targetValue = (int) (value * 1000);
					updateSportTargetField("targetMetre", targetValue+"");
				}
				@Override
				public void OnCancel() {
				}
			});
			btnSportTargetValue.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Opens the picker at the stored value in kilometres, so 5500 metres opens at
					// 5.5.
					distancePickerDialog.setValue(setting.getTargetMetre().intValue()/1000.0F);
					distancePickerDialog.show();
				}
				
			});
		}
			
		private void setDeviceSportTarget(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				// The watch receives the distance as a kilometre string, so 5500 metres is sent as
				// "5.5", together with the stored step target.
				BluetoothLERequestProxy.setSportTarget(userExtendOpen(setting.getHasSportGoal()),setting.getTargetMetre().intValue()/1000.0F+"",setting.getTargetStep(), bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasSportGoal());
			switchlayout_sportTarget.setChecked(isOn);
			// Shows kilometres formatted by DataUtils.getFormatDouble from metres divided by 1000.
			btnSportTargetValue.setText(DataUtils.getFormatDouble(setting.getTargetMetre().intValue()/1000.0F));
			
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasSportGoal());
			switchlayout_sportTarget.initTitleAndToggle(getString(R.string.sport_target), isOn);
			btnSportTargetValue.setText(DataUtils.getFormatDouble(setting.getTargetMetre().intValue()/1000.0F));
		}

		
		public void show(boolean show){
			switchlayout_sportTarget.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Auto-lap row, shown only for new watches. Its switch and lap distance are saved to the
	 * server and then to the watch.
	 */
	private class AutoKmCheckinSetting implements Settingable{
		
		private SwitchLayout switchlayout_auto_checkin;
		private WheelFloatPickerDialog lapPickerDialog;
		
		private void updateAutoKmCheckinField(String field , String value){
			if(ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				switchlayout_auto_checkin.process(true);
				InterfaceFactory.modUserExtendField(SportPlanActivity.this, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						switchlayout_auto_checkin.process(false);
						if(state == 0){
							showSuccessToast();
							setDeviceAutoCheckin();
						}else{
							ToastUtil.showFailToast(SportPlanActivity.this);
						}
						reflash();
					}
					
				}) ;
			}
		}
		
		private AutoKmCheckinSetting(){
			switchlayout_auto_checkin = (SwitchLayout) findViewById(R.id.switchlayout_auto_checkin);
			switchlayout_auto_checkin.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean openOrClose) {
					// Inverts the stored hasAutoLap flag, as the other switches in this screen do.
					updateAutoKmCheckinField("hasAutoLap", userExtendOpen(setting.getHasAutoLap())?"0":"1");
				}
			});
			lapPickerDialog = new WheelFloatPickerDialog(context);
			lapPickerDialog.setListener(new WheelFloatPickerDialog.WheelFloatPickerDialogListener() {
				@Override
				public void OnSelected(float value) {
					// The float is sent in its Java string form, so 1.5 becomes "1.5".
					updateAutoKmCheckinField("autoLap", value+"");
				
				}
				@Override
				public void OnCancel() {
					
				}
			});
			switchlayout_auto_checkin.setValueOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The picker opens at the stored lap distance each time the value area is
					// tapped.
					lapPickerDialog.setSelectedValue(setting.getAutoLap());
					lapPickerDialog.show();
				}
			});
		}
			
		private void setDeviceAutoCheckin(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				BluetoothLERequestProxy.userSetAutoKMCheckin(userExtendOpen(setting.getHasAutoLap()), setting.getAutoLap(), bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasAutoLap());
			switchlayout_auto_checkin.setChecked(isOn);
			// Shows the lap distance with a "KM" suffix, for example "1.5KM".
			switchlayout_auto_checkin.setTextValue(setting.getAutoLap()+"KM");
			
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasAutoLap());
			switchlayout_auto_checkin.initTitleAndToggle( getString(R.string.auto_lap) , setting.getAutoLap()+"KM" , isOn);
			
		}

		public void show(boolean show){
			switchlayout_auto_checkin.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Per-kilometre pace reminder, shown only for watches that are not new. Its state is kept in
	 * local ShareData, not on the server, and is sent straight to the watch.
	 */
	private class KMRemindSetting implements Settingable{
		
		private SwitchLayout btnKMPaceSwitch;
		
		private KMRemindSetting(){
			bindControl();
		}
		private void bindControl(){
			btnKMPaceSwitch = (SwitchLayout) findViewById(R.id.switchlayout_kmremind);
			btnKMPaceSwitch.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean openOrClose) {
					// Saved locally before the watch write, so the switch keeps the user's choice
					// even when the write channel is closed.
					ShareData.setKMPaceRemind(context, openOrClose);
					if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
						BluetoothLERequestProxy.userSet1KMRemind(openOrClose, bleCallback, gpsStatusListener);
					}else{
						tipFail();
					}
					// Redraws from ShareData, so the switch always reflects what was stored.
					reflash();
				}
			});
		}
		
		public void reflash(){
			boolean remind = ShareData.getKMPaceRemind(context);
			btnKMPaceSwitch.setChecked(remind);
		}
		public void onInitSetting(){
			boolean remind = ShareData.getKMPaceRemind(context);
			btnKMPaceSwitch.initTitleAndToggle(getString(R.string.every_km_remind), remind);
		}
		private void show(boolean show){
			btnKMPaceSwitch.setVisibility( show?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Heart-rate warning row: a switch plus minimum and maximum bpm values, each opening a number
	 * picker whose range depends on the other value.
	 */
	private class HeartRateSetting implements Settingable{
		
		private SwitchLayout switchlayout_hr_alarm;
		private TextView tvMiHeartRate;
		private TextView tvMaxHeartRate;
		private WheelNumberPickerDialog minPickerDialog ;
		private WheelNumberPickerDialog maxPickerDialog ;
		
		/**
		 * Same server-then-watch flow as the other rows; on success the new limits are sent
		 * through setSportHRWarning.
		 */
		private void updateBPMField(String field , String value){
			if( ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				switchlayout_hr_alarm.process(true);
				InterfaceFactory.modUserExtendField(SportPlanActivity.this, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						switchlayout_hr_alarm.process(false);
						if(state == 0){
							showSuccessToast();
							setSportHRWarning();
						}else{
							ToastUtil.showFailToast(SportPlanActivity.this);
						}
						reflash();
					}
					
				});
			}
			
		}
		
		private HeartRateSetting(){
			switchlayout_hr_alarm = (SwitchLayout) findViewById(R.id.switchlayout_hr_alarm);
			tvMiHeartRate = (TextView) findViewById(R.id.fragment_sport_plan_tv_min_hr_alarm);
			tvMaxHeartRate = (TextView) findViewById(R.id.fragment_sport_plan_tv_max_hr_alarm);
			
			switchlayout_hr_alarm.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean openOrClose) {
					// Inverts the stored hasBpmRemind flag to build the value sent to the server.
					updateBPMField("hasBpmRemind", userExtendOpen(setting.getHasBpmRemind())?"0":"1");
				}
			});	
			tvMiHeartRate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both limits are read on each tap so the picker range follows the latest
					// saved values.
					final int hrMaxValue = setting.getBpmMax();
					final int hrMinValue = setting.getBpmMin();

					// The minimum can go up to 9 below the current maximum; with a maximum of 180
					// the picker offers 30 to 171.
					minPickerDialog = new WheelNumberPickerDialog(context, 30, hrMaxValue-9, "bpm").setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {
						@Override
						public void OnSelected(int index) {
							// Nothing is sent when the user picks the value already stored.
							if (index != hrMinValue) {
								updateBPMField("bpmMin", index+"");
							}
						}
						@Override
						public void OnCancel() {
						}
					});
					minPickerDialog.setSelectedValue(hrMinValue).show();
				
				
				}
			});
			
			tvMaxHeartRate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final int hrMaxValue = setting.getBpmMax();
					final int hrMinValue = setting.getBpmMin();
					
					// The maximum must be at least 10 above the current minimum; with a minimum of
					// 60 the picker offers 70 to 221.
					maxPickerDialog = new WheelNumberPickerDialog(context, hrMinValue + 10, 221, "bpm")
					.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {
						@Override
						public void OnSelected(int index) {
							if (index != hrMaxValue) {
								updateBPMField("bpmMax", index+"");
							}
						}
						@Override
						public void OnCancel() {
						}
					});
					maxPickerDialog.setSelectedValue(hrMaxValue).show();
				}
			});
			
		}
		
		private void setSportHRWarning(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				
				boolean isOpen = userExtendOpen(setting.getHasBpmRemind());
				int hrMaxValue = setting.getBpmMax();
				int hrMinValue = setting.getBpmMin();
				
				// Sends the switch state with the minimum first and the maximum second, as read
				// from setting after the save.
				BluetoothLERequestProxy.userSetHRWarning(isOpen, hrMinValue, hrMaxValue, bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}
		
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasBpmRemind());
			switchlayout_hr_alarm.setChecked(isOn);
			tvMiHeartRate.setText(setting.getBpmMin() + "bpm");
			tvMaxHeartRate.setText(setting.getBpmMax() + "bpm");
		}
		
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasBpmRemind());
			switchlayout_hr_alarm.initTitleAndToggle(getResources().getString(R.string.heart_rate_warning), isOn);
			tvMiHeartRate.setText(setting.getBpmMin() + "bpm");
			tvMaxHeartRate.setText(setting.getBpmMax() + "bpm");
		}
		
		private void show(boolean show){
			switchlayout_hr_alarm.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Pace range row. Paces are shown as minutes and seconds, but the pickers work in whole speeds
	 * computed as 3600 divided by the pace. The slowest pace (timePaceMax) therefore goes with the
	 * low-speed label, and the fastest (timePaceMin) with the high-speed label.
	 */
	private class PaceSpeedSetting implements Settingable{

		private SwitchLayout switchlayout_pace_speed;
		private TextView tvMinPaceSpeed;
		private TextView tvMaxPaceSpeed;
		
		private void updatePaceSpeedField(String field , String value){
			if(ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				switchlayout_pace_speed.process(true);
				InterfaceFactory.modUserExtendField(SportPlanActivity.this, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						switchlayout_pace_speed.process(false);
						if(state == 0){
							showSuccessToast();
							setPaceRemind();
						}else{
							ToastUtil.showFailToast(SportPlanActivity.this);
						}
						reflash();
					}
					
				});
			}
		}
		
		private PaceSpeedSetting(){
			switchlayout_pace_speed = (SwitchLayout) findViewById(R.id.switchlayout_pace_speed);
			tvMinPaceSpeed = (TextView) findViewById(R.id.fragment_sport_plan_tv_min_pace_speed);
			tvMaxPaceSpeed = (TextView) findViewById(R.id.fragment_sport_plan_tv_max_pace_speed);
			// Initial texts shown until onInitSetting replaces them with the stored paces.
			tvMinPaceSpeed.setText("12'0\"");
			tvMaxPaceSpeed.setText("1'0\"");
			tvMinPaceSpeed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Integer division gives the current speeds; a pace of 720 gives 5 and a pace
					// of 60 gives 60.
					final int lowSpeed = 3600 / setting.getTimePaceMax().intValue();
					int highSpeed = 3600 / setting.getTimePaceMin().intValue();

					// The low speed ranges from 5 up to one below the current high speed, so the
					// two limits cannot cross; with a high speed of 60 the range is 5 to 59.
					PacePickDialog dialog = new PacePickDialog(context, 5, highSpeed - 1,
							SportPlanActivity.this.getString(R.string.low_pace_speed)+"：");
					dialog.setSelectedValue(lowSpeed);
					dialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

								@Override
								public void OnSelected(int index) {
									if (index != lowSpeed) {
										// The chosen speed is turned back into a pace with
										// DataUtils.getPaceForSpeed and saved as timePaceMax.
										updatePaceSpeedField("timePaceMax", (DataUtils.getPaceForSpeed(index))+"");
									}
								}

								@Override
								public void OnCancel() {
								}
							});
					dialog.show();
				}
			});
			
			tvMaxPaceSpeed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int lowSpeed = 3600 / setting.getTimePaceMax().intValue();
					final int highSpeed = 3600 / setting.getTimePaceMin().intValue();

					// The high speed ranges from one above the current low speed up to 61; with a
					// low speed of 5 the range is 6 to 61.
					PacePickDialog dialog = new PacePickDialog(context, lowSpeed + 1, 61,
							SportPlanActivity.this.getString(R.string.high_pace_speed)+"：");
					dialog.setSelectedValue(highSpeed);
					dialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

								@Override
								public void OnSelected(int index) {
									if (index != highSpeed) {
										updatePaceSpeedField("timePaceMin", (DataUtils.getPaceForSpeed(index))+"");
									}
								}

								@Override
								public void OnCancel() {
								}
							});
					dialog.show();
				}
			});
			
			switchlayout_pace_speed.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean openOrClose) {
					updatePaceSpeedField("hasPaceRemind", userExtendOpen(setting.getHasPaceRemind())?"0":"1");
				}
			});
			
		}
			
		private void setPaceRemind(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				// The low speed, computed from timePaceMax, is passed before the high speed,
				// computed from timePaceMin, each truncated to an int.
				BluetoothLERequestProxy.userSetSpeed(userExtendOpen(setting.getHasPaceRemind()), (int)DataUtils.getSpeedForPace(setting.getTimePaceMax()), (int)DataUtils.getSpeedForPace(setting.getTimePaceMin())
						, bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}
		
		public void onInitSetting(){
			boolean isOn = userExtendOpen(setting.getHasPaceRemind());
			switchlayout_pace_speed.initTitleAndToggle(getString(R.string.pace_set), isOn);
			// The low-speed label shows the larger pace value, timePaceMax, and the high-speed
			// label shows timePaceMin, both formatted by DateUtils.secondsToMMSS.
			tvMinPaceSpeed.setText( DateUtils.secondsToMMSS(setting.getTimePaceMax().intValue()));
			tvMaxPaceSpeed.setText(DateUtils.secondsToMMSS(setting.getTimePaceMin().intValue()));
		}
		
		public void reflash(){
			boolean isOn = userExtendOpen(setting.getHasPaceRemind());
			switchlayout_pace_speed.setChecked(isOn);
			tvMinPaceSpeed.setText(DateUtils.secondsToMMSS(setting.getTimePaceMax().intValue()));
			tvMaxPaceSpeed.setText(DateUtils.secondsToMMSS(setting.getTimePaceMin().intValue()));
		}
	}
	
	/**
	 * Altitude row. The altitude can be typed in through a number picker or read from a location
	 * fix, and is saved to the server and then to the watch.
	 */
	private class AltitudeSetting implements Settingable{

		/**
		 * Altitude from the last successful save through the picker.
		 */
		private int altitude;
		private TextView btnAltitudeValue;
		private WheelNumberPickerDialog dialog;
		private RelativeLayout get_alit_Layout;
		private TextView get_alit_tv;
		private ProgressBar get_alit_progress;
		private View layoutAltitudeHeight;
		/**
		 * When true, the picker opens at the altitude field above instead of the stored setting.
		 */
		private boolean isSetGetAli = false;
		
		private AltitudeSetting(){
			bindControl();
		}
		
		private void bindControl() {
			layoutAltitudeHeight = findViewById(R.id.layout_altitude_height);
			
			get_alit_Layout = (RelativeLayout) findViewById(R.id.fragment_sport_plan_btn_alit);
			get_alit_tv = (TextView)findViewById(R.id.get_alit_tv);
			get_alit_progress = (ProgressBar)findViewById(R.id.get_alit_progress);
			
			// Covers -100 to 3000, so a picker index is the altitude plus 100: an altitude of 250
			// is index 350, and -100 is index 0.
			dialog = new WheelNumberPickerDialog(context, -100, 3000, getString(R.string.mile))
			.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

				@Override
				public void OnSelected(int index) {
					if( ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// The progress dialog shown here is dismissed by reflash, which runs after
						// every server result.
						showProgressDialog();
						InterfaceFactory.modUserExtendField(SportPlanActivity.this, "altitude", index+"", new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int state, String msg, Boolean t) {
								if(state == 0){
									altitude = (int) setting.getAltitude() ;
									setDeviceAlt();
									ToastUtil.showSuccessToast(SportPlanActivity.this.context);
								}else{
									ToastUtil.showFailToast(SportPlanActivity.this.context);
								}
								reflash();
							}
						});
					}
				}

				@Override
				public void OnCancel() {
				}
			});

			btnAltitudeValue = (TextView) findViewById(R.id.fragment_sport_plan_btn_height);
			btnAltitudeValue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if( ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// Adds 100 to turn the altitude into the picker index.
						if(isSetGetAli)
							dialog.setSelectedIndex(altitude + 100);
						else
							dialog.setSelectedIndex(setting.getAltitude() + 100);
						dialog.show();
					}
				}
			});
			// The button is disabled and shows a spinner until location() reports a result or
			// times out.
			get_alit_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAltituProgress();
					location() ;
				}
			});
			
			// A lookup that is already running when the screen is built is shown as in progress.
			if(AndroidLocationManager.getInstance(context).isLocationing()){
				showAltituProgress();
			}else{
				showAltituText();
			}
		}
		
		private void showAltituText(){
			get_alit_Layout.setEnabled(true);
			get_alit_tv.setVisibility(View.VISIBLE);
			get_alit_progress.setVisibility(View.GONE);
		}
		private void showAltituProgress(){
			get_alit_Layout.setEnabled(false);
			get_alit_tv.setVisibility(View.GONE);
			get_alit_progress.setVisibility(View.VISIBLE);
		}
		private Timer timer ;
		/**
		 * Starts a one-off altitude lookup with a two-minute timeout. The location listener and
		 * the timer both restore the button, and whichever finishes first stops the other: a
		 * result cancels the timer, and the timeout stops location updates.
		 */
		public void location() {
			
			AndroidLocationManager.getInstance(context).setOnLocationListener(new AndroidLocationManager.OnLocationListener() {
				
				@Override
				public void onResult(boolean succ, AndroidLocationManager.LocationResultEntry entry) {
					// A fix needs success and a non-null entry; the altitude is truncated to an
					// int and offered for confirmation, and any other result shows a failure
					// toast.
					if (succ && entry!=null) {
						AndroidLocationManager.getInstance(context).stop();
						showSetAltitudeDialog((int) entry.getAltitute()+"");
					}else{
						ToastUtil.showToastRes(context, R.string.location_altitude_fail_tips);
					}
					stopGpsTimer();
					showAltituText();
				}
			});
			AndroidLocationManager.getInstance(context).startLocation();
			// Cancels a timer left by an earlier call so only one timeout is ever pending.
			stopGpsTimer();
			// 1000 * 120 ms is two minutes.
			long timeout = 1000*120;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the UI work is posted to the
					// main looper.
					new Handler(getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							AndroidLocationManager.getInstance(context).stop();
							showAltituText();
							ToastUtil.showToastRes(context, R.string.location_altitude_fail_tips);
						}
					});
					
				}
			}, timeout);
		}
		
		private void stopLocation(){
			AndroidLocationManager.getInstance(context).stop();
			stopGpsTimer();
		}
		
		private void stopGpsTimer(){
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
		/**
		 * Asks the user to confirm the located altitude. On confirm it is saved to the server and,
		 * only when the state is 0 and the result is true, written to the watch.
		 */
		private void showSetAltitudeDialog(final String altitude){
			ShowMsgDialog dialog = new ShowMsgDialog(SportPlanActivity.this);
			dialog.setMsgText(String.format(ResourceUtil.getString(context, R.string.altitude_dialog_tips), altitude));
			dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
				
				@Override
				public void onEnsure() {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						InterfaceFactory.modUserExtendField(getApplicationContext(),
							"altitude",altitude, new OnRequestListener<Boolean>() {

								@Override
								public void onResult(int state, String msg, Boolean t) {
									if (state == 0 && t) {
										setDeviceAlt();
									}else{
										ToastUtil.showToastRes(context, R.string.tips_setting_fail);
									}
								}
							});
					}
				}
			});
			dialog.show();
		}
		
		/**
		 * Also dismisses the progress dialog shown by the picker save path.
		 */
		public void reflash() {
			btnAltitudeValue.setText(setting.getAltitude() + "");
			dismissProgressDialog();
		}

		private void showAltitudeHeight(boolean show) {
			layoutAltitudeHeight.setVisibility(show?View.VISIBLE:View.GONE);
		}
		
		/**
		 * Sends the stored altitude to the watch if the write channel is open, and shows a failure
		 * toast otherwise.
		 */
		private void setDeviceAlt(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				BluetoothLERequestProxy.userSetAltitute(setting.getAltitude(), bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}

		@Override
		public void onInitSetting() {
			reflash();
		}
	}
	
	/**
	 * Two-button choice of sport type. The run button saves "0" and the ride button saves "1", and
	 * the selected button gets the red background.
	 */
	private class SportTypeSetting implements Settingable {
		
		/**
		 * Field initializers run when onCreate constructs this row, after setContentView, so these
		 * lookups find the views.
		 */
		private TextView btnRun = (TextView) findViewById(R.id.fragment_sport_plan_btn_sport_type_run);
		private TextView btnRide = (TextView) findViewById(R.id.fragment_sport_plan_btn_sport_type_ride);
		
		
		private SportTypeSetting(){
			btnRun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						showProgressDialog();
						// Saves the choice, pushes it to the watch on success, and redraws the
						// buttons whatever the result.
						InterfaceFactory.modUserExtendField(SportPlanActivity.this, "sportType", 0 + "" , new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int state, String msg, Boolean t) {
								if(state == 0){
									setSportType();
									ToastUtil.showSuccessToast(SportPlanActivity.this.context);
								}else{
									ToastUtil.showFailToast(SportPlanActivity.this.context);
								}
								reflash();
							}
						});
					}
				}
			});
			
			btnRide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						showProgressDialog();
						InterfaceFactory.modUserExtendField(SportPlanActivity.this, "sportType", 1 + "", new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int state, String msg, Boolean t) {
								if(state == 0){
									setSportType();
									ToastUtil.showSuccessToast(SportPlanActivity.this.context);
								}else{
									ToastUtil.showFailToast(SportPlanActivity.this.context);
								}
								reflash();
							}
						});
					}
				}
			});
		}
	
		/**
		 * Parses the stored sportType as an int before sending it to the watch.
		 */
		private void setSportType(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				BluetoothLERequestProxy.userSetSportType(Integer.parseInt(setting.getSportType()), bleCallback, gpsStatusListener);
			}else{
				tipFail();
			}
		}
		
		/**
		 * Redraws the buttons through onInitSetting and closes the progress dialog opened by the
		 * button handlers.
		 */
		public void reflash() {
			onInitSetting();
			dismissProgressDialog();
		}

		@Override
		public void onInitSetting() {
			// Each button compares the stored type with its own value: 0 highlights run, 1
			// highlights ride, and any other value leaves both unhighlighted.
			btnRun.setBackgroundResource(Integer.parseInt(setting.getSportType()) == 0 
				? R.drawable.bg_plan_sport_type_item_click_red : R.drawable.bg_plan_sport_type_item_click_half);
			btnRide.setBackgroundResource(Integer.parseInt(setting.getSportType()) == 1 
					? R.drawable.bg_plan_sport_type_item_click_red : R.drawable.bg_plan_sport_type_item_click_half);
		}
	}

	/**
	 * Set by the device-type listener and reset on disconnect; decides between the auto-lap row
	 * and the per-kilometre remind row.
	 */
	private boolean isNewWatch = false;
	
	/**
	 * Cleared in checkConnect for devices that isNoneAsl reports true for, and set back to true on
	 * disconnect.
	 */
	private boolean showAltitudeLayout = true;
	
	/**
	 * Passed with most watch writes; when it fires, a toast is shown through tipGpsOpen.
	 */
	private BluetoothLERequestProxy.OnGpsStatusListener gpsStatusListener = new BluetoothLERequestProxy.OnGpsStatusListener(){
		@Override
		public void onGpsOpen() {
			tipGpsOpen();
		}
	};
	/**
	 * Only state 0 with a non-null true result counts as success; every other combination shows
	 * the watch-sync failure toast.
	 */
	private OnBleRequestCallback<Boolean> bleCallback = new OnBleRequestCallback<Boolean>() {

		@Override
		public void onCallback(int state, Boolean result) {
			if(state == 0 && result != null && result) {
				showTips();
				return;
			}
			tipSetWatchFail();
		}
	};
	
	
	/**
	 * Confirms a server save, while showTips confirms a successful watch write.
	 */
	private void showSuccessToast() {
		ToastUtil.showToastRes(context, R.string.tips_setting_success);
	}

	private void showTips() {
		ToastUtil.showToast(context, R.drawable.icon_set_success, R.string.tips_setted);
	}

	/**
	 * Shown when a watch write is skipped because the write channel is closed.
	 */
	private void tipFail() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_set_faild);
	}
	
	private void tipSetWatchFail() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_set_sync_watch_faild);
	}
	
	private void tipGpsOpen() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_gpsopen);
	}
	/**
	 * Opens the sport-plan sync dialog only while the write channel is open and a login-entity
	 * watch matched the connected device; otherwise it shows a not-connected toast.
	 */
	@Override
	protected void btnRightClick() {
		super.btnRightClick();
		if(!BLEManagerProxy.getInstance().isChannelWriteEnable() || currWatch == null){
			ToastUtil.showToastRes(this, R.string.tips_unconnected);
			return;
		}
		SyncDialog.showSportPlanSyncDialog(this, currWatch,mLoginEntity );
	}
	
	
	/**
	 * Step and distance targets for protobuf watches. The row has no switch and shows a progress
	 * dialog while saving.
	 */
	private class SportE2TargetSetting implements Settingable{
		
		private LinearLayout switchlayout_E2_sportTarget;
		private TextView tv_e2_step_target;
		private TextView tv_e2_distance_target;
		private WheelStringPickerDialog stepPickerDialog;
		private WheelDecimalPickerDialog distancePickerDialog;
		private int targetStepValue = 0 ;
		private int targetValue = 0 ;
		
		private SportE2TargetSetting(){
			switchlayout_E2_sportTarget = (LinearLayout) findViewById(R.id.switchlayout_E2_sportTarget);
			tv_e2_step_target = (TextView)findViewById(R.id.tv_e2_step_target);
			tv_e2_distance_target =  (TextView)findViewById(R.id.tv_e2_distance_target);
			// Ten fixed step targets from 0 to 30000.
			List<String> stepChoices = new ArrayList<String>();
			
			stepChoices.add("0");
			stepChoices.add("500");
			stepChoices.add("1000");
			stepChoices.add("2000");
			stepChoices.add("5000");
			stepChoices.add("10000");
			stepChoices.add("15000");
			stepChoices.add("20000");
			stepChoices.add("25000");
			stepChoices.add("30000");
			
			stepPickerDialog = new WheelStringPickerDialog(context,stepChoices);
			
			
			stepPickerDialog.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
				
				@Override
				public void OnSelected(String value) {
					
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// A value that fails to parse falls back to 0 steps.
						int steps = 0;
						try{
							steps = Integer.parseInt(value);
						}catch(Exception e){
							e.printStackTrace();
						}
						targetStepValue = steps;
					
						updateSportTargetField("targetStep",""+targetStepValue);
					}		
					
				}
				@Override
				public void OnCancel() {
				}
			});
			
			tv_e2_step_target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens the picker at the step target held by mLoginEntity's own extend
					// settings rather than the shared setting field.
					stepPickerDialog.setSelectedValue(""+mLoginEntity.getUserExtend().getTargetStep());
					stepPickerDialog.show();
				}
			});
			
			
			// Same 0.0 to 99.9 km range and metre conversion as SportTargetSetting: picking 5.5
			// saves "5500".
			distancePickerDialog = new WheelDecimalPickerDialog(context, 0, 99, 0, 9, "km");
			distancePickerDialog.setListener(new WheelDecimalPickerDialog.WheelDecimalPickerDialogListener() {
				@Override
				public void OnSelected(double value) {
					
					targetValue = (int) (value*1000);
					updateSportTargetField("targetMetre",""+targetValue);
					
				}
				@Override
				public void OnCancel() {
				}
			});
			tv_e2_distance_target.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					distancePickerDialog.setValue(setting.getTargetMetre().intValue()/1000.0F);
					distancePickerDialog.show();
				}
			});
			
		}
		
		
		
		public void show(boolean show){
			switchlayout_E2_sportTarget.setVisibility(show?View.VISIBLE:View.GONE);
		}
		
		
		/**
		 * The save path shows ToastUtil's progress dialog in place of a switch busy state and
		 * always hides it when the result arrives.
		 */
		private void updateSportTargetField(String field , String value){
			if(ToastUtil.isNotHasNetWorkTips(context)){
				reflash();
			}else{
				ToastUtil.showProgressDialog(SportPlanActivity.this);
				InterfaceFactory.modUserExtendField(SportPlanActivity.this, field, value, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						ToastUtil.hideProgressDialog(SportPlanActivity.this);
						if(state == 0){
							showSuccessToast();
							setDeviceSportTarget();
						}else{
							ToastUtil.showFailToast(SportPlanActivity.this);
						}
						reflash();
					}
				});
			}
		}
		

		
		/**
		 * Protobuf watches get the distance in metres as stored; other watches get it as a
		 * kilometre string, so 5500 is sent as "5.5".
		 */
		private void setDeviceSportTarget(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				if(BLEManagerProxy.getInstance().isProtoBufProtocol()){
					
					BluetoothLERequestProxy.setE2SportTarget(userExtendOpen(setting.getHasSportGoal()),setting.getTargetMetre(),setting.getTargetStep(), bleCallback);
				}else{
					BluetoothLERequestProxy.setSportTarget(userExtendOpen(setting.getHasSportGoal()),setting.getTargetMetre().intValue()/1000.0F+"",setting.getTargetStep(), bleCallback, gpsStatusListener);
				}
				
			}
			else{
				tipFail();
			}
		}
		
		
		@Override
		public void reflash() {
			
			// Shows the step target as entered and the distance in kilometres.
			tv_e2_step_target.setText(""+setting.getTargetStep()) ;
			tv_e2_distance_target.setText(DataUtils.getFormatDouble(setting.getTargetMetre().intValue()/1000.0F)) ;
			
		}
		@Override
		public void onInitSetting() {
			
			tv_e2_step_target.setText(""+setting.getTargetStep()) ;
			tv_e2_distance_target.setText(DataUtils.getFormatDouble(setting.getTargetMetre().intValue()/1000.0F)) ;
			
		}

	}
	
	
	/**
	 * Step target row for S-series watches: a switch plus a step picker. Picking a step count also
	 * turns the goal on and saves a distance derived from the steps.
	 */
	private class SportTargetStepSetting implements Settingable{
		
		private SwitchLayout switchlayout_SerisesportTarget;
		private TextView btnSportTargetStepValue;
		private WheelStringPickerDialog stepPickerDialog;
		private int targetStepValue = 0 ;
		
		private SportTargetStepSetting(){
			switchlayout_SerisesportTarget = (SwitchLayout) findViewById(R.id.switchlayout_SerisesportTarget);
			switchlayout_SerisesportTarget.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView v, boolean isOn) {
					
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						switchlayout_SerisesportTarget.process(true);
						// Inverts the stored hasSportGoal flag, then pushes the target to the
						// watch once the server accepts it.
						InterfaceFactory.modUserExtendField(SportPlanActivity.this, "hasSportGoal", userExtendOpen(setting.getHasSportGoal())?"0":"1", new OnRequestListener<Boolean>() {

							@Override
							public void onResult(int state, String msg, Boolean t) {
								switchlayout_SerisesportTarget.process(false);
								if(state == 0){
									showSuccessToast();
									setDeviceSportTarget();
								}else{
									ToastUtil.showFailToast(SportPlanActivity.this);
								}
								reflash();
							}
						});
					
					}
					
				}
			});
			
			btnSportTargetStepValue = (TextView) findViewById(R.id.fragment_sport_plan_btn_sport_target_step_value);
			
			// Thirty choices in steps of 1000, from 1000 to 30000.
			List<String> stepChoices = new ArrayList<String>();
			for(int i = 1; i <= 30;i++){
				stepChoices.add(String.valueOf(i * 1000));
			}
			stepPickerDialog = new WheelStringPickerDialog(context,stepChoices);
			
			
			stepPickerDialog.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
				
				@Override
				public void OnSelected(String value) {
					
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// A value that fails to parse falls back to 0 steps.
						int steps = 0;
						try{
							steps = Integer.parseInt(value);
						}catch(Exception e){
							e.printStackTrace();
						}
						targetStepValue = steps;
					
						switchlayout_SerisesportTarget.process(true);
						// The three fields are saved in one request. For example, 10000 steps with
						// a step size of 70 gives 10000 * 0.7 = 7000 metres.
						String[] fieldName = {"hasSportGoal","targetMetre","targetStep"};
						// distance target derived from the step count and the user's step length in cm
						int targetStepMetre = (int) (targetStepValue * (mLoginEntity.getUser().getUserStepSizeInt()/100.0F));
						// The goal is always saved as on ("1") when a step count is picked.
						String[] fieldValue = {"1",targetStepMetre+"",""+targetStepValue};
						InterfaceFactory.modUserExtendFields(SportPlanActivity.this, fieldName, fieldValue, new OnRequestListener<Boolean>() {
							@Override
							public void onResult(int state, String msg, Boolean t) {
								switchlayout_SerisesportTarget.process(false);
								if(state == 0){
									showSuccessToast();
									setDeviceSportTarget();
								}else{
									ToastUtil.showFailToast(SportPlanActivity.this);
								}
								reflash();
							}
						});
						
						
					}
					
					
				}
				
				
				@Override
				public void OnCancel() {
				}
			});
					
			btnSportTargetStepValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					
					// Opens the picker at the step target held by mLoginEntity's own extend
					// settings.
					stepPickerDialog.setSelectedValue(""+mLoginEntity.getUserExtend().getTargetStep());
					stepPickerDialog.show();
				}
			});
			
		}
		
		
		
		public void show(boolean show){
			switchlayout_SerisesportTarget.setVisibility(show?View.VISIBLE:View.GONE);
		}
		
		
		/**
		 * Devices that isDaFit reports true for get a "target_step" action with the stored steps
		 * while the goal is on, and the fixed value 200000 while it is off. Other devices get the
		 * common sport-target command with the distance in kilometres.
		 */
		private void setDeviceSportTarget(){
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				if(curDevice != null && WatchUtils.isDaFit(curDevice)){
					DaFitData daFitData= new DaFitData() ;
					daFitData.setOperation("target_step") ;
					daFitData.setTargetStep(userExtendOpen(setting.getHasSportGoal()) ? setting.getTargetStep().intValue()  : 200000);
					BluetoothLERequestProxy.userSetDaFitAction(daFitData);
				}else{
					BluetoothLERequestProxy.setSportTarget(userExtendOpen(setting.getHasSportGoal()),setting.getTargetMetre().intValue()/1000.0F+"",setting.getTargetStep(), bleCallback, gpsStatusListener);
				}
				// The broadcast goes out after either command while the write channel is open,
				// whatever the watch reports later.
				Intent intent = new Intent("com.zalvelio.runwatch.sync_success");
				sendBroadcast(intent);
			}else{
				tipFail();
			}
		}
		
		
		@Override
		public void reflash() {
			// Shows the raw step target and the goal switch state from setting.
			boolean isOn = userExtendOpen(setting.getHasSportGoal());
			switchlayout_SerisesportTarget.setChecked(isOn);
			btnSportTargetStepValue.setText(""+setting.getTargetStep()) ;
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasSportGoal());
			switchlayout_SerisesportTarget.initTitleAndToggle( getString(R.string.target_step) , isOn);
			btnSportTargetStepValue.setText(""+setting.getTargetStep()) ;
		}

	}
}

/*
 * Lets a logged-in user switch watch reminders on and off: incoming call, daily alarm, sedentary
 * alert, birthday, hourly chime, 24-hour format, anti-lost ring and automatic heart-rate
 * measuring. Each reminder is a Settingable inner class that finds and wires its own views in its
 * constructor, and the activity keeps all eight in the settings array. When the login listener
 * reports error code 0, initData runs onInitSetting on every row the first time and reflash on
 * later calls; both read the shared UserExtend held in setting. A server-backed row changes in a
 * fixed order: mark the row busy, call modUserExtendField, and on success toast and push the value
 * to the watch only if the BLE channel is writable, then redraw from setting. The connect listener
 * shows or hides rows by device type, and a Handler with a Runnable fills the song list used to
 * pick the anti-lost ring.
 */
package com.elbevik.android4g2.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.SearchDialog;
import com.elbevik.android4g2.dialog.SearchDialog.OnOperateListener;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.entities.Song;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ScanMusicUtils;
import com.elbevik.android4g2.util.StringUtils;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.FindItemLayout;
import com.elbevik.android4g2.widget.SwitchLayout;
import com.elbevik.android4g2.widget.SwitchView;
import com.elbevik.android4g2.widget.SwitchView.OnSwitchClickListener;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.TwoLineSwitchView;
import com.elbevik.android4g2.widget.proxy.MusicAdapter;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelDatePickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelDatePickerDialog.WheelDatePickerDialogListener;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelTimePickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelTimePickerDialog.WheelTimePickerDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The context field and btnRight used throughout are inherited from ActivityBase.
 */
public class PersonalRemindActivity extends ActivityBase {
	/**
	 * Message codes for mSearchMusicHandler: MSC_SEARCH_MUSIC means scan results are in the list,
	 * and MSC_SEARCH_MUSIC_FINISH means the search dialog was closed.
	 */
	private static final int MSC_SEARCH_MUSIC = 0;
	private static final int MSC_SEARCH_MUSIC_FINISH = 1;
	/**
	 * Assigned on every login callback, even a failed one. Row visibility in connectListener and
	 * the sync dialog in btnRightClick both require it to be non-null.
	 */
	private LoginEntity loginEntity;
	/**
	 * Read in initData from AppStudio's login entity. It is null until then, so every row handler
	 * depends on initData having run first.
	 */
	private UserExtend setting;
	/**
	 * Set only when connectListener reports state 0, and never cleared on other states. While it
	 * is null, the per-row senders take their non-DaFit branch.
	 */
	private BluetoothDeviceSearchResult curDevice;
    private Settingable[] settings;
    private LongtimeSittingAlertSetting longtimeSittingAlertSetting;
    /**
     * Overwritten with the device's real type on each connection. setMeasureHeart tests it with
     * is917, and DaFit alarm and heart payloads carry it.
     */
    private String deviceType;
    private View layout_unconnect_tips,refreshSign;
    private RelativeLayout rl_longseat;
    /**
     * One list shared by MusicAdapter, scanMusicRunnable and the dialog's item click. It is
     * cleared when the dialog opens and when the finish message arrives.
     */
    private List<Song> list = new ArrayList<Song>();
    private SearchDialog mSearchDialog;
	private MusicAdapter mMusicAdapter;
	private Handler mSearchMusicHandler;
	/**
	 * Holds the last message obtained by scanMusicRunnable before it is sent.
	 */
	Message message;
	
    /**
     * Keeps the entity whatever the outcome, but only error code 0 triggers initData, so rows are
     * never bound from a failed login.
     */
    private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int errorCode, String messages, LoginEntity t) {
			loginEntity = t;
			if(errorCode == 0)
				initData();
		}
	};

	/**
	 * Shared by every row that writes to the watch. It counts as success only when errorCode is 0
	 * and the Boolean is non-null and true. A null, a false or any nonzero code shows the
	 * sync-failed toast.
	 */
	private OnBleRequestCallback<Boolean> bleCallback = new OnBleRequestCallback<Boolean>() {
		@Override
		public void onCallback(int errorCode, Boolean t) {
			if(errorCode == 0 && (t != null && t))
				tipWatchSetSuccess();
			else
				tipUnSyncToWatch();
		}
	};
	
	/**
	 * State 0 is treated as connected and any other value as disconnected. Rows are addressed by
	 * their fixed indices in settings.
	 */
	private OnDeviceConnectListener connectListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			if(state == 0) {
				curDevice = device;
				deviceType = device.getRealType();
				// Row visibility is changed on connect only after login data has arrived, so that
				// the rows have been bound by initData.
				if(loginEntity != null){
					if(settings[6] != null)//防丢提醒,(CSERIES以及S6)可操作
						settings[6].show(WatchUtils.isCseries(device.getRealType()) || WatchUtils.isS6(device.getRealType()));
					if(settings[4] != null){//整点提醒,ProtoBuf协议手表不显示
						settings[4].show(! WatchUtils.isProtoBufProtocol(device.getRealType()));
					}
					if(settings[0] != null)//来电提醒不显示
						settings[0].show(false);
					
					if(settings[3] != null)//大拟合手表暂时不支持生日提醒功能
						settings[3].show(WatchUtils.isDaFit(device)?false:true);
					// This must come after the hourly line above, which may have just shown row 4.
					// For DaFit watches it hides that row again, along with the sync button and
					// the sedentary time block.
					if(settings[4] != null && WatchUtils.isDaFit(device)){
						settings[4].show(false);
						btnRight.setVisibility(View.GONE);
						rl_longseat.setVisibility(View.GONE);
					}
				}
			}else{
				// On disconnect only the anti-lost, hourly and incoming-call rows are hidden; the
				// other rows keep their current visibility.
				if(settings[6] != null)
					settings[6].show(false);
				if(settings[4] != null)
					settings[4].show(false);
				if(settings[0] != null)
					settings[0].show(false);
			}
			// The "not connected" banner tracks the state alone, whether or not login data is
			// present.
			layout_unconnect_tips.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
		}
	};
	
	/**
	 * First tries the notification-listener settings action. If no activity handles it, it
	 * launches the Settings app's NotificationAccessSettingsActivity component directly with a
	 * fragment extra. It returns false only when that second launch also throws.
	 */
	private boolean gotoNotificationAccessSetting(Context context) {
		boolean result = true;
	    try {
	        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
	        // NEW_TASK lets the launch work from any Context, not only an Activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
	    } catch (ActivityNotFoundException e) { 
	        try {
	            Intent intent = new Intent();
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            ComponentName cn = new ComponentName("com.android.settings",
						"com.android.settings.Settings$NotificationAccessSettingsActivity");
	            intent.setComponent(cn);
	            intent.putExtra(":settings:show_fragment",
						"NotificationAccessSettings");
	            context.startActivity(intent);
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	            result = false;
	        } 
	    }
	    return result;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_remind);
		// Wires pull-to-refresh on the scroll view, with refreshSign as its indicator.
		ViewUtils.initPullRefreshLayout(this, findViewById(R.id.fragment_personal_remind_scrollview),R.id.fragment_personal_remind_scrollview, R.id.refreshSign, 0);
		deviceType = getIntent().getStringExtra(deviceType);
		layout_unconnect_tips = findViewById(R.id.layout_unconnect_tips);
		refreshSign = findViewById(R.id.refreshSign);
		// Kept hidden until connectListener reports a state other than 0.
		layout_unconnect_tips.setVisibility(View.GONE);
		// Index order is relied on elsewhere: 0 incoming call, 3 birthday, 4 hourly, 6 anti-lost.
		// connectListener and showSearchDialog address rows by these indices, so reordering breaks
		// them.
		settings = new Settingable[8];
		settings[0] = new IncomingCallAlertSetting();
		settings[1] = new AlarmSetting();
		// Kept in its own field as well as in the array. Its constructor also assigns rl_longseat,
		// which connectListener hides for DaFit watches.
		longtimeSittingAlertSetting = new LongtimeSittingAlertSetting();
		settings[2] = longtimeSittingAlertSetting;
		settings[3] = new BirthdayAlertSetting();
		settings[4] = new OClockAlertSetting();
		settings[5] = new TimeFormatSetter();
		settings[6] = new LostRemindSetting();
		settings[7] = new AutomaticallyMeasureHrSetting();
		// Registered only after the settings array is filled, because the callback's initData
		// walks every entry.
		InterfaceFactory.regLoginEntityListener(context, loginListener);
		// Likewise registered after settings and layout_unconnect_tips exist, because the listener
		// uses both.
		BLEManagerProxy.getInstance().registerGlobalListener(connectListener);
		// Tapping this row opens the system notification-access screen through
		// gotoNotificationAccessSetting.
		FindItemLayout layout = (FindItemLayout)findViewById(R.id.layout_notifycation);
		layout.init(0, R.string.text_notification_useable);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNotificationAccessSetting(PersonalRemindActivity.this);
			}
		});
		// Created on the thread running onCreate, so its messages and the posted scanMusicRunnable
		// run on that looper.
		mSearchMusicHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSC_SEARCH_MUSIC:
					// Scan finished: redraw the list, hide the spinner and show the "done" text in
					// the open dialog.
					mMusicAdapter.notifyDataSetChanged();
					mSearchMusicHandler.removeMessages(MSC_SEARCH_MUSIC);
					mSearchDialog.showProgressBar(View.GONE);
					mSearchDialog.setProgressText(R.string.search_done);
					break;
				case MSC_SEARCH_MUSIC_FINISH:
					// Dialog closed: drop the results and cancel a scan still waiting out its 200
					// ms delay, so it cannot fill the list afterwards.
					list.clear();
					mSearchMusicHandler.removeCallbacks(scanMusicRunnable);
					mSearchMusicHandler.removeMessages(MSC_SEARCH_MUSIC_FINISH);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Builds a fresh dialog and adapter on each call, both bound to the shared list. The list is
	 * cleared after showing so that songs from an earlier opening are gone before
	 * chooseRingClick's delayed scan appends new ones.
	 */
	private void showSearchDialog(){
		mSearchDialog = new SearchDialog(this);
		mSearchDialog.setOnOperateListener(new OnOperateListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the choice as "name,path"; the anti-lost row later shows only the text
				// before the first comma. For example, song "Rain" at /sdcard/rain.mp3 is stored
				// as "Rain,/sdcard/rain.mp3" and labelled "Rain".
				ShareData.setLostRing(context, list.get(position).getSong() + ","+ list.get(position).getPath());
				mSearchDialog.dismiss();
				// Index 6 is the anti-lost row, redrawn here so that it shows the newly chosen
				// ring.
				settings[6].reflash();
			}
			
			@Override
			public void onCloseClick() {
				mSearchDialog.dismiss();
				// Closing goes through the handler so that the list clear and the removal of the
				// pending scan happen on its thread.
				mSearchMusicHandler.sendEmptyMessage(MSC_SEARCH_MUSIC_FINISH);
			}
		});
		
		mMusicAdapter = new MusicAdapter(this, list);
		mSearchDialog.setListViewAdapter(mMusicAdapter);
		mSearchDialog.show();
		mSearchDialog.setProgressText(R.string.searching_watch);
		list.clear();
		mMusicAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners so that they no longer reach this activity's views after it
		// is destroyed.
		BLEManagerProxy.getInstance().removeGlobalListener(connectListener);
		InterfaceFactory.removeLoginEntityListener(loginListener);
	}
	
	/**
	 * Chooses between first-time binding and plain redraw for later login callbacks.
	 */
	private boolean isInitData = false;
	private void initData() {
		// Taken from AppStudio's current login entity, not from the entity passed to
		// loginListener.
		setting = AppStudio.getInstance().getLoginEntity().getUserExtend();
		for (Settingable row : settings) {
			if(isInitData)
				row.reflash();
			else
				row.onInitSetting();
		}
		if(!isInitData)
			isInitData = true;
	}
	/**
	 * Turns a stored flag string into a boolean; the toggles write "1" or "0" back.
	 */
	private boolean userExtendOpen(String value) {
		return UserExtend.isOpen(value);
	}
	/**
	 * The server accepted the change; this toast is shown before any watch write is attempted.
	 */
	private void tipSetSuccess() {
		ToastUtil.showToastRes(context, R.string.tips_setting_success);
	}
	
	/**
	 * Shown from bleCallback when the watch confirmed the write.
	 */
	private void tipWatchSetSuccess() {
		ToastUtil.showToast(context, R.drawable.icon_set_success, R.string.tips_setted);
	}
	/**
	 * Shown when the server save succeeded but the BLE channel was not writable, so the watch was
	 * not updated.
	 */
	private void tipSetToWatchFail() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail,R.string.tips_set_faild);
	}
	/**
	 * Shown from bleCallback when the watch write failed or returned false.
	 */
	private void tipUnSyncToWatch() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail,R.string.tips_set_sync_watch_faild);
	}
	@Override
	protected void btnRightClick() {
		super.btnRightClick();
		if(loginEntity != null)
			SyncDialog.showPersonRemindSyncDialog(this, loginEntity);
	}

	/**
	 * Contract for each reminder row. onInitSetting binds title and initial state once, reflash
	 * re-syncs the row from stored values, and show toggles between VISIBLE and GONE.
	 */
	public interface Settingable {
	public void show(boolean isShow);
	public void reflash();
	public void onInitSetting();
	}
	
	/**
	 * Incoming-call row. It saves hasIncomingCall to the server and then sends it to the watch
	 * with userOpenCall.
	 */
	private class IncomingCallAlertSetting implements Settingable{

		private SwitchLayout switchlayout_incomecall;
		public IncomingCallAlertSetting() {
			switchlayout_incomecall = (SwitchLayout) findViewById(R.id.switchlayout_incomecall);	
			switchlayout_incomecall.setOnSwitchClickListener(new OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView switchView, boolean isOn) {
					// Without a network nothing is sent; the row is just redrawn from setting, so
					// it shows the stored value.
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// Marks the row busy until the server replies; the callback clears it
						// before anything else.
						switchlayout_incomecall.process(true);
						// The new value inverts the stored flag rather than using isOn. For
						// example, a stored "1" sends "0".
						String newValue = userExtendOpen(setting.getHasIncomingCall()) ? "0" : "1";
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this,"hasIncomingCall", newValue, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages, Boolean t) {
								switchlayout_incomecall.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									// The watch write reads setting again after the server reply,
									// and needs a writable BLE channel.
									if(BLEManagerProxy.getInstance().isChannelWriteEnable())
										BluetoothLERequestProxy.userOpenCall(userExtendOpen(setting.getHasIncomingCall()), bleCallback);
									else tipSetToWatchFail();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								// Redraws on success and failure alike, so the switch always ends
								// on the value held in setting.
								reflash();
							}
						});
					}
				}
				
				
			});
		}

		@Override
		public void reflash() {
			switchlayout_incomecall.setChecked(userExtendOpen(setting.getHasIncomingCall()));
		
		}

		@Override
		public void onInitSetting() {
			switchlayout_incomecall.initTitleAndToggle(getString(R.string.text_incall), userExtendOpen(setting.getHasIncomingCall()));
		}

		@Override
		public void show(boolean isShow) {
			switchlayout_incomecall.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Anti-lost row. The switch saves hasLostRemind and sends it with userLostRemind, while
	 * tapping the value area opens the ring chooser.
	 */
	private class LostRemindSetting implements Settingable{

		private SwitchLayout switchlayout_c1_lost;
		public LostRemindSetting() {
			switchlayout_c1_lost = (SwitchLayout) findViewById(R.id.switchlayout_c1_lost);	
			switchlayout_c1_lost.setOnSwitchClickListener(new OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView switchView, boolean isOn) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						switchlayout_c1_lost.process(true);
						String newValue = userExtendOpen(setting.getHasLostRemind()) ? "0" : "1";
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "hasLostRemind", newValue, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages,Boolean t) {
								switchlayout_c1_lost.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									if(BLEManagerProxy.getInstance().isChannelWriteEnable())
										BluetoothLERequestProxy.userLostRemind(userExtendOpen(setting.getHasLostRemind()), bleCallback);
									else tipSetToWatchFail();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								reflash();
							}
						});
					}
				}
			});
			// The value area opens the ring chooser instead of toggling the switch.
			switchlayout_c1_lost.setValueOnClickListener(chooseRingClick);
		}
		
		private OnClickListener chooseRingClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSearchDialog();
				// The dialog is shown first; the scan starts 200 ms later on the handler thread
				// and fills the list the dialog displays.
				mSearchMusicHandler.postDelayed(scanMusicRunnable,200);
			}
		};

		@Override
		public void show(boolean isShow) {
			switchlayout_c1_lost.setVisibility(isShow?View.VISIBLE:View.GONE);
		}

		@Override
		public void reflash() {
			switchlayout_c1_lost.setChecked(userExtendOpen(setting.getHasLostRemind()));
			// With no stored ring, the row shows the "select" prompt instead of a song name.
			if(TextUtils.isEmpty(ShareData.getLostRing(context))){
				switchlayout_c1_lost.setTextValue(getString(R.string.tv_select));
			}else
				switchlayout_c1_lost.setTextValue(ShareData.getLostRing(context).split(",")[0]);
		}

		@Override
		public void onInitSetting() {
			String name ;
			if(TextUtils.isEmpty(ShareData.getLostRing(context))){
				name = getResources().getString(R.string.tv_select);
			}else
				name = ShareData.getLostRing(context).split(",")[0];
			// The title, the ring label and the switch state are bound together the first time.
			switchlayout_c1_lost.initTitleAndToggle(getString(R.string.text_lost_remind), name, userExtendOpen(setting.getHasLostRemind()));
		}
	}
	
	/**
	 * Sedentary row. It holds a switch plus start and end time buttons, each opening its own time
	 * picker, and every change is saved to the server before setLongSeat updates the watch.
	 */
	private class LongtimeSittingAlertSetting implements Settingable{
		private SwitchLayout switchlayout_longseat;
		private TextView btnLongtimeSittingAlertBegin;
		private TextView btnLongtimeSittingAlertEnd;
		private OnClickListener btnLongtimeSittingAlertBeginClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the stored value as "HH:MM". For example, "09:30" parses to hour 9 and
				// minute 30, which preset the picker.
				int hour = Integer.parseInt(setting.getTimeSedentaryStart().split(":")[0]);
				int minute = Integer.parseInt(setting.getTimeSedentaryStart().split(":")[1]);
				beginTimePickerDialog.setValue(hour, minute).show();
			}
		};
		private OnClickListener btnLongtimeSittingAlertEndClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour = Integer.parseInt(setting.getTimeSedentaryEnd().split(":")[0]);
				int minute = Integer.parseInt(setting.getTimeSedentaryEnd().split(":")[1]);
				endTimePickerDialog.setValue(hour, minute).show();
			}
		};
		/**
		 * Built in the constructor; the click listeners above are field initializers but only
		 * touch these dialogs when tapped, by which time they exist.
		 */
		private WheelTimePickerDialog beginTimePickerDialog;
		private WheelTimePickerDialog endTimePickerDialog;
		
		public LongtimeSittingAlertSetting() {
			switchlayout_longseat = (SwitchLayout) findViewById(R.id.switchlayout_longseat);
			switchlayout_longseat.setOnSwitchClickListener(new OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView switchView, boolean isOn) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						switchlayout_longseat.process(true);
						String newValue = userExtendOpen(setting.getHasSedentary()) ? "0" : "1";
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this,"hasSedentary", newValue, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages, Boolean t) {
								switchlayout_longseat.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									setLongSeat();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								reflash();
							}
						});
					}
				}
			});
			// Assigned here on the activity, so that connectListener can hide the time block for
			// DaFit watches.
			rl_longseat = (RelativeLayout) findViewById(R.id.rl_longseat);
			btnLongtimeSittingAlertBegin = (TextView) findViewById(R.id.fragment_personal_remind_btn_longtime_sitting_begin);
			btnLongtimeSittingAlertBegin.setOnClickListener(btnLongtimeSittingAlertBeginClick);
			btnLongtimeSittingAlertEnd = (TextView) findViewById(R.id.fragment_personal_remind_btn_longtime_sitting_end);
			btnLongtimeSittingAlertEnd.setOnClickListener(btnLongtimeSittingAlertEndClick);
			beginTimePickerDialog = new WheelTimePickerDialog(context).setListener(new WheelTimePickerDialogListener() {
						@Override
						public void OnSelected(int hour, int minute) {
							if(ToastUtil.isNotHasNetWorkTips(context)){
								reflash();
							}else{
								switchlayout_longseat.process(true);
								// The picked time becomes total minutes before formatting; for
								// example, 8:05 gives 8 × 60 + 5 = 485, which minutesToHHMM turns
								// into the stored string.
								String toModString = DateUtils.minutesToHHMM(hour * 60 + minute);
								InterfaceFactory.modUserExtendField(PersonalRemindActivity.this,
										"timeSedentaryStart", toModString, new OnRequestListener<Boolean>() {
											
											@Override
											public void onResult(int errorCode, String messages, Boolean t) {
												switchlayout_longseat.process(false);
												if(errorCode == 0){
													tipSetSuccess();
													setLongSeat();
												}else
													ToastUtil.showFailToast(PersonalRemindActivity.this);
												reflash();
											}
										});
							}
						}
						@Override
						public void OnCancel() {
						}
					});
			endTimePickerDialog = new WheelTimePickerDialog(context).setListener(new WheelTimePickerDialogListener() {
						@Override
						public void OnSelected(int hour, int minute) {

							if(ToastUtil.isNotHasNetWorkTips(context)){
								reflash();
							}else{
								switchlayout_longseat.process(true);
								// Same conversion as the start picker, but written to
								// timeSedentaryEnd.
								String toModString = DateUtils.minutesToHHMM(hour * 60 + minute);
								InterfaceFactory.modUserExtendField(PersonalRemindActivity.this,
										"timeSedentaryEnd", toModString, new OnRequestListener<Boolean>() {
											
											@Override
											public void onResult(int errorCode, String messages, Boolean t) {
												switchlayout_longseat.process(false);
												if(errorCode == 0){
													tipSetSuccess();
													setLongSeat();
												}else
													ToastUtil.showFailToast(PersonalRemindActivity.this);
												reflash();
											}
										});
							}
						}
						@Override
						public void OnCancel() {

						}
					});
		}

		@Override
		public void show(boolean isShow) {
			switchlayout_longseat.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
		/**
		 * DaFit watches receive only the on/off flag through a DaFitData action. Other watches get
		 * the flag plus the start and end strings. Nothing is sent when the channel is not
		 * writable.
		 */
		private void setLongSeat() {
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				if(curDevice != null && WatchUtils.isDaFit(curDevice)){
					DaFitData daFitData = new DaFitData();
					daFitData.setOperation("sedentary_reminder");
					daFitData.setSedentaryEnable(userExtendOpen(setting.getHasSedentary()));
					BluetoothLERequestProxy.userSetDaFitAction(daFitData);
				}else{
					String startTime = setting.getTimeSedentaryStart();
					String endTime = setting.getTimeSedentaryEnd();
					BluetoothLERequestProxy.setSeatNotify(userExtendOpen(setting.getHasSedentary()), startTime, endTime, bleCallback);
				}
			}else
				tipSetToWatchFail();
		}
		
		@Override
		public void reflash() {
			// Redraws the switch and both time buttons from setting.
			boolean isOn = userExtendOpen(setting.getHasSedentary());
			switchlayout_longseat.setChecked(isOn);
			btnLongtimeSittingAlertBegin.setText(setting.getTimeSedentaryStart());
			btnLongtimeSittingAlertEnd.setText(setting.getTimeSedentaryEnd());
		}

		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasSedentary());
			switchlayout_longseat.initTitleAndToggle(getString(R.string.set_seat), isOn);
			btnLongtimeSittingAlertBegin.setText(setting.getTimeSedentaryStart());
			btnLongtimeSittingAlertEnd.setText(setting.getTimeSedentaryEnd());
		}
	}

	/**
	 * Daily alarm row. The switch saves hasAlarmClock, the value area opens a time picker that
	 * saves timeAlarmClock, and both paths then call setEveryDayClock.
	 */
	private class AlarmSetting implements Settingable {
		private SwitchLayout switchlayout_day_alarm;
		private WheelTimePickerDialog dialog;
		private OnClickListener btnAlarmTimeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same "HH:MM" parsing as the sedentary buttons; the picker is preset with the
				// stored alarm time.
				int hour = Integer.parseInt(setting.getTimeAlarmClock().split(":")[0]);
				int minute = Integer.parseInt(setting.getTimeAlarmClock().split(":")[1]);
				dialog.setValue(hour, minute);
				dialog.show();
			}
		};

		private AlarmSetting() {
			switchlayout_day_alarm = (SwitchLayout) findViewById(R.id.switchlayout_day_alarm);
			switchlayout_day_alarm.setOnSwitchClickListener(new OnSwitchClickListener() {
				@Override
				public void onSwitch(SwitchView switchView, boolean isOn) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						switchlayout_day_alarm.process(true);
						String newValue = userExtendOpen(setting.getHasAlarmClock()) ? "0" : "1";
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "hasAlarmClock", newValue, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages, Boolean t) {
								switchlayout_day_alarm.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									setEveryDayClock();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								reflash();
							}
						});
					}
				}
			});
			switchlayout_day_alarm.setValueOnClickListener(btnAlarmTimeClick);
			dialog = new WheelTimePickerDialog(context).setListener(new WheelTimePickerDialogListener() {
						@Override
						public void OnSelected(int hour, int minute) {
							if(ToastUtil.isNotHasNetWorkTips(context)){
								reflash();
							}else{
								switchlayout_day_alarm.process(true);
								// For example, 7:30 gives 450 minutes, passed to minutesToHHMM for
								// the stored string.
								String toModString = DateUtils.minutesToHHMM(hour * 60 + minute);
								InterfaceFactory.modUserExtendField(PersonalRemindActivity.this,
										"timeAlarmClock", toModString, new OnRequestListener<Boolean>() {
											
											@Override
											public void onResult(int errorCode, String messages, Boolean t) {
												switchlayout_day_alarm.process(false);
												if(errorCode == 0){
													tipSetSuccess();
													setEveryDayClock();
												}else
													ToastUtil.showFailToast(PersonalRemindActivity.this);
												reflash();
											}
										});
							}
						}

						@Override
						public void OnCancel() {

						}
					});
		}

		@Override
		public void show(boolean isShow) {
			switchlayout_day_alarm.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
		/**
		 * Has three watch paths. ProtoBuf watches get a two-entry write covering the sport plan
		 * and the alarm. DaFit watches get hour and minute parsed from "HH:MM". All others get the
		 * flag and the raw time string through userSetClock.
		 */
		private void setEveryDayClock() {
			if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
				if(BLEManagerProxy.getInstance().isProtoBufProtocol()){
					AlarmEntity sport = new AlarmEntity();
					// The sport-plan entry is tagged with type 1 and carries its own stored flag
					// and time.
					sport.setType(1);
					sport.setEnable(UserExtend.isOpen(setting.getHasSportPlan()));
					// Colons are stripped for this protocol; for example, "07:30" becomes "0730".
					sport.setTime(setting.getTimeSportPlan().replace(":", ""));
					
					AlarmEntity clock = new AlarmEntity();
					clock.setEnable(UserExtend.isOpen(setting.getHasAlarmClock()));
					clock.setTime(setting.getTimeAlarmClock().replace(":", ""));
					BluetoothLERequestProxy.userSetE2Clock(sport,clock,bleCallback);
				}else if(curDevice != null && WatchUtils.isDaFit(curDevice)){
					DaFitData daFitData = new DaFitData();
					daFitData.setOperation("set_alarm_clock");
					daFitData.setDeviceType(deviceType);
					daFitData.setEnableAlarmClock(userExtendOpen(setting.getHasAlarmClock()));
					String[] times = setting.getTimeAlarmClock().split(":"); 
					// For example, "07:30" splits into hour 7 and minute 30.
					daFitData.setHour(Integer.parseInt(times[0]));
					daFitData.setMinute(Integer.parseInt(times[1]));
					BluetoothLERequestProxy.userSetDaFitAction(daFitData);
				}else
					BluetoothLERequestProxy.userSetClock(
							userExtendOpen(setting.getHasAlarmClock()),
							setting.getTimeAlarmClock(), bleCallback);
			} else
				tipSetToWatchFail();
		}
		
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasAlarmClock());
			switchlayout_day_alarm.setChecked(isOn);	
			// The row's value text is the raw stored alarm time.
			switchlayout_day_alarm.setTextValue(setting.getTimeAlarmClock());
		}

		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasAlarmClock());
			switchlayout_day_alarm.initTitleAndToggle(getString(R.string.set_alarm), setting.getTimeAlarmClock(), isOn);
		}
	}

	/**
	 * Birthday row. timeBirthdayClock is handled as "MM/DD HH:MM": split on a space, then "/" for
	 * month and day and ":" for the time. The date and time pickers each rewrite only their own
	 * half.
	 */
	private class BirthdayAlertSetting implements Settingable {
		private SwitchLayout switchlayout_birthday_alarm;
		private TextView btnBirthdayAlertDay;
		private TextView btnBirthdayAlertTime;
		private WheelDatePickerDialog datePickerDialog;
		private WheelTimePickerDialog timePickerDialog;
		private OnClickListener btnBirthdayAlertDayClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, "05/17 08:00" gives month "05" and day "17" for the date picker.
				String time = setting.getTimeBirthdayClock();
				String[] times = time.split(" ");
				time = times[0];
				String month = time.split("/")[0];
				String day = time.split("/")[1];
				datePickerDialog.setValue(Integer.parseInt(month), Integer.parseInt(day)).show();
			}
		};
		private OnClickListener btnBirthdayAlertTimeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = setting.getTimeBirthdayClock();
				String[] times = time.split(" ");
				time = times[1];
				int hour = Integer.parseInt(time.split(":")[0]);
				int minute = Integer.parseInt(time.split(":")[1]);
				timePickerDialog.setValue(hour, minute).show();
			}
		};

		private BirthdayAlertSetting() {
			switchlayout_birthday_alarm = (SwitchLayout) findViewById(R.id.switchlayout_birthday_alarm);
			switchlayout_birthday_alarm.setOnSwitchClickListener(new OnSwitchClickListener() {
				
				@Override
				public void onSwitch(SwitchView switchView, boolean isOpen) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						switchlayout_birthday_alarm.process(true);
						String newValue = userExtendOpen(setting.getHasBirthdayClock()) ? "0" : "1";
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "hasBirthdayClock", newValue, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages,Boolean t) {
								switchlayout_birthday_alarm.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									setBirthday();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								reflash();
							}
						});
					
					}
				}
			});
			btnBirthdayAlertDay = (TextView) findViewById(R.id.fragment_personal_remind_btn_birthday_alert_day);
			btnBirthdayAlertDay.setOnClickListener(btnBirthdayAlertDayClick);
			btnBirthdayAlertTime = (TextView) findViewById(R.id.fragment_personal_remind_btn_birthday_alert_time);
			btnBirthdayAlertTime.setOnClickListener(btnBirthdayAlertTimeClick);
			datePickerDialog = new WheelDatePickerDialog(context).setListener(new WheelDatePickerDialogListener(){
				@Override
				public void OnSelected(int month, int day) {
					if(ToastUtil.isNotHasNetWorkTips(context)){
						reflash();
					}else{
						// The time half of the stored value is kept; only the month and day are
						// replaced with the picked values.
						String time = setting.getTimeBirthdayClock();
						String[] times = time.split(" ");
						switchlayout_birthday_alarm.process(true);
						String toMod = StringUtils.fillLeftZeroString(month) 
								+ "/" + StringUtils.fillLeftZeroString(day) + " " + times[1];
						InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "timeBirthdayClock", toMod, new OnRequestListener<Boolean>() {
							
							@Override
							public void onResult(int errorCode, String messages, Boolean t) {
								switchlayout_birthday_alarm.process(false);
								if(errorCode == 0){
									tipSetSuccess();
									setBirthday();
								}else
									ToastUtil.showFailToast(PersonalRemindActivity.this);
								reflash();
							}
						});
					}
				}
				@Override
				public void OnCancel() {
				}
			});
			timePickerDialog = new WheelTimePickerDialog(context).setListener(new WheelTimePickerDialogListener() {
						@Override
						public void OnSelected(int hour, int minute) {
							if(ToastUtil.isNotHasNetWorkTips(context)){
								reflash();
							}else{
								String time = setting.getTimeBirthdayClock();
								String[] times = time.split(" ");
								switchlayout_birthday_alarm.process(true);
								// The date half is kept and the time half is rebuilt from the
								// picked hour and minute.
								String toModString = times[0] + " "
										+ DateUtils.minutesToHHMM(hour * 60 + minute);
								InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "timeBirthdayClock", toModString,new OnRequestListener<Boolean>() {

									@Override
									public void onResult(int errorCode,String messages, Boolean t) {
										switchlayout_birthday_alarm.process(false);
										if (errorCode == 0) {
											tipSetSuccess();
											setBirthday();
										} else
											ToastUtil.showFailToast(PersonalRemindActivity.this);
										reflash();
									}
								});
							}
						}

						@Override
						public void OnCancel() {}});
		}
		
		@Override
		public void show(boolean isShow) {
			switchlayout_birthday_alarm.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasBirthdayClock());
			switchlayout_birthday_alarm.setChecked(isOn);
			String time = setting.getTimeBirthdayClock();
			String[] times = time.split(" ");
			time = times[0];
			String month = time.split("/")[0];
			String day = time.split("/")[1];
			// The day button shows the month, a month label, the day and a day label, using the
			// numbers as stored.
			btnBirthdayAlertDay.setText(month + getString(R.string.month) + day + getString(R.string.day));
			btnBirthdayAlertTime.setText(times[1]);
			
		}
		
		/**
		 * Writes only when the device is unknown or not DaFit; for a DaFit watch with a writable
		 * channel, nothing is sent and no toast appears. The value is reshaped, for example "05/17
		 * 08:00" becomes "05:17:08:00".
		 */
		private void setBirthday() {
			if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
				if(curDevice == null || !WatchUtils.isDaFit(curDevice)){
					String month_day_time = setting.getTimeBirthdayClock().replace("/", ":").replace(" ", ":");
					BluetoothLERequestProxy.userSetBirthdayClock(userExtendOpen(setting.getHasBirthdayClock()), 
							month_day_time, bleCallback);
				}
			} else
				tipSetToWatchFail();
		}
		
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasBirthdayClock());
			switchlayout_birthday_alarm.initTitleAndToggle(getString(R.string.set_birth), isOn);
			String time = setting.getTimeBirthdayClock();
			String[] times = time.split(" ");
			time = times[0];
			String month = time.split("/")[0];
			String day = time.split("/")[1];
			btnBirthdayAlertDay.setText(month + getString(R.string.month) + day + getString(R.string.day));
			btnBirthdayAlertTime.setText(times[1]);
		}
	}

	/**
	 * Hourly chime row. It saves hasHourRemind and then sends the flag with userOpenGiveTime.
	 */
	private class OClockAlertSetting implements Settingable {
		private SwitchLayout switchlayout_oclock_alert;

		private OClockAlertSetting() {
			switchlayout_oclock_alert = (SwitchLayout) findViewById(R.id.switchlayout_oclock_alert);
			switchlayout_oclock_alert.setOnSwitchClickListener(new OnSwitchClickListener() {
						@Override
						public void onSwitch(SwitchView switchView, boolean isOn) {
							if(ToastUtil.isNotHasNetWorkTips(context)){
								reflash();
							}else{
								switchlayout_oclock_alert.process(true);
								String newValue = userExtendOpen(setting.getHasHourRemind()) ? "0" : "1";
								InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, 
										"hasHourRemind", newValue, new OnRequestListener<Boolean>() {
											
											@Override
											public void onResult(int errorCode, String messages, Boolean t) {
												switchlayout_oclock_alert.process(false);
												if (errorCode == 0) {
													tipSetSuccess();
													setOClock();
												} else
													ToastUtil.showFailToast(PersonalRemindActivity.this);
												reflash();
											}
										});
							
							}
						}
					});
		}

		/**
		 * The same writable-channel check as the other rows; without it the row shows the
		 * not-synced toast.
		 */
		private void setOClock() {
			if (BLEManagerProxy.getInstance().isChannelWriteEnable())
				BluetoothLERequestProxy.userOpenGiveTime(userExtendOpen(setting.getHasHourRemind()), bleCallback);
			else
				tipSetToWatchFail();
		}
		@Override
		public void show(boolean isShow) {
			switchlayout_oclock_alert.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasHourRemind());
			switchlayout_oclock_alert.setChecked(isOn);
			
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasHourRemind());
			switchlayout_oclock_alert.initTitleAndToggle(getString(R.string.set_hour_remind), isOn);
		}
	}

	/**
	 * 24-hour format row. It is stored only in ShareData, so it needs no network check or server
	 * call and uses the switch's isOn directly.
	 */
	private class TimeFormatSetter implements Settingable {
		private SwitchLayout switchlayout_timer_format;

		private TimeFormatSetter() {
			switchlayout_timer_format = (SwitchLayout) findViewById(R.id.switchlayout_timer_format);
			switchlayout_timer_format.setOnSwitchClickListener(new OnSwitchClickListener() {
				@Override
				public void onSwitch(SwitchView switchView, boolean isOn) {
					// The preference is saved before setTime runs, because both watch paths read
					// it back.
					ShareData.setIs24TimeFormat(PersonalRemindActivity.this, isOn);
					setTime();
					reflash();
				}
			});
		}

		@Override
		public void onInitSetting() {
			switchlayout_timer_format.initTitleAndToggle(getString(R.string.set_is_24timeformat),
					ShareData.is24TimeFormat(PersonalRemindActivity.this));
		}
		@Override
		public void reflash() {
			switchlayout_timer_format.setChecked(ShareData.is24TimeFormat(PersonalRemindActivity.this));
		}
		@Override
		public void show(boolean isShow) {
			switchlayout_timer_format.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
		
		/**
		 * DaFit watches get the format flag explicitly. Other watches get a userSetTime call with
		 * only the callback, so whatever format it sends comes from outside this class.
		 */
		private void setTime() {
				if (BLEManagerProxy.getInstance().isChannelWriteEnable()){
					if(curDevice != null && WatchUtils.isDaFit(curDevice)){
						DaFitData daFitData = new DaFitData();
						daFitData.setOperation("open_24_time_formate");
						daFitData.setIs24On(ShareData.is24TimeFormat(PersonalRemindActivity.this));
						BluetoothLERequestProxy.userSetDaFitAction(daFitData);
					}else
						BluetoothLERequestProxy.userSetTime(bleCallback);
				}else
					tipSetToWatchFail();
		}
	}

	/**
	 * Automatic heart-rate row. Unlike the other server-backed rows, its switch goes straight to
	 * modUserExtendField with no network check or busy marker.
	 */
	private class AutomaticallyMeasureHrSetting implements Settingable {
		private TwoLineSwitchView switchlayout_hr_control;

		private AutomaticallyMeasureHrSetting() {
			switchlayout_hr_control = (TwoLineSwitchView) findViewById(R.id.switchlayout_hr_control);
			switchlayout_hr_control.setOnSwitchClickListener(new OnSwitchClickListener() {
						@Override
						public void onSwitch(SwitchView switchView, boolean isOn) {
							// Inverts the stored flag, as the other toggles do.
							String newValue = userExtendOpen(setting.getHasMeasureHeart()) ? "0" : "1";
							InterfaceFactory.modUserExtendField(PersonalRemindActivity.this, "hasMeasureHeart", newValue,
									new OnRequestListener<Boolean>() {
										@Override
										public void onResult(int errorCode,String messages, Boolean t) {
											if (errorCode == 0) {
												tipSetSuccess();
												setMeasureHeart();
												
											} else
												ToastUtil.showFailToast(PersonalRemindActivity.this);
											reflash();
										}
									});
						}
					});
		}
	
		/**
		 * Chooses the watch command by device type. 917 watches get
		 * userSetHeartMonitorAutoTimeAndStep with fixed arguments true and 15 around the 1/0 flag.
		 * DaFit watches get a DaFitData action with the flag in its time field. Others get
		 * userSetHeartMonitorAutoTime with the flag.
		 */
		private void setMeasureHeart() {
			if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
				if (WatchUtils.is917(deviceType)) {
					BluetoothLERequestProxy.userSetHeartMonitorAutoTimeAndStep(
							true,userExtendOpen(setting.getHasMeasureHeart()) ? 1 : 0,
							15, bleCallback);
				} else {
					if(curDevice != null && WatchUtils.isDaFit(curDevice)){
						DaFitData daFitData = new DaFitData();
						daFitData.setOperation("auto_measure_heart");
						daFitData.setTime( userExtendOpen(setting.getHasMeasureHeart()) ? 1 : 0);
						daFitData.setDeviceType(deviceType);
						BluetoothLERequestProxy.userSetDaFitAction(daFitData);
					}else
					BluetoothLERequestProxy.userSetHeartMonitorAutoTime(
							userExtendOpen(setting.getHasMeasureHeart()) ? 1 : 0,bleCallback);
				}
			} else
				tipSetToWatchFail();
		}

	
		@Override
		public void reflash() {
			boolean isOn = userExtendOpen(setting.getHasMeasureHeart());
			switchlayout_hr_control.setChecked(isOn);
		}
		@Override
		public void onInitSetting() {
			boolean isOn = userExtendOpen(setting.getHasMeasureHeart());
			// This row uses a two-line view, so it binds a subtitle tip as well as the title.
			switchlayout_hr_control.initTitleAndToggle(getString(R.string.str_auto_hr), getString(R.string.str_auto_hr_tip), isOn);
		}
		
		@Override
		public void show(boolean isShow) {
			switchlayout_hr_control.setVisibility(isShow?View.VISIBLE:View.GONE);
			
		}
	}
	//扫描本地音乐,完成后通知刷新列表
	Runnable scanMusicRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on mSearchMusicHandler's thread after the 200 ms delay. addAll appends, so the
			// list holds only this scan's songs because showSearchDialog cleared it beforehand.
			ScanMusicUtils scanMusic = new ScanMusicUtils(context);
			list.addAll(scanMusic.Scan());
			message = mSearchMusicHandler.obtainMessage();
			message.what = MSC_SEARCH_MUSIC;
			mSearchMusicHandler.sendMessage(message);
		}
	};
	
}

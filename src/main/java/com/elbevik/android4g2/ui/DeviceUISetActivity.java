/*
 * Lets the user choose which display items a connected watch shows, or set its screen brightness,
 * depending on the watch type. Choices are saved to ShareData right away, while sending them over
 * Bluetooth is delayed 1.5 seconds through a handler so that quick repeated taps or slider moves
 * produce only the last send. The item list is only filled after the device listener reports a
 * successful connection; a failed connection cancels pending sends and closes the screen.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.ToastUtil;

public class DeviceUISetActivity extends ActivityBase {
	private ListView listview;
	/**
	 * Row labels, null until the first successful connect; the adapter is only created after this
	 * is set.
	 */
	private String[] array;
	private ItemAdapter adapter;
	private SeekBar light_seekbar;
	private View parent_light_seekbar;
	private BluetoothDeviceSearchResult currDevice;
	private LoginEntity mLoginEntity;
	/**
	 * Message 0 sends the selected items, message 1 sends the brightness carried in arg1.
	 */
	private Handler mSendBleHandler;

	/**
	 * Selected row positions as digit characters, e.g. "013" means rows 0, 1 and 3 are selected.
	 */
	private String storeUISet;
	private OnRequestListener<LoginEntity> loginEntityListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int state, String msg, LoginEntity loginEntity) {
			if (state == 0) {
				// Only a successful login result is kept; getWatchEntity returns null until one
				// arrives.
				mLoginEntity = loginEntity;
			}
		}
	};

	private OnDeviceConnectListener deviceListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			currDevice = device;
			// On success the labels are chosen by whether the matching watch uses the C-series UI
			// set, falling back to the other set when no watch matches.
			if (state == 0) {
				WatchEntity watchEntity = getWatchEntity();
				array = (watchEntity != null && watchEntity.isCseriesForUISetting()) ? getResources().getStringArray(R.array.c_array_device_ui)
						: getResources().getStringArray(R.array.s_array_device_ui);
				adapter = new ItemAdapter();
				listview.setAdapter(adapter);
				// Weather-capable devices get the item list and E1HR devices the brightness
				// slider; any other device type keeps the layout's default visibility.
				if (WatchUtils.supportWeather(currDevice.getRealType())) {
					listview.setVisibility(View.VISIBLE);
					parent_light_seekbar.setVisibility(View.GONE);
				} else if (WatchUtils.isE1HR(currDevice.getRealType())) {
					listview.setVisibility(View.GONE);
					parent_light_seekbar.setVisibility(View.VISIBLE);
				}
			} else {
				// Pending sends are dropped before closing so no Bluetooth write fires for a lost
				// device.
				mSendBleHandler.removeMessages(0);
				mSendBleHandler.removeMessages(1);
				finish();
			}
		}
	};

	/**
	 * Finds the account watch whose type and UUID match the connected device; null when either the
	 * login data or the device is still unknown.
	 */
	private WatchEntity getWatchEntity() {
		WatchEntity currWatch = null;
		if (mLoginEntity != null && currDevice != null) {
			WatchEntity[] watchs = mLoginEntity.getWatch();
			if (watchs != null) {
				for (WatchEntity watch : watchs) {
					if (currDevice.compare(watch.getType(), watch.getUuid())) {
						currWatch = watch;
						break;
					}
				}
			}
		}
		return currWatch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ui);
		parent_light_seekbar = findViewById(R.id.parent_light_seekbar);
		listview = (ListView) findViewById(R.id.listview);
		light_seekbar = (SeekBar) findViewById(R.id.light_seekbar);
		// Brightness runs 0 to 255, starting from the saved value.
		light_seekbar.setMax(255);
		int progress = ShareData.getDeviceUILightSet(this);
		light_seekbar.setProgress(progress);
		storeUISet = ShareData.getDeviceUISet(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String oldstoreUISet = storeUISet;
				// Toggles the tapped row: with "013", tapping row 1 gives "03" and tapping row 2
				// gives "0132".
				if (storeUISet.indexOf("" + position) != -1) {
					storeUISet = storeUISet.replace("" + position, "");
				} else {
					storeUISet = storeUISet + position;
				}
				// The last selected item cannot be cleared; the old set is restored and a tip is
				// shown instead of saving.
				if (storeUISet.length() == 0) {
					storeUISet = oldstoreUISet;
					ToastUtil.showToastRes(DeviceUISetActivity.this, R.string.tips_ui_set_last);
				} else {
					// Restarting the 1.5 s delay means only the last tap in a burst is sent.
					mSendBleHandler.removeMessages(0);
					ShareData.setDeviceUISet(DeviceUISetActivity.this, storeUISet);
					adapter.notifyDataSetChanged();
					mSendBleHandler.sendEmptyMessageDelayed(0, 1500);
				}
			}
		});

		light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are saved and sent, so the setProgress in onCreate triggers
				// nothing.
				if (fromUser) {
					mSendBleHandler.removeMessages(1);
					Message msg = mSendBleHandler.obtainMessage(1, progress, 0);
					mSendBleHandler.sendMessageDelayed(msg, 1500);
					ShareData.setDeviceUILightSet(DeviceUISetActivity.this, progress);
				}
			}
		});
		mSendBleHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					StringBuffer stringBuffer  = new StringBuffer();
					// Builds a fixed-width text with one slot per letter: selected positions keep
					// their letter, others become a space, so "02" gives "A C" followed by seven
					// spaces.
					for(int i = 0 ; i < allDeviceText.length(); i++){
						if (storeUISet.indexOf("" + i) != -1) {
							stringBuffer.append("" +allDeviceText.charAt(i));
						}else{
							stringBuffer.append(" ");
						}
					}
					String text = stringBuffer.toString();
					BluetoothLERequestProxy.userC1DeviceUISet(text,new OnBleRequestCallback<Boolean>() {
						@Override
						public void onCallback(int status, Boolean result) {
							if (status == 0 && result != null && result) {
								tipWatchSetSuccess();
							} else {
								tipUnSyncToWatch();
							}
						}
					});
				} else if (msg.what == 1) {
					int brightness = msg.arg1;
					BluetoothLERequestProxy.userC1DeviceUILightSet(brightness,new OnBleRequestCallback<Boolean>() {
						@Override
						public void onCallback(int status, Boolean result) {
							if (status == 0 && result != null && result) {
								tipWatchSetSuccess();
							} else {
								tipUnSyncToWatch();
							}
						}
					});
				}
			};
		};
		// Registered last so the handler already exists when onConnect may use it.
		InterfaceFactory.regLoginEntityListener(this, loginEntityListener);
		BLEManagerProxy.getInstance().registerGlobalListener(deviceListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The BLE listener is global and would otherwise keep calling into this finished screen.
		BLEManagerProxy.getInstance().removeGlobalListener(deviceListener);
	}

	private void tipWatchSetSuccess() {
		ToastUtil.showToast(context, R.drawable.icon_set_success, R.string.tips_setted);
	}

	private void tipUnSyncToWatch() {
		ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_set_sync_watch_faild);
	}

	/**
	 * One row per label, with a check mark shown when the row's digit is in storeUISet.
	 */
	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call rather than reusing convertView.
			View view = LayoutInflater.from(DeviceUISetActivity.this).inflate(R.layout.layout_item_device_ui, null);
			TextView textView = (TextView) view.findViewById(R.id.item_tv);
			View iv_select = view.findViewById(R.id.iv_select);
			textView.setText(array[position]);
			iv_select.setVisibility((storeUISet.indexOf("" + position) != -1) ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}

	/**
	 * Row position i selects the letter at index i when message 0 builds the text sent to the
	 * watch.
	 */
	private String allDeviceText = "ABCDEFGHIJ";
}

package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.ota.OTAHelper;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.ToastUtil;

public class SystemSettingActivity extends ActivityBase  implements View.OnClickListener,OnDeviceConnectListener{
	private View layout_ota;
	private View layout_reset;
	private LoginEntity mLoginEntity;
	private ShowMsgDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		layout_ota = findViewById(R.id.layout_ota);
		layout_reset = findViewById(R.id.layout_reset);
		layout_ota.setOnClickListener(this);
		layout_reset.setOnClickListener(this);
		InterfaceFactory.regLoginEntityListener(this, loginEntityOnRequestListener);
		BLEManagerProxy.getInstance().registerGlobalListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InterfaceFactory.removeLoginEntityListener(loginEntityOnRequestListener);
		BLEManagerProxy.getInstance().removeGlobalListener(this);
	}
	private OnRequestListener<LoginEntity> loginEntityOnRequestListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int state, String msg, LoginEntity data) {
			SystemSettingActivity.this.mLoginEntity = data;
		}
	};
	
	@Override
	public void onClick(View v) {
		// Every action on this screen, OTA and reset alike, needs a writable BLE channel. Without
		// one, only the "unconnected" toast is shown.
		if (!BLEManagerProxy.getInstance().isChannelWriteEnable()) {
			Toast.makeText(this, R.string.tips_unconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.layout_ota:
			checkOTA();
			break;
		case R.id.layout_reset:
			dialog = new ShowMsgDialog(this);
			dialog.setMsgDialogTitle(getResources().getString(R.string.reset_device));
			dialog.setMsgText(getString(R.string.text_device_reset));
			dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
				@Override
				public void onEnsure() {
					performResetDevice();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}
	
	private void performResetDevice(){
		showProgressDialog();
		BluetoothLERequestProxy.resetDevice(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int state, Boolean data) {
				dismissProgressDialog();
				// Only state 0 counts as a successful reset. The Boolean result is ignored.
				ToastUtil.showToastRes(SystemSettingActivity.this, state==0?R.string.text_device_reseted:R.string.text_device_reset_failed);
			}
		});
	}
	public static void show(Context context){
		Intent intent = new Intent(context, SystemSettingActivity.class);
		context.startActivity(intent);
	}
	private BluetoothDeviceSearchResult currDevice;
	private void checkOTA(){
		// currDevice is set only by onConnect, so OTA reports an unknown device until a connect
		// event has arrived.
		if(currDevice == null){
			ToastUtil.showToastRes(this, R.string.unknown_device);
		}else{
			OTAHelper.getInstance().initOTAHelper(this, currDevice);
			OTAHelper.getInstance().startCheck();
		}
	}
	@Override
	public void onConnect(int state, BluetoothDeviceSearchResult device) {
		// The device is stored whatever the state, so a later OTA check uses the last reported
		// device even after a non-zero state.
		this.currDevice = device;
		// State 0 shows the reset row only for watch types that support reset. Any other state
		// hides it and closes an open reset dialog, so a reset can't be confirmed after the link
		// changes.
		if(state == 0){
			layout_reset.setVisibility(WatchUtils.supportReset(device.getRealType()) ? View.VISIBLE : View.GONE);
		}else{
			if (dialog != null) {
				dialog.dismiss();
			}
			layout_reset.setVisibility(View.GONE);
		}
	}
}

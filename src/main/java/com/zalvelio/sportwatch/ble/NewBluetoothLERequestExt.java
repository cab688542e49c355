/*
 * Static helpers for watches that use the E2 protobuf protocol. Time setting shows a toast on
 * success; the user-info write goes ahead only when the connected device uses E2. Remind and
 * sport-plan jobs go to the HttpEnvironment pool and return true at once.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewUserInfoSetAction;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserInfoEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 新系统的通用请求
 *
 */
public class NewBluetoothLERequestExt {

	/**
	 * 同步时间，成功后提示
	 */
	protected static void syncProtoBufTime() {
		BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				// Only status 0 shows the toast; a failure shows nothing.
				if(status == 0){
					ToastUtil.showToastRes(AppStudio.getInstance(), R.string.set_time_success);
				}
			}
		});
	}
	
	/**
	 * 新系统，设置个人信息
	 * 
	 * @param userInfoEntity
	 * @param callback
	 * @return 是否已写入手表
	 */
	protected static boolean syncUserInfoSet(UserInfoEntity userInfoEntity, OnBleRequestCallback<Boolean> callback) {
		BluetoothDeviceSearchResult result = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// With no connected device or a non-E2 device, the callback gets -1 and false at once and
		// nothing is written.
		if (result == null || !result.isE2Protocol()) {
			callback.onCallback(-1, false);
			return false;
		}

		NewUserInfoSetAction action = NewUserInfoSetAction.newInstance(userInfoEntity);
		action.setOnBleRequestCallback(callback);
		// The return value is BLEManager's answer to the write; the watch's reply comes later
		// through the callback.
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 设置手表提醒信息
	 * 
	 * @param loginEntity
	 * @param listener
	 * @return 总是 true
	 */
	protected static boolean syncPersonRemind(LoginEntity loginEntity, final OnBleProgressListener listener) {
		// The runnable runs later on the pool, so true means only that it was handed over;
		// progress goes to listener.
		HttpEnvironment.getInstance().submit(new NewPersonRemindRunnable(loginEntity, listener));
		return true;
	}
	
	/**
	 * 同步以e2协议的运动计划
	 * 
	 * @param loginEntity
	 * @param listener
	 * @return 总是 true
	 */
	protected static boolean syncProtoBufProtocolSportPlan(LoginEntity loginEntity, final OnBleProgressListener listener) {
		// Same pattern as syncPersonRemind: the sport-plan job runs later and its progress goes to
		// listener.
		HttpEnvironment.getInstance().submit(new SportPlanRunnable(loginEntity, listener));
		return true;

	}
}

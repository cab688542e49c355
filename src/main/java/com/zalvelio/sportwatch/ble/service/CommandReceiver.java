package com.zalvelio.sportwatch.ble.service;

import android.content.Context;
import android.content.Intent;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;

/**
 * The broadcasts the watch service sends to the screens (received by BLEManagerProxy and the
 * find-phone, camera and running managers), each limited to this app.
 */
public class CommandReceiver {

	private static void send(Intent intent) {
		Context context = BLEManager.getApplication();
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void sendBlutoothConnectState(boolean isConnect, BluetoothDeviceSearchResult result) {
		Intent intent = new Intent(RequestConstant.ACTION_COMMAND_BLE_STATE);
		intent.putExtra("ble_state_key", "isconnet");
		intent.putExtra("result", isConnect);
		intent.putExtra("BLE_DEVICE", result);
		send(intent);
	}

	public static void sendBlutoothConnectAndSyncState(boolean isConnect, boolean isSyncing,
			BluetoothDeviceSearchResult result) {
		Intent intent = new Intent(RequestConstant.ACTION_COMMAND_BLE_STATE);
		intent.putExtra("ble_state_key", "allstate");
		intent.putExtra("isconnet", isConnect);
		intent.putExtra("issyncing", isSyncing);
		intent.putExtra("BLE_DEVICE", result);
		send(intent);
	}

	/** The watch type goes to the screens only when there is one. */
	public static void sendWatchTypeHolder(WatchTypeHolder holder) {
		if (holder != null) {
			sendBroadcastWatchTypeHolder(holder);
		}
	}

	public static void sendBroadcastWatchTypeHolder(WatchTypeHolder holder) {
		Intent intent = new Intent(RequestConstant.ACTION_COMMAND_WATCHTYPE);
		intent.putExtra("type_Parcel", holder);
		send(intent);
	}

	public static void sendBroadcastOpenBluetooth() {
		sendServiceRequest("open_bluetooth");
	}

	public static void sendBroadcastSetS3Pointer() {
		sendServiceRequest("set_s3_pointer");
	}

	private static void sendServiceRequest(String key) {
		Intent intent = new Intent(RequestConstant.ACTION_COMMAND_SERVICE_REQUEST);
		intent.putExtra("service_request_key", key);
		send(intent);
	}

	public static void sendFindPhone() {
		send(new Intent(RequestConstant.ACTION_FIND_PHONE));
	}

	public static void sendCamera() {
		send(new Intent(RequestConstant.ACTION_CAMERA));
	}

	public static void sendStartRunning() {
		send(new Intent(RequestConstant.ACTION_RUNNING_START));
	}

	public static void sendEndRunning() {
		send(new Intent(RequestConstant.ACTION_RUNNING_END));
	}

	/** The answer to one ACTION_COMMAND request; result extras are added by the caller. */
	public static void sendCallback(Intent result) {
		result.setAction(RequestConstant.ACTION_COMMAND_CALLBACK);
		send(result);
	}
}

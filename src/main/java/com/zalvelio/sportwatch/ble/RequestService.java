package com.zalvelio.sportwatch.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.ANCSEntity;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.UserInfoEntity;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out one watch request that a screen sent (BaseBleAction: request_key with its
 * parameters in type_String, type_String1, type_int, type_int1, type_int2, type_boolean,
 * type_float, type_Parcel, type_Parcel1, type_Serializable) and broadcasts the answer
 * (request_key, callback_status 0 or -1, the result in type_boolean, type_int, type_String or
 * type_Parcel, and gps_status when a sport setting failed because the watch's GPS is on).
 */
public class RequestService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("request_key") != null) {
			handle(intent);
		}
		return START_NOT_STICKY;
	}

	private void handle(Intent in) {
		final String key = in.getStringExtra("request_key");
		String s = in.getStringExtra("type_String");
		String s1 = in.getStringExtra("type_String1");
		int i0 = in.getIntExtra("type_int", 0);
		int i1 = in.getIntExtra("type_int1", 0);
		int i2 = in.getIntExtra("type_int2", 0);
		boolean b = in.getBooleanExtra("type_boolean", false);
		float f = in.getFloatExtra("type_float", 0f);
		Parcelable p = in.getParcelableExtra("type_Parcel");
		Parcelable p1 = in.getParcelableExtra("type_Parcel1");
		OnBleRequestCallback<Boolean> plainReply = booleanReply(key, false);
		OnBleRequestCallback<Boolean> sportReply = booleanReply(key, true);
		boolean sent;
		switch (key) {
		case "sendMatchCode":
			sent = BluetoothLERequest.sendMatchCode(stringReply(key));
			break;
		case "clearMatchCode":
			sent = BluetoothLERequest.clearMatchCode(stringReply(key));
			break;
		case "getDeviceTypeCode":
			sent = BluetoothLERequest.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {
				@Override
				public void onCallback(int status, WatchTypeHolder t) {
					reply(key, status, "type_Parcel", t);
				}
			});
			break;
		case "getGpsOpenState":
			sent = BluetoothLERequest.getGpsOpenState(plainReply);
			break;
		case "newPhoneInfo":
			sent = BluetoothLERequest.newPhoneInfo(plainReply);
			break;
		case "userSetWeight":
			sent = BluetoothLERequest.userSetWeight(i0, plainReply);
			break;
		case "userSetAge":
			sent = BluetoothLERequest.userSetAge(i0, plainReply);
			break;
		case "userSetHeight":
			sent = BluetoothLERequest.userSetHeight(i0, plainReply);
			break;
		case "userSetStepLen":
			sent = BluetoothLERequest.userSetStepLen(i0, plainReply);
			break;
		case "userSetSex":
			sent = BluetoothLERequest.userSetSex(b, plainReply);
			break;
		case "userSetHeartMonitorAutoTime":
			sent = BluetoothLERequest.userSetHeartMonitorAutoTime(i0, plainReply);
			break;
		case "userSetHeartMonitorAutoTimeAndStep":
			sent = BluetoothLERequest.userSetHeartMonitorAutoTimeAndStep(b, i0, i1, plainReply);
			break;
		case "userSetDaFitHeartMonitorAutoTime": {
			BluetoothleConnector connector = BLEManager.getInstance().getBluetoothleConnector();
			Object data = p != null ? p : in.getSerializableExtra("type_Serializable");
			sent = connector != null && data instanceof DaFitData;
			if (sent) {
				BluetoothLERequest.controlDaFitDevice((DaFitData) data, connector.getCRPBleConnection());
				reply(key, 0, "type_boolean", true);
			}
			break;
		}
		case "userSet1KMRemind":
			sent = BluetoothLERequest.userSet1KMRemind(b, sportReply);
			break;
		case "userSetAltitute":
			sent = BluetoothLERequest.userSetAltitute(i0, sportReply);
			break;
		case "userSetAutoKMCheckin":
			sent = BluetoothLERequest.userSetAutoKMCheckin(b, f, sportReply);
			break;
		case "setSportTime":
			sent = BluetoothLERequest.setSportTime(b, s, sportReply);
			break;
		case "setSportTarget":
			sent = BluetoothLERequest.setSportTarget(b, s, i0, sportReply);
			break;
		case "setE2SportTarget":
			sent = BluetoothLERequest.setE2SportTarget(b, i0, i1, plainReply);
			break;
		case "userSetSpeed":
			sent = BluetoothLERequest.userSetSpeed(b, i0, i1, sportReply);
			break;
		case "userSetHRWarning":
			sent = BluetoothLERequest.userSetHRWarning(b, i0, i1, sportReply);
			break;
		case "userSetSportType":
			sent = BluetoothLERequest.userSetSportType(i0, sportReply);
			break;
		case "userSetTime":
			sent = BluetoothLERequest.userSetTime(plainReply);
			break;
		case "userSetClock":
			sent = BluetoothLERequest.userSetClock(b, s, plainReply);
			break;
		case "userSetE2Clock": {
			List<AlarmEntity> alarms = new ArrayList<AlarmEntity>();
			if (p instanceof AlarmEntity) {
				alarms.add((AlarmEntity) p);
			}
			if (p1 instanceof AlarmEntity) {
				alarms.add((AlarmEntity) p1);
			}
			sent = BluetoothLERequest.userSetE2Clock(alarms, plainReply);
			break;
		}
		case "userSetC1DeviceUI":
			sent = BluetoothLERequest.userC1DeviceUISet(s, plainReply);
			break;
		case "userANCSSet":
			sent = p instanceof ANCSEntity && BluetoothLERequest.userANCSSet((ANCSEntity) p, plainReply);
			break;
		case "userC1DeviceUILightSet":
			sent = BluetoothLERequest.userC1DeviceUILightSet(i0, plainReply);
			break;
		case "userSetBirthdayClock":
			sent = BluetoothLERequest.userSetBirthdayClock(b, s, plainReply);
			break;
		case "userOpenGiveTime":
			sent = BluetoothLERequest.userOpenGiveTime(b, plainReply);
			break;
		case "userOpenCall":
			sent = BluetoothLERequest.userOpenCall(b, plainReply);
			break;
		case "resetDevice":
			sent = BluetoothLERequest.resetDevice(plainReply);
			break;
		case "userLostRemind":
			sent = BluetoothLERequest.userLostRemind(b, plainReply);
			break;
		case "setSeatNotify":
			sent = BluetoothLERequest.setSeatNotify(b, s, s1, plainReply);
			break;
		case "readWatchTime":
			sent = BluetoothLERequest.readWatchTime(new OnBleRequestCallback<TimeHolder>() {
				@Override
				public void onCallback(int status, TimeHolder t) {
					reply(key, status, "type_Parcel", t);
				}
			});
			break;
		case "readE1PayBalance":
			sent = BluetoothLERequest.readE1PayBalance(intReply(key));
			break;
		case "readWatchIdName":
			sent = BluetoothLERequest.readWatchIdName(stringReply(key));
			break;
		case "otaVersion":
			sent = BLEManager.getInstance().isChannelWriteEnable();
			if (sent) {
				BLEManager.getInstance().readOTAVersion(stringReply(key));
			}
			break;
		case "STOPSEARCH_AND_CONNECT":
			BLEManager.getInstance().stopSearch();
			BLEManager.getInstance().autoConnect();
			sent = true;
			reply(key, 0, "type_boolean", true);
			break;
		case "STARTSEARCH_AND_CONNECT":
			BLEManager.getInstance().autoConnect();
			sent = true;
			reply(key, 0, "type_boolean", true);
			break;
		case "changeWatchId":
			sent = BluetoothLERequest.changeWatchId(s, plainReply);
			break;
		case "checkS3IsResultState":
			sent = BluetoothLERequest.checkS3IsResultState(plainReply);
			break;
		case "userSetTimeExt":
			sent = BluetoothLERequest.userSetTimeExt(i0, i1, i2, plainReply);
			break;
		case "userWeatherSet": {
			Object entity = in.getSerializableExtra("type_Serializable");
			sent = entity instanceof WeatherEntity && BluetoothLERequest.setWeatherInfo((WeatherEntity) entity, plainReply);
			break;
		}
		case "getECGData":
			sent = BluetoothLERequest.getECGData(new OnBleRequestCallback<ECGData>() {
				@Override
				public void onCallback(int status, ECGData t) {
					reply(key, status, "type_Parcel", t);
				}
			});
			break;
		case "syncNewProtoUserEntity":
			sent = p instanceof UserInfoEntity && NewBluetoothLERequestExt.syncUserInfoSet((UserInfoEntity) p, plainReply);
			break;
		case "syncAgps":
			sent = BLEManager.getInstance().isChannelWriteEnable();
			if (sent) {
				BluetoothLERequestExt.syncAgps(intReply(key));
			}
			break;
		case "userSetIntervalTimer":
			sent = BluetoothLERequest.userSetIntervalTimer(s, plainReply);
			break;
		default:
			sent = false;
			break;
		}
		if (!sent) {
			reply(key, -1, null, null);
		}
	}

	private OnBleRequestCallback<Boolean> booleanReply(final String key, final boolean checkGps) {
		return new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean t) {
				if (status != 0 && checkGps) {
					// A sport setting is refused while the watch records: tell the screen so.
					boolean asked = BluetoothLERequest.getGpsOpenState(new OnBleRequestCallback<Boolean>() {
						@Override
						public void onCallback(int s, Boolean open) {
							Intent intent = new Intent();
							intent.putExtra("request_key", key);
							intent.putExtra("callback_status", -1);
							intent.putExtra("gps_status", s == 0 && open != null && open);
							CommandReceiver.sendCallback(intent);
						}
					});
					if (asked) {
						return;
					}
				}
				reply(key, status, "type_boolean", t != null && t);
			}
		};
	}

	private OnBleRequestCallback<String> stringReply(final String key) {
		return new OnBleRequestCallback<String>() {
			@Override
			public void onCallback(int status, String t) {
				reply(key, status, "type_String", t);
			}
		};
	}

	private OnBleRequestCallback<Integer> intReply(final String key) {
		return new OnBleRequestCallback<Integer>() {
			@Override
			public void onCallback(int status, Integer t) {
				reply(key, status, "type_int", t);
			}
		};
	}

	private static void reply(String key, int status, String name, Object value) {
		Intent intent = new Intent();
		intent.putExtra("request_key", key);
		intent.putExtra("callback_status", status);
		if (value instanceof Boolean) {
			intent.putExtra(name, (Boolean) value);
		} else if (value instanceof Integer) {
			intent.putExtra(name, (Integer) value);
		} else if (value instanceof String) {
			intent.putExtra(name, (String) value);
		} else if (value instanceof Parcelable) {
			intent.putExtra(name, (Parcelable) value);
		}
		CommandReceiver.sendCallback(intent);
	}
}

/*
 * Sends requests to the watch service as named actions and routes each reply Intent back to the
 * callback that made the request. Every request builds an anonymous BaseBleAction that writes its
 * arguments into an Intent in onPrepareParams and decodes the reply in onCallback. The action is
 * stored in the static actionMap under its action key and then posted. When a reply arrives,
 * processCallback finds the pending action by the Intent's "request_key" extra, runs it once and
 * removes it. The public methods are thin wrappers that choose an action key and one of the shared
 * senders.
 */
package com.elbevik.android4g2.service;

import android.content.Intent;
import android.os.Parcelable;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.ANCSEntity;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.UserInfoEntity;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BluetoothLERequestProxy {
	/**
	 * Pending requests keyed by action string. HashMap.put replaces an existing entry, so only one
	 * request per key can wait at a time; a second identical request before the reply takes over
	 * the slot.
	 */
	private static Map<String, BaseBleAction> actionMap = new HashMap<String, BaseBleAction>();
	/**
	 * Replies whose request_key has no pending entry are ignored. The entry is removed after its
	 * callback runs, so a repeated reply for the same key is ignored too.
	 */
	protected static void processCallback(Intent data) {
		String action = data.getStringExtra("request_key");
		if(actionMap.containsKey(action)){
			BaseBleAction base = actionMap.get(action);
			base.onCallback(data);
			actionMap.remove(action);
		}
	}
	private static void sendNoParamsIntegerAction(String action, final OnBleRequestCallback<Integer> callback){
		BaseBleAction base  = new BaseBleAction(action) {
			@Override
			void onPrepareParams(Intent data) {}
			@Override
			void onCallback(Intent data) {
				// Both extras default to -1, so a reply missing either field reports -1 as status
				// or value.
				int retcode = data.getIntExtra("callback_status", -1);
				Integer ret = data.getIntExtra("type_int", -1);
				
				// A null callback is allowed here; the request is still sent and the reply is
				// simply dropped.
				if (callback != null)
					callback.onCallback(retcode, ret);
			}
		};
		// The action is registered before post(), so the map entry already exists when
		// processCallback looks it up.
		actionMap.put(base.getAction(), base);
		base.post();
	}
	private static void sendNoParamsStringAction(String action, final OnBleRequestCallback<String> callback){
		BaseBleAction base  = new BaseBleAction(action) {
			@Override
			void onPrepareParams(Intent data) {}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// getStringExtra returns null when the reply has no "type_String", so callers can
				// receive a null value.
				String ret = data.getStringExtra("type_String");
				callback.onCallback(retcode, ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	private static <T>void sendNoParamsParcelAction(String action, final OnBleRequestCallback<T> callback){
		BaseBleAction base  = new BaseBleAction(action) {
			@Override
			void onPrepareParams(Intent data) {}
			@SuppressWarnings("unchecked")
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// Because of type erasure this cast is not checked at runtime here; a Parcelable
				// of the wrong class only fails where the callback uses it as T.
				T ret =  (T)data.getParcelableExtra("type_Parcel");
				callback.onCallback(retcode, ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	//Passes parameters of different types as intent extras, keyed by their type and position
	private static <T> void sendParamsAction(String action, final OnBleRequestCallback<Boolean> callback, final T...params){
		BaseBleAction base  = new BaseBleAction(action) {
			@Override
			void onPrepareParams(Intent data) {
				// Separate counters give each type its own slot sequence, so the order of
				// arguments of the same type decides which key they land in.
				int stringIndex = 0;
				int intIndex = 0;
				int parcelIndex = 0;
				// The instanceof checks run in this order, so a value that is both Parcelable and
				// Serializable is sent as a Parcel and never reaches the Serializable branch.
				for(T param : params){
					if(param instanceof String){
						String item = (String)param;
						// Only two string slots exist: the first string goes to "type_String", the
						// second to "type_String1", and any further string is counted but not
						// written.
						if(stringIndex == 0)
							data.putExtra("type_String", item);
						else if(stringIndex == 1)
							data.putExtra("type_String1", item);
						stringIndex++;
					}
					else if(param instanceof Boolean){
						Boolean item = (Boolean)param;
						// Booleans have a single key, so if several are passed the last one wins.
						data.putExtra("type_boolean", item);
					}
					else if(param instanceof Integer){
						Integer item = (Integer)param;
						// Up to three ints are kept. For example userSetTimeExt(10, 30, 5) writes
						// type_int=10, type_int1=30, type_int2=5; a fourth int would be dropped.
						if(intIndex == 0)
							data.putExtra("type_int", item);
						else if(intIndex == 1)
							data.putExtra("type_int1", item);
						else if(intIndex == 2)
							data.putExtra("type_int2", item);
						intIndex++;
					}
					else if(param instanceof Parcelable){
						Parcelable item = (Parcelable)param;
						if(parcelIndex == 0)
							data.putExtra("type_Parcel", item);
						else if(parcelIndex == 1)
							data.putExtra("type_Parcel1", item);
						parcelIndex++;
					}
					else if(param instanceof Serializable){
						// Types matching none of the earlier checks, such as Float, fall through
						// to here if they are Serializable; only one value survives under this
						// key.
						Serializable item = (Serializable)param;
						data.putExtra("type_Serializable", item);
					}
				}
			}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// The reply's boolean result defaults to false when absent, so a missing field
				// reads as failure.
				Boolean ret =  data.getBooleanExtra("type_boolean", false);
				if (callback != null)
					callback.onCallback(retcode, ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	/**
	 * Like sendParamsAction, but the reply can signal that the watch's GPS is involved, which is
	 * reported through gpsStatuscallback instead of the normal callback.
	 */
	private static <T> void sendCheckGpsBooleanAction(String action, final OnBleRequestCallback<Boolean> callback,
			final OnGpsStatusListener gpsStatuscallback, final T...params){
		BaseBleAction base  = new BaseBleAction(action) {
			@Override
			void onPrepareParams(Intent data) {
				int intIndex = 0;
				for(T param : params){
					if(param instanceof String){
						String item = (String)param;
						data.putExtra("type_String", item);
					}
					else if(param instanceof Boolean){
						Boolean item = (Boolean)param;
						data.putExtra("type_boolean", item);
					}
					else if(param instanceof Integer){
						Integer item = (Integer)param;
						// The first int goes to "type_int" and every later int to "type_int1",
						// each overwriting the previous one; userSetSpeed(true, 5, 20) writes
						// type_int=5, type_int1=20.
						if(intIndex == 0){
							data.putExtra("type_int", item);
							intIndex++;
						}
						else{
							data.putExtra("type_int1", item);
						}
					}else if(param instanceof Float){
						Float item = (Float)param;
						data.putExtra("type_float", item);
					}
					else if(param instanceof Parcelable){
						Parcelable item = (Parcelable)param;
						data.putExtra("type_Parcel", item);
					}
					else if(param instanceof Serializable){
						Serializable item = (Serializable)param;
						data.putExtra("type_Serializable", item);
					}
				}
			}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// A status of -1 (also the default when the extra is missing) is checked for a GPS
				// condition before being treated as a plain failure.
				if(retcode == -1){
					//gps still needs to be opened
					Boolean gpsStatus =  data.getBooleanExtra("gps_status", false);
					// When gps_status is true only the GPS listener is told and the regular
					// callback is not called, so the caller gets no boolean result for this
					// request.
					if(gpsStatus)
					{
						if(gpsStatuscallback != null)
							gpsStatuscallback.onGpsOpen();
					}
					else
						callback.onCallback(retcode, false);
				}else{
					Boolean ret =  data.getBooleanExtra("type_boolean", false);
					callback.onCallback(retcode, ret);
				}
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	/**
	 * pairing watch
	 * @param callback
	 */
	public static void sendMatchCode(OnBleRequestCallback<String> callback){
		sendNoParamsStringAction("sendMatchCode", callback);
	}
	/**
	 * clear watch paired
	 * @param callback
	 */
	public static void clearMatchCode(OnBleRequestCallback<String> callback){
		sendNoParamsStringAction("clearMatchCode", callback);
	}
	/**
	 * get device type code
	 * returns the value parcel WatchTypeHolder
	 */
	@SuppressWarnings("unchecked")
	public static void getDeviceTypeCode(final OnBleRequestCallback<WatchTypeHolder> callback){
		BaseBleAction base  = new BaseBleAction("getDeviceTypeCode") {
			@Override
			void onPrepareParams(Intent data) {}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// The device type arrives as a WatchTypeHolder Parcelable under "type_Parcel".
				WatchTypeHolder ret =  (WatchTypeHolder)data.getParcelableExtra("type_Parcel");
				callback.onCallback(retcode, ret);
				// The caller's callback runs first; only on status 0 is the type also pushed to
				// BLEManagerProxy, so a failed read never updates it.
				if(retcode == 0)
					BLEManagerProxy.getInstance().notifyDeviceType(ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	/**
	 * check watch's gps 
	 * @param callback
	 */
	public static void getGpsOpenState(OnBleRequestCallback<Boolean> callback){
		// No parameters are sent; the open state comes back in the reply's "type_boolean".
		sendParamsAction("getGpsOpenState", callback);
	}
	public static void newPhoneInfo(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("newPhoneInfo", callback);
	}
	public static void userSetWeight(int weight, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetWeight", callback, weight);
	}
	public static void userSetAge(int age, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetAge", callback, age);
	}
	public static void userSetHeight(int height, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetHeight", callback, height);
	}
	public static void userSetStepLen(int stepLen, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetStepLen", callback, stepLen);
	}
	public static void userSetSex(boolean isMan, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetSex", callback, isMan);
	}
	public static void userSetHeartMonitorAutoTime(int time, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetHeartMonitorAutoTime", callback, time);
	}

	public static void userSetDaFitAction(DaFitData daFitData){
		// Passes a null callback, which sendParamsAction tolerates, and uses an action key that
		// differs from the method name.
		sendParamsAction("userSetDaFitHeartMonitorAutoTime", null, daFitData);
	}

	public static void userSetHeartMonitorAutoTimeAndStep(boolean is917,int time, int stepCount, OnBleRequestCallback<Boolean> callback){
		// Arguments are typed, not positional: time goes to type_int, stepCount to type_int1 and
		// is917 to type_boolean, even though is917 comes first in the signature.
		sendParamsAction("userSetHeartMonitorAutoTimeAndStep", callback, time, stepCount, is917);
	}
	public static void userSet1KMRemind(boolean isRemind, OnBleRequestCallback<Boolean> callback,
			OnGpsStatusListener gpsStatuscallback){
		sendCheckGpsBooleanAction("userSet1KMRemind", callback, gpsStatuscallback, isRemind);
	}
	public static void userSetAltitute(int alit, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		sendCheckGpsBooleanAction("userSetAltitute", callback, gpsStatuscallback,alit);
	}
	public static void userSetAutoKMCheckin(boolean isAutoCheckin, float value, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		// Produces type_boolean=isAutoCheckin and type_float=value.
		sendCheckGpsBooleanAction("userSetAutoKMCheckin", callback, gpsStatuscallback, isAutoCheckin, value);
	}
	/**
	 * Gps Start Sports
	 * @param isOpen true open,false close
	 * @param startTime sport start time
	 * @param callback
	 * @param gpsStatuscallback
	 */
	public static void setSportTime(boolean isOpen,String startTime, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		// Produces type_boolean=isOpen and type_String=startTime.
		sendCheckGpsBooleanAction("setSportTime", callback, gpsStatuscallback, isOpen,startTime);
	}
	/**
	 * Gps Deadline remind
	 * @param isOpen
	 * @param targetInstance
	 * @param sportGoal
	 * @param callback
	 * @param gpsStatuscallback
	 */
	public static void setSportTarget(boolean isOpen,String targetInstance, int sportGoal, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		// Produces type_boolean=isOpen, type_String=targetInstance and type_int=sportGoal.
		sendCheckGpsBooleanAction("setSportTarget", callback, gpsStatuscallback, isOpen, targetInstance, sportGoal);
	}

	public static void setE2SportTarget(boolean isOpen,int targetInstance, int targetStep, OnBleRequestCallback<Boolean> callback){
		// Unlike the other sport targets this goes through sendParamsAction, so there is no GPS
		// handling; targetInstance goes to type_int and targetStep to type_int1.
		sendParamsAction("setE2SportTarget", callback, isOpen, targetInstance, targetStep);
	}

	public static void userSetSpeed(boolean isOpen,int lowSpeed, int highSpeed, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		sendCheckGpsBooleanAction("userSetSpeed", callback, gpsStatuscallback, isOpen, lowSpeed,highSpeed);
	}
	public static void userSetHRWarning(boolean isOpen, int lowHeartRate, int highHeartRate, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		sendCheckGpsBooleanAction("userSetHRWarning", callback, gpsStatuscallback, isOpen, lowHeartRate,highHeartRate);
	}
	public static void userSetSportType(int type, OnBleRequestCallback<Boolean> callback, OnGpsStatusListener gpsStatuscallback){
		sendCheckGpsBooleanAction("userSetSportType", callback, gpsStatuscallback, type);
	}
	public static void userSetTime(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetTime", callback);
	}
	public static void userSetClock(boolean isOpenClock, String clockTime, OnBleRequestCallback<Boolean> callback){
		// Produces type_boolean=isOpenClock and type_String=clockTime.
		sendParamsAction("userSetClock", callback, isOpenClock,clockTime);
	}
	public static void userSetE2Clock(AlarmEntity sportAlarm, AlarmEntity clockAlarm,OnBleRequestCallback<Boolean> callback){
		// The two alarms fill type-ordered slots, so if AlarmEntity is Parcelable sportAlarm
		// becomes "type_Parcel" and clockAlarm "type_Parcel1"; swapping the arguments swaps their
		// meaning.
		sendParamsAction("userSetE2Clock", callback, sportAlarm, clockAlarm);
	}

	public static void userC1DeviceUISet(String text,OnBleRequestCallback<Boolean> callback){
		// Sent under the action key "userSetC1DeviceUI", not the method's name.
		sendParamsAction("userSetC1DeviceUI", callback, text);
	}

	public static void userANCSSet(ANCSEntity ancsEntity,OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userANCSSet", callback,ancsEntity );
	}
	public static void userC1DeviceUILightSet(int num,OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userC1DeviceUILightSet", callback, num);
	}

	public static void userSetBirthdayClock(boolean isOpenClock, String birthdayTime, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userSetBirthdayClock", callback, isOpenClock,birthdayTime);
	}
	public static void userOpenGiveTime(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userOpenGiveTime", callback, isOpen);
	}
	public static void userOpenCall(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userOpenCall", callback, isOpen);
	}
	/**
	 * reset
	 * @param callback
	 */
	public static void resetDevice(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("resetDevice", callback);
	}
	/**
	 * 
	 * @param isOpen true open ,false close
	 * @param callback
	 */
	public static void userLostRemind(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("userLostRemind", callback, isOpen);
	}
	/**
	 * 
	 * @param isOpen  true open ,false close
	 * @param startTime
	 * @param endTime
	 * @param callback
	 */
	public static void setSeatNotify(boolean isOpen, String startTime, String endTime, OnBleRequestCallback<Boolean> callback){
		// Produces type_boolean=isOpen, type_String=startTime and type_String1=endTime.
		sendParamsAction("setSeatNotify",  callback, isOpen,startTime,endTime);
	}
	@SuppressWarnings("unchecked")
	public static void readWatchTime(final OnBleRequestCallback<TimeHolder> callback){
		BaseBleAction base  = new BaseBleAction("readWatchTime") {
			@Override
			void onPrepareParams(Intent data) {}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				TimeHolder ret =  (TimeHolder)data.getParcelableExtra("type_Parcel");
				callback.onCallback(retcode, ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	public static void readE1PayBalance(final OnBleRequestCallback<Integer> callback){
		BaseBleAction base  = new BaseBleAction("readE1PayBalance") {
			@Override
			void onPrepareParams(Intent data) {}
			@Override
			void onCallback(Intent data) {
				int retcode = data.getIntExtra("callback_status", -1);
				// Unlike the shared integer sender, a missing balance defaults to 0, not -1.
				int ret =  data.getIntExtra("type_int", 0);
				callback.onCallback(retcode, ret);
			}
		};
		actionMap.put(base.getAction(), base);
		base.post();
	}
	public static void readWatchIdName(OnBleRequestCallback<String> callback){
		sendNoParamsStringAction("readWatchIdName", callback);
	}
	public static void readOTAVersion(OnBleRequestCallback<String> callback){
		// Sent under the action key "otaVersion", not the method's name.
		sendNoParamsStringAction("otaVersion", callback);
	}
	public static void stopSearchAndAutoConnect(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("STOPSEARCH_AND_CONNECT", callback);
	}
	public static void startAutoConnect(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("STARTSEARCH_AND_CONNECT", callback);
	}
	public static void changeWatchId(String watchId, OnBleRequestCallback<Boolean> callback){
		sendParamsAction("changeWatchId", callback, watchId);
	}
	/**
	 * check is result state
	 * @param callback 
	 */
	public static void checkS3IsResultState(OnBleRequestCallback<Boolean> callback){
		sendParamsAction("checkS3IsResultState", callback);
	}
	 public static void userSetTimeExt(int hour, int min, int second, OnBleRequestCallback<Boolean> callback) {
	        sendParamsAction("userSetTimeExt", callback, hour, min, second);
	}
	public static void setWeatherInfo(WeatherEntity entity, OnBleRequestCallback<Boolean> callback) {
		// Sent under the action key "userWeatherSet"; how the entity is stored depends on whether
		// WeatherEntity is Parcelable or Serializable.
		sendParamsAction("userWeatherSet", callback, entity);
	}
	
	public static void getECGData(final OnBleRequestCallback<ECGData> callback) {
		// T is inferred as ECGData from the callback, and the reply's "type_Parcel" is cast to it
		// unchecked.
		sendNoParamsParcelAction("getECGData", callback);
	}
	
	public static void syncNewProtoUserEntity(UserInfoEntity userInfoEntity, final OnBleRequestCallback<Boolean> onBleRequestCallback) {
		sendParamsAction("syncNewProtoUserEntity", onBleRequestCallback, userInfoEntity);
	}
	public static void syncAgps(final OnBleRequestCallback<Integer> callback) {
		// The reply's "type_int" is the result; status and result both default to -1.
		sendNoParamsIntegerAction("syncAgps", callback);
	}
	public static void setIntervalTimer(final OnBleRequestCallback<Boolean> callback , String allIntervalTimerData) {
		sendParamsAction("userSetIntervalTimer", callback, allIntervalTimerData);
	}
	/**
	 * Called only from sendCheckGpsBooleanAction, when the reply has status -1 and gps_status
	 * true.
	 */
	public interface OnGpsStatusListener{
		public void onGpsOpen();
	}
}

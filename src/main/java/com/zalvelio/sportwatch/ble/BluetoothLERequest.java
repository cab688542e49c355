/*
 * Builds one request action per watch operation, attaches the caller's OnBleRequestCallback (and,
 * for multi-packet reads, an OnBleProgressListener), and hands it to the BLEManager singleton's
 * writeToWatch, returning that call's boolean. Many methods first read the current
 * BluetoothDeviceSearchResult from BLEManager. They then pick the protobuf-based action when the
 * device reports the E2 protocol, or an older command-string action otherwise, with further
 * branches on the real device type. The only state used is what BLEManager holds: the search
 * result, the OTA version and the application context. Results arrive later through the callbacks,
 * so the returned boolean only reflects the write call. controlDaFitDevice is the one path that
 * runs its action directly on a supplied connection instead.
 */
package com.zalvelio.sportwatch.ble;

import com.crrepa.ble.conn.CRPBleConnection;
import com.zalvelio.protocbuf.entity.DeviceInfo;
import com.zalvelio.protocbuf.entity.FileCount;
import com.zalvelio.protocbuf.entity.GpsTime;
import com.zalvelio.protocbuf.entity.HrDay;
import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass;
import com.zalvelio.protocbuf.entity.StepDay;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.IDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.activity.GetActivityListAction;
import com.zalvelio.sportwatch.ble.protocol.action.activity.entity.FileActivityItemHolder;
import com.zalvelio.sportwatch.ble.protocol.action.agps.GetAgpsTimeAction;
import com.zalvelio.sportwatch.ble.protocol.action.agps.WriteAgpsDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.agps.WriteAgpsInfoAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.Get017FileBPMDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.Get017FileBPMHourDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.GetFileBPMDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.GetFileBPMListAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.ext.CheckS3IsResetStateAction;
import com.zalvelio.sportwatch.ble.protocol.action.ext.ReadE1PayBalanceAction;
import com.zalvelio.sportwatch.ble.protocol.action.ext.S3TimeSetActionExt;
import com.zalvelio.sportwatch.ble.protocol.action.ext.SetWeatherAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.CheckGpsNewDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsCheckinPointDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsDataCountAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsEndAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsListAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.GetFileGpsStartAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.impl.ClearMatchCodeAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.GetDeviceTypeAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.GetECGAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.GetGpsOpenStateAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.ReadTimeAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.ReadWatchIdAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.SendMatchCodeAction;
import com.zalvelio.sportwatch.ble.protocol.action.impl.SendMatchUUIDAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.BirthdayClockSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.ClockSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.LongSeatNotifySetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.NewPhoneInfoAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SetAttrOpenAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportAltituteAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportHRWarningSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportPaceSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportTargetSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportTimeSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.SportTypeSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.TimeSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.UserSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.set.impl.WatchIdSetAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.CheckStepNewDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.GetFileStepCheckinPointDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.GetFileStepDataAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.GetFileStepDataCountAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.GetFileStepListAction;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.step.entity.FileStepNameHolder;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.ANCSEntity;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewAGPSPushAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewANCSAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewBirthdayClockSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewClockSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewGetDeviceInfoCodeAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewGetTypeInfoCodeAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewIntervalTimerSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewLongSeatNotifySetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewResetDeviceAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewSportHRWarningSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewSportTargetSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewTimeSetAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.NewWeatherAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetFileCount;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetGPSTimeDetailAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetGPSTimeLapAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetGPSTimeListAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetHrDayListAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetHrDetailAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetIntervalTimeListAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetStepDetailAction;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.data.NewGetStepFileList;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.OperateDaFitAction;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 该文件不对外公开，请勿继承
 *
 * 描述:手表请求
 */
public class BluetoothLERequest {
	
	/**
	 * 写入Match码
	 * @param callback
	 * @return
	 */
	protected static boolean sendMatchCode(OnBleRequestCallback<String> callback){
		// Declared as the interface type because one of three action classes is chosen below, all
		// of which deliver a String result.
		IDataAction<String> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// The E2 check comes first, so an E2 device never reaches the 017 check; when no search
		// result is known, both checks fail and the plain SendMatchCodeAction is used.
		if(searchResult!=null&&searchResult.isE2Protocol())
			action = NewGetTypeInfoCodeAction.newInstance(true); 
		else{
			// For non-E2 devices whose real type WatchUtils classes as 017, a UUID-based match
			// action replaces the code-based one.
			if(searchResult!=null&&WatchUtils.is017(searchResult.getRealType())){
				action = new SendMatchUUIDAction();
			}else{
				action = new SendMatchCodeAction();
			}
		}
		// The callback is attached before the hand-off on the next line, because the result comes
		// back through the action rather than through the return value.
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 写入clear Match码
	 * @param callback
	 * @return
	 */
	protected static boolean clearMatchCode(OnBleRequestCallback<String> callback){
		IDataAction<String> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// E2 devices reuse the same type-info action as sendMatchCode, built with false instead of
		// true; other or unknown devices get ClearMatchCodeAction.
		if(searchResult!=null&&searchResult.isE2Protocol())
			action = NewGetTypeInfoCodeAction.newInstance(false); 
		else action= new ClearMatchCodeAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 
	 * @Description：TODO(获取设备类型)
	 * @param callback
	 * @return
	 */
	protected static boolean getDeviceTypeCode(OnBleRequestCallback<WatchTypeHolder> callback){
		// Built with the no-argument constructor; getDeviceTypeCodeInSync differs only by passing
		// true to the constructor.
		GetDeviceTypeAction action = new GetDeviceTypeAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 
	 * @Description：TODO(获取设备类型)
	 * @param callback
	 * @return
	 */
	protected static boolean getDeviceTypeCodeInSync(OnBleRequestCallback<WatchTypeHolder> callback){
		// The true constructor argument is the only difference from getDeviceTypeCode; both
		// deliver a WatchTypeHolder through the callback.
		GetDeviceTypeAction action = new GetDeviceTypeAction(true);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 询问GPS是否开启
	 * @param callback
	 */
	protected static boolean getGpsOpenState(OnBleRequestCallback<Boolean> callback){
		// Constructed directly; the Boolean answer arrives through the callback, not through the
		// return value.
		GetGpsOpenStateAction action = new GetGpsOpenStateAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 检查是否有新的GPS轨迹数据产生
	 */
	protected static boolean checkGpsNewData(OnBleRequestCallback<Boolean> callback){
		// Built by a static factory; the return only tells whether writeToWatch accepted the
		// action, and the Boolean answer comes through the callback.
		CheckGpsNewDataAction action =  CheckGpsNewDataAction.newInstance();	
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 获取 GPS数据文件夹 开始
	 * @return
	 */
	protected static boolean getGpsFileStart(OnBleRequestCallback<Boolean> callback){
		
		// Takes no arguments besides the callback; the Boolean result comes back asynchronously.
		GetFileGpsStartAction action =  GetFileGpsStartAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 获得GPS文件结束标志，更新第一文件文件
	 * @return
	 */
	protected static boolean getGpsFileEnd(OnBleRequestCallback<Boolean> callback){
		
		// Same factory-and-callback pattern as getGpsFileStart, with its own action class.
		GetFileGpsEndAction action = GetFileGpsEndAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 获取 GPS数据文件列表
	 * @return
	 */
	protected static boolean getGpsFileList(OnBleRequestCallback<List<FileGpsListNameHolder>> callback){
		
		// The list entries delivered here are the FileGpsListNameHolder inputs taken by the GPS
		// count, data and check-in methods below.
		GetFileGpsListAction action = GetFileGpsListAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
		
	}
	
	
	
	
	
	/**
	 * 获取轨迹数据计数
	 */
	protected static boolean getFileGpsCountData(FileGpsListNameHolder gpsHolder,boolean isNewWatch,OnBleRequestCallback<FileGpsCountDataHolder> callback){
		// A null holder is rejected before any action is built, and the callback is never invoked
		// in that case, so callers have to handle the false return themselves.
		if(gpsHolder==null) return false;
		// isNewWatch is supplied by the caller here; the two-argument overload derives it from a
		// device-type query instead.
		GetFileGpsDataCountAction action = GetFileGpsDataCountAction.newInstance(gpsHolder,isNewWatch);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 获取轨迹数据计数
	 */
	protected static boolean getFileGpsCountData(final FileGpsListNameHolder gpsHolder,final OnBleRequestCallback<FileGpsCountDataHolder> callback){
		// Same null guard as the other overload: false is returned and the callback is not called.
		if(gpsHolder==null) return false;
		// The returned boolean only reports whether the device-type query was written; the count
		// request itself is sent later inside this callback, and its outcome reaches the caller
		// only through the caller's callback.
		return getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {

			@Override
			public void onCallback(int code, WatchTypeHolder t) {
				// Any non-zero code or a missing holder ends the chain with code -1 and a null
				// result, so the caller's callback is still answered.
				if(code==0&&t!=null){
					// Only TYPE_NEW_C counts as a new watch; every other reported type sends the
					// count request with false.
					GetFileGpsDataCountAction action = GetFileGpsDataCountAction.newInstance(gpsHolder,t.getType()==WatchTypeHolder.TYPE_NEW_C?true:false);
					action.setOnBleRequestCallback(callback);
					boolean isAdd = BLEManager.getInstance().writeToWatch(action);
					// If the second write returns false, the caller learns it here with -1,
					// because the outer method has already returned.
					if(!isAdd) callback.onCallback(-1, null);
				}else{
					callback.onCallback(-1, null);
				}
			}
		});
	}
	
	/**
	 * 获取H2轨迹数据,并过滤异常点的数据
	 */
	protected static boolean getGpsLocusDataFilteInvalidData(FileGpsListNameHolder gpsHolder, FileGpsCountDataHolder gpsCountDataHolder, OnBleRequestCallback<FileGpsDataHolder> callback,OnBleProgressListener listener){
		
		// The count holder obtained through getFileGpsCountData is passed along with the list
		// entry; both go to the factory unchanged.
		GetFileGpsDataAction action = GetFileGpsDataAction.newInstance(gpsHolder,gpsCountDataHolder);
		action.setOnBleRequestCallback(callback);
		// The progress listener is attached in addition to the result callback, as in the other
		// multi-packet reads of this class.
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 获取运动关闭时GPS打点数据
	 */
	protected static boolean getGpsCheckinData(FileGpsListNameHolder gpsHolder, OnBleRequestCallback<List<FileGpsCheckinHolder>> callback,OnBleProgressListener listener){
		// Starts as true and only changes for E1I and E1H devices; for every other type
		// setIsNewOTAVersion is never called, so the action keeps its own default.
		boolean isNewOTAVersion = true;
		BluetoothDeviceSearchResult deviceSearchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		//根据OTA版本号判断是否使用新协议

		GetFileGpsCheckinPointDataAction action = GetFileGpsCheckinPointDataAction.newInstance(gpsHolder);

		// A null search result skips the version logic entirely, leaving the action's default in
		// place.
		if(deviceSearchResult!=null&&(WatchUtils.isE1I(deviceSearchResult.getRealType())||WatchUtils.isE1H(deviceSearchResult.getRealType()))){
			int iotaVersion = 0;//低于阈值的版本号视为旧协议
			// Lowercase and uppercase v are stripped before parsing, so v64 parses as 64; a
			// missing version string or non-integer text such as 1.2 throws, is caught, and leaves
			// the version at 0, which selects the old protocol for both models.
			try {
				String sotaVersion = BLEManager.getInstance().getOTAVersion().replace("v", "").replace("V", "");
				iotaVersion = Integer.parseInt(sotaVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Thresholds differ by model: E1I needs version 64 or higher and E1H 58 or higher, so
			// version 60 counts as new on E1H but old on E1I.
			if (WatchUtils.isE1I(deviceSearchResult.getRealType())) {
				isNewOTAVersion = iotaVersion<64 ? false : true;
				action.setIsNewOTAVersion(isNewOTAVersion);
			} else if(WatchUtils.isE1H(deviceSearchResult.getRealType())){
				isNewOTAVersion = iotaVersion<58 ? false : true;
				action.setIsNewOTAVersion(isNewOTAVersion);
			}

		}

		action.setOnBleRequestCallback(callback);
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 检查是否有新的的计步数据产生
	 */
	protected static boolean checkStepNewData(OnBleRequestCallback<Boolean> callback){
		// Same factory-and-callback pattern as checkGpsNewData, with a step-specific action.
		CheckStepNewDataAction action =  CheckStepNewDataAction.newInstance();	
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 获取实时总运动数据，并过滤异常情况
	 * @param Sseries
	 * @param callback
	 */
	protected static boolean getStepSummaryList(boolean Sseries,OnBleRequestCallback<List<FileStepNameHolder>> callback){
		// Sseries is passed unchanged to the factory; the same flag is also a parameter of
		// getStepData and getStepFileDataCount, which take entries from this list.
		GetFileStepListAction action = GetFileStepListAction.newInstance(Sseries);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 获取活动数据列表
	 * @return
	 */
	protected static boolean getActivityTimeList(boolean isGetSize,OnBleRequestCallback<List<FileActivityItemHolder>> callback){
		// isGetSize is forwarded unchanged to the factory; the list of activity items arrives
		// through the callback.
		GetActivityListAction activityListAction = GetActivityListAction.newInstance(isGetSize);
		activityListAction.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(activityListAction);
	}
	
	/**
	 * 获取详细运动数据
	 * @param stepNameHolder
	 * @param Sseries
	 * @param callback
	 * @return
	 */
	protected static boolean getStepData(FileStepNameHolder stepNameHolder,boolean Sseries, OnBleRequestCallback<FileStepDataHolder> callback,OnBleProgressListener listener){
		// Takes one entry from getStepSummaryList plus the Sseries flag; packet progress goes to
		// the listener while the detail holder arrives through the callback.
		GetFileStepDataAction action = GetFileStepDataAction.newInstance(stepNameHolder,Sseries);
		action.setOnBleRequestCallback(callback);
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 获取计步打点数据
	 * @param stepNameHolder
	 * @return
	 */
	protected static boolean getStepCheckinData(FileStepNameHolder stepNameHolder, OnBleRequestCallback<Map<String,FileStepCheckinHolder>> callback,OnBleProgressListener listener){
		// Check-in points come back as a map keyed by String, unlike the GPS check-in request,
		// which delivers a list.
		GetFileStepCheckinPointDataAction action = GetFileStepCheckinPointDataAction.newInstance(stepNameHolder);
		action.setOnBleRequestCallback(callback);
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	
	/**
	 * 同步心率测量数据
	 * @return
	 */
	protected static boolean getBPMSummaryList(OnBleRequestCallback<List<FileBPMNameHolder>> callback){
		// The heart-rate file names delivered here are the FileBPMNameHolder inputs of
		// getBPMFileData, get017BPMFileData and get017BPMHourData.
		GetFileBPMListAction action = GetFileBPMListAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
		
	}

	/**
	 * 获取心率数据
	 * @param bpmNameHolder
	 * @param callback
	 * @return
	 */
	protected static boolean getBPMFileData(FileBPMNameHolder bpmNameHolder, OnBleRequestCallback<FileBPMDataHolder> callback,OnBleProgressListener listener){
		// Unlike get017BPMFileData, this variant also attaches a progress listener.
		GetFileBPMDataAction action = GetFileBPMDataAction.newInstance(bpmNameHolder);
		action.setOnBleRequestCallback(callback);
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 获取手动，自动心率
	 * @param bpmNameHolder
	 * @param callback
	 * @return
	 */
	protected static boolean get017BPMFileData(FileBPMNameHolder bpmNameHolder, OnBleRequestCallback<FileBPMDataHolder> callback){
		// No progress listener is set on this action, unlike the hour-level request below.
		Get017FileBPMDataAction action = Get017FileBPMDataAction.newInstance(bpmNameHolder);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 获取小时心率
	 * @param bpmNameHolder
	 * @param callback
	 * @return
	 */
	protected static boolean get017BPMHourData(FileBPMNameHolder bpmNameHolder,int hour, OnBleRequestCallback<FileBPMDataHolder> callback,OnBleProgressListener listener){
		// The hour value is forwarded unchanged, with no range check in this method.
		Get017FileBPMHourDataAction action = Get017FileBPMHourDataAction.newInstance(bpmNameHolder,hour);
		action.setOnBleRequestCallback(callback);
		action.setOnBleProgressListener(listener);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 获取计步信息
	 * @param stepNameHolder
	 * @param Sseries
	 * @param callback
	 * @return
	 */
	protected static boolean getStepFileDataCount(FileStepNameHolder stepNameHolder,boolean Sseries,OnBleRequestCallback<FileStepCountDataHolder> callback){
		// Takes the same entry and Sseries pair as getStepData; the count holder arrives through
		// the callback.
		GetFileStepDataCountAction action = GetFileStepDataCountAction.newInstance(stepNameHolder,Sseries);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/** 读取手机信息
	 *
	 * 收到推送后回复，故不用参数
	 * */
	protected static boolean newPhoneInfo(OnBleRequestCallback<Boolean> callback) {
		// Takes no data parameters; the action is constructed directly and only the callback is
		// attached.
		NewPhoneInfoAction action = new NewPhoneInfoAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户体重
	 * @param Weight
	 * @param callback
	 * @return
	 */
	protected static boolean userSetWeight(int Weight,OnBleRequestCallback<Boolean> callback){
		// UserSetAction.newInstance is called with a command prefix, an int value and a matching
		// tag ending in OK; here UW and UWOK, with the weight passed unchanged.
		UserSetAction action = UserSetAction.newInstance("UW", Weight, "UWOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户身高
	 * @param height
	 * @param callback
	 * @return
	 */
	protected static boolean userSetHeight(int height,OnBleRequestCallback<Boolean> callback){
		// Same pattern as userSetWeight, with the UH and UHOK tags and the height value.
		UserSetAction action = UserSetAction.newInstance("UH", height, "UHOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户年龄
	 * @param age
	 * @param callback
	 * @return
	 */
	protected static boolean userSetAge(int age,OnBleRequestCallback<Boolean> callback){
		// Same pattern with UA and UAOK; the age is not range-checked here.
		UserSetAction action = UserSetAction.newInstance("UA", age, "UAOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户步长
	 * @param StepLen
	 * @param callback
	 * @return
	 */
	protected static boolean userSetStepLen(int StepLen,OnBleRequestCallback<Boolean> callback){
		// Same pattern with UP and UPOK, carrying the step length.
		UserSetAction action = UserSetAction.newInstance("UP", StepLen, "UPOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户性别
	 * @param sex
	 * @param callback
	 * @return
	 */
	protected static boolean userSetSex(boolean sex,OnBleRequestCallback<Boolean> callback){
		// The flag is folded into the prefix, true giving USM and false giving USF, and the
		// numeric value is fixed at 0.
		UserSetAction action = UserSetAction.newInstance("US" + (sex ? "M" : "F"), 0, "USOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户 心率 自动测量时间
	 * @param time 0代表关闭自动测量
	 * @param callback
	 * @return
	 */
	public static boolean userSetHeartMonitorAutoTime(int time,OnBleRequestCallback<Boolean> callback){
		// Negative times become 0, and so do times above 255, so 300 is sent as 0, which per the
		// parameter note turns automatic measurement off; 0 to 255 pass unchanged.
		time = time < 0 ? 0 : time>255?0:time;
		UserSetAction action = UserSetAction.newInstance("SHEARTAUTO", time, "SHEARTAUTOTIMEOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户 心率 自动测量时间、自动心率步数
	 * @param time 0代表关闭自动测量
	 * @param callback
	 * @return
	 */
	public static boolean userSetHeartMonitorAutoTimeAndStep(boolean is917,int time, int stepCount,OnBleRequestCallback<Boolean> callback){
		// The time limit here is 15 rather than 255: a time of 20 becomes 0, while negative values
		// are left as they are.
		time = time > 15 ? 0 : time;
		// Step counts above 255 also become 0; values up to 255 pass through unchanged.
		stepCount = stepCount > 255 ? 0 : stepCount;
		// Uses the UserSetAction overload that also takes the is917 flag and a second numeric
		// value.
		UserSetAction action = UserSetAction.newInstance(is917, "SHEARTAUTO", time, stepCount,"SHEARTAUTOTIMEOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入用户每公里运动提醒
	 * @param isRemind
	 * @param callback
	 * @return
	 */
	protected static boolean userSet1KMRemind(boolean isRemind,OnBleRequestCallback<Boolean> callback){
		// The flag is appended to the prefix, giving ST1KMPACEE when true and ST1KMPACED when
		// false, with a value of 0.
		UserSetAction action = UserSetAction.newInstance("ST1KMPACE" + (isRemind ? "E" : "D"), 0, "ST1KMPACEOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 设置海拔
	 * @param clock
	 * @param callback
	 * @return
	 */
	protected static boolean userSetAltitute(int clock,OnBleRequestCallback<Boolean> callback){
		// The int parameter named clock carries the altitude and is passed unchanged to
		// SportAltituteAction.
		SportAltituteAction action = SportAltituteAction.newInstance(clock);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 设置是否每公里自动打点
	 * @param isAutoCheckin true：按 value/0.5 的间隔打点
	 * @param callback
	 * @return
	 */
	protected static boolean userSetAutoKMCheckin(boolean isAutoCheckin,float value,OnBleRequestCallback<Boolean> callback){
		// Always uses the ST1KMPACED prefix; the value is value divided by 0.5 and truncated, so
		// 1.0 gives 2, 0.7 gives 1 and 0.4 gives 0, and when isAutoCheckin is false the value is 0
		// whatever value holds.
		UserSetAction action = UserSetAction.newInstance("ST1KMPACED", isAutoCheckin?(int)(value/0.5f):0, "ST1KMPACEOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 重置设备
	 * @param callback
	 * @return
	 */
	protected static boolean resetDevice(OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// E2 devices get the protobuf reset action built with false; all others, including an
		// unknown device, get UserSetAction with the ARESET tags.
		if(searchResult!=null&&searchResult.isE2Protocol()){
			action = NewResetDeviceAction.newInstance(false);
		}else{
			// -1 is passed as the value, as in the other tag-only commands of this class such as
			// the ANCS and UI-style commands.
			action = UserSetAction.newInstance("ARESET", -1, "ARESETOK");
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 开启指定时间开始运动
	 * @param isOpen true开启
	 * @param time 12:10
	 */
	protected static boolean setSportTime(boolean isOpen,String time,OnBleRequestCallback<Boolean> callback){
		// The time string, such as 12:10, is passed to the action without parsing.
		SportTimeSetAction action = SportTimeSetAction.newInstance(isOpen,time);
		System.out.println("4Test .......catch.....isopen: "+isOpen+",time:"+time);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 设置目标
	 * @param isOpen true开启
	 * @param targetKm 以公里为单位的目标字符串
	 */
	protected static boolean setSportTarget(boolean isOpen,String targetKm,int calTarget, OnBleRequestCallback<Boolean> callback){
		// Stays 0 when targetKm is null or not a number, because the parse exception is swallowed,
		// so the action is still sent with a zero distance.
		short targetDistance = 0;
		try {
			float km = Float.parseFloat(targetKm);
			// Distance is sent in tenths of a kilometre and truncated: 5.25 km becomes 52; values
			// above 3276.7 km exceed the short range and wrap when cast.
			targetDistance = (short) (km*10);
		} catch (Exception e) {}
		SportTargetSetAction action = SportTargetSetAction.newInstance(isOpen,targetDistance, calTarget);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 设置目标
	 * @param isOpen true开启
	 * @param distance 以米为单位的目标距离
	 */
	protected static boolean setE2SportTarget(boolean isOpen,int distance,int calTarget, OnBleRequestCallback<Boolean> callback){
		boolean isAdd;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// E2 devices receive the distance in metres directly through NewSportTargetSetAction, and
		// isOpen is not passed on that path.
		if(searchResult!=null&&searchResult.isE2Protocol()){
			IDataAction<Boolean> action = NewSportTargetSetAction.newInstance(distance, calTarget);
			action.setOnBleRequestCallback(callback);
			isAdd = BLEManager.getInstance().writeToWatch(action);
		}else{
			// Non-E2 devices need kilometres as text: 5500 m becomes 5.5, which setSportTarget
			// then turns into 55 tenths of a kilometre.
			String targetKm = distance/1000f+"";
			isAdd = setSportTarget(isOpen, targetKm, calTarget, callback);
		}
		return isAdd;
	}
	
	/**
	 * 设置配速提醒
	 * @param isOpen
	 * @param lowSpeed  建议进入运动界面前就设定
	 * @param highSpeed 建议进入运动界面前就设定
	 * @param callback
	 * @return
	 */
	protected static boolean userSetSpeed(boolean isOpen,int lowSpeed,int highSpeed,OnBleRequestCallback<Boolean> callback){
		// isOpen and both speeds are forwarded unchanged, with no check that low is below high.
		SportPaceSetAction action = SportPaceSetAction.newInstance(isOpen, lowSpeed, highSpeed);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 设置心率警告
	 * @param isOpen
	 * @param lowHeartRage
	 * @param highHeartRage
	 * @param callback
	 * @return
	 */
	protected static boolean userSetHRWarning(boolean isOpen,int lowHeartRage,int highHeartRage,OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// Both branches take the same three arguments; only the action class depends on whether
		// the device uses the E2 protocol.
		if(searchResult!=null&&searchResult.isE2Protocol()){
			action = NewSportHRWarningSetAction.newInstance(isOpen, lowHeartRage, highHeartRage);
		}else{
			action = SportHRWarningSetAction.newInstance(isOpen, lowHeartRage, highHeartRage);
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 设置运动类型
	 * @param index
	 * @param callback
	 */
	protected static boolean userSetSportType(int index,OnBleRequestCallback<Boolean> callback){
		SportTypeSetAction action = SportTypeSetAction.newInstance(index);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入系统当前时间
	 * @param callback
	 * @return
	 */
	protected static boolean userSetTime(OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(searchResult!=null&&searchResult.isE2Protocol()){
			// The 24-hour setting is read from ShareData, using the application held by BLEManager
			// at the time of the call.
			action = NewTimeSetAction.newInstance(ShareData.is24TimeFormat(BLEManager.getApplication())); 
		}else{
			// The older action also receives the search result, which is null when no device is
			// known.
			action = TimeSetAction.newInstance(ShareData.is24TimeFormat(BLEManager.getApplication()),searchResult);
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入闹钟设置
	 * @param clock
	 * @param callback
	 * @return
	 */
	protected static boolean userSetClock(boolean isOpenClock,String clock,OnBleRequestCallback<Boolean> callback){
		// The clock string is passed as given to the older single-alarm action.
		ClockSetAction action = ClockSetAction.newInstance(isOpenClock, clock);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 写入闹钟设置
	 * @param alarmEntityList
	 * @param callback
	 * @return
	 */
	protected static boolean userSetE2Clock(List<AlarmEntity> alarmEntityList,OnBleRequestCallback<Boolean> callback){
		// Sends the whole alarm list in one protobuf action; this method does not check the device
		// protocol before sending.
		NewClockSetAction action = NewClockSetAction.newInstance(alarmEntityList);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 写入生日闹钟设置
	 * @param isOpenClock
	 * @param clock
	 * @param callback
	 * @return
	 */
	protected static boolean userSetBirthdayClock(boolean isOpenClock,String clock, OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(searchResult!=null&&searchResult.isE2Protocol()){
			// E2 devices take the time without colons, so 07:30 becomes 0730; a null clock throws
			// NullPointerException on this path, while the older path receives it unchanged.
			action = NewBirthdayClockSetAction.newInstance(isOpenClock, clock.replace(":", ""));
		}else{
			action = BirthdayClockSetAction.newInstance(isOpenClock, clock);
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 是否开启手机运动辅助
	 * @param isOpen
	 * @param callback
	 * @return
	 */
	protected static boolean userOpenGiveTime(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		// SetAttrOpenAction takes the open flag plus a command tag and its OK tag; here ACC and
		// ACCOK.
		SetAttrOpenAction action = SetAttrOpenAction.newInstance(isOpen,"ACC","ACCOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 设置 手机打电话提醒 开关
	 * @param isOpen
	 * @param callback
	 * @return
	 */
	protected static boolean userOpenCall(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		// Same open-flag action with the AP and APOK tags.
		SetAttrOpenAction action = SetAttrOpenAction.newInstance(isOpen,"AP","APOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 设置 手机防丢设备
	 * @param isOpen
	 * @param callback
	 * @return
	 */
	protected static boolean userLostRemind(boolean isOpen, OnBleRequestCallback<Boolean> callback){
		// Sent through the same SetAttrOpenAction pattern as userOpenCall.
		SetAttrOpenAction action = SetAttrOpenAction.newInstance(isOpen,"AM","AMOK");//AM 防丢开关
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 设置c1 UI样式
	 * @param uiStyle
	 */
	
	protected static boolean userC1DeviceUISet(String uiStyle, OnBleRequestCallback<Boolean> callback) {
		// The style string is appended directly to the UUIC1VL prefix, so a style of 2 yields
		// UUIC1VL2; the value is fixed at -1.
		UserSetAction action = UserSetAction.newInstance("UUIC1VL"+uiStyle, -1, "UUIC1OK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 写入Ancs
	 */
	protected static boolean userANCSSet(ANCSEntity ancsEntity, OnBleRequestCallback<Boolean> callback) {
		IDataAction<Boolean> action;
		boolean isAdd;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		// On E2 devices the entity is sent whole through NewANCSAction; otherwise its older
		// command text is appended to the AANCS prefix.
		if(searchResult!=null&&searchResult.isE2Protocol()){
			action = NewANCSAction.newInstance(ancsEntity);
			action.setOnBleRequestCallback(callback);
			isAdd = BLEManager.getInstance().writeToWatch(action);
		}else{
			action = UserSetAction.newInstance("AANCS"+ancsEntity.getOlderCommand(), -1, "AANCSOK");
			action.setOnBleRequestCallback(callback);
			isAdd = BLEManager.getInstance().writeToWatch(action);
			// For 917 devices a second AANCS1 command with the entity's third-party command text
			// follows, sent only when the first write returned true; the same callback is attached
			// to both actions.
			if(searchResult!=null&& WatchUtils.is917(searchResult.getRealType())&&isAdd){
				action = UserSetAction.newInstance("AANCS1"+ancsEntity.getThirdPartAncsOlderCommand(), -1, "AANCS1OK");
				action.setOnBleRequestCallback(callback);
				isAdd = BLEManager.getInstance().writeToWatch(action);
			}
		}
		// Reflects the last write attempted: on 917 devices that is the second write when the
		// first succeeded, otherwise the first write.
		return isAdd;
	}

	/**
	 * 设置C1 背光
	 * @param number
	 * @param callback
	 * @return
	 */
	protected static boolean userC1DeviceUILightSet(int number,
													OnBleRequestCallback<Boolean> callback) {
		// number is sent unchanged as the value, with the SDISPLAY and SDISPLAYOK tags.
		UserSetAction action = UserSetAction.newInstance("SDISPLAY", number, "SDISPLAYOK");
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 设置一个小时久坐提醒
	 * @param isOpen
	 * @param startTime 09:00
	 * @param endTime 18:00
	 * @param callback
	 * @return
	 */
	protected static boolean setSeatNotify(boolean isOpen,String startTime,String endTime,OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(searchResult!=null&&searchResult.isE2Protocol()){
			// E2 devices get both times with colons removed, 09:00 becoming 0900; older devices
			// receive the strings as given, and a null time throws only on the E2 path.
			action = NewLongSeatNotifySetAction.newInstance(isOpen,startTime.replace(":", ""),endTime.replace(":", ""));
		}else{
			action = LongSeatNotifySetAction.newInstance(isOpen,startTime,endTime);
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 读取手表时间
	 * @param callback
	 * @return
	 */
	protected static boolean readWatchTime(OnBleRequestCallback<TimeHolder> callback){
		// Takes no parameters; the TimeHolder comes back through the callback.
		ReadTimeAction action = new ReadTimeAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 读取E1小额支付余额
	 * @param callback
	 * @return
	 */
	protected static boolean readE1PayBalance(OnBleRequestCallback<Integer> callback){
		// The balance arrives as an Integer through the callback; the action comes from a
		// no-argument factory.
		ReadE1PayBalanceAction action = ReadE1PayBalanceAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * 读取手表id
	 * @param callback
	 * @return
	 */
	protected static boolean readWatchIdName(OnBleRequestCallback<String> callback){
		// The id comes back as a String; changeWatchId below writes a new one.
		ReadWatchIdAction action = new ReadWatchIdAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	
	/**
	 * 修改手表id
	 * @param callback
	 * @return
	 */
	protected static boolean changeWatchId(String newId, OnBleRequestCallback<Boolean> callback){
		// The new id string is passed unchanged; no length or null check is done here.
		WatchIdSetAction action = WatchIdSetAction.newInstance(newId);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * s3 处理手表复位问题
	 * @param callback
	 * @return
	 */
	public static boolean checkS3IsResultState(OnBleRequestCallback<Boolean> callback){
		// Constructed directly rather than through a factory; the Boolean result arrives through
		// the callback.
		CheckS3IsResetStateAction action = new CheckS3IsResetStateAction();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}
	
	/**
	 * S3 写入系统当前时间  
	 * @param callback
	 * @return
	 */
	protected static boolean userSetTimeExt(int hour,int min,int second,OnBleRequestCallback<Boolean> callback){
		// Hour, minute and second come from the caller and are not range-checked here.
		S3TimeSetActionExt action = S3TimeSetActionExt.newInstance(hour, min, second);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Chooses the protobuf weather action for E2 devices; otherwise the older action gets an extra
	 * flag that is true only when a search result exists and its real type is S6.
	 */
	public static boolean setWeatherInfo(WeatherEntity weatherEntity,OnBleRequestCallback<Boolean> callback){
		IDataAction<Boolean> action;
		BluetoothDeviceSearchResult searchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		if(searchResult!=null&&searchResult.isE2Protocol()){
			action = NewWeatherAction.newInstance(weatherEntity);
		}else{
			action = SetWeatherAction.newInstance(weatherEntity,searchResult!=null&&WatchUtils.isS6(searchResult.getRealType()));
		}
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}




	/**
	 * 获取手表AGPS时间
	 * @param callback
	 * @return
	 */
	public static boolean getAGPSTimestamp(OnBleRequestCallback<Integer> callback){
		// The result arrives as an Integer through the callback; the action takes no arguments.
		IDataAction<Integer> action = GetAgpsTimeAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 写入AGPS info
	 * @param callback
	 * @return
	 */
	public static boolean writeAGPSInfo(int agpsTime,int packNum,int sumLength,OnBleRequestCallback<Boolean> callback){
		// The three header values go to the action unchanged; writeAGPSData in this class takes
		// the individual packs by index.
		IDataAction<Boolean> action = WriteAgpsInfoAction.newInstance(agpsTime,packNum,sumLength);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * 写入AGPS数据
	 * @param callback
	 * @return
	 */
	public static boolean writeAGPSData(int packIndex, byte[] aBuffer,OnBleRequestCallback<Boolean> callback){
		// packIndex and aBuffer are passed straight to the factory without checks here.
		IDataAction<Boolean> action = WriteAgpsDataAction.newInstance(packIndex,aBuffer);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Factory takes no arguments; the ECGData result arrives through the callback.
	 */
	public static boolean getECGData(OnBleRequestCallback<ECGData> callback){
		GetECGAction action = GetECGAction.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Delivers a protobuf FileCount.FileCountPull through the callback; no device-protocol check
	 * is made here.
	 */
	public static boolean getE2FileCount(OnBleRequestCallback<FileCount.FileCountPull> callback){
		NewGetFileCount action = NewGetFileCount.newInstance();
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * index and length are passed straight to the list action, so paging is driven entirely by the
	 * caller.
	 */
	public static boolean getE2StepFileSummary(int index,int length, OnBleRequestCallback<StepDay.StepDayListPull> callback){
		NewGetStepFileList action = NewGetStepFileList.newInstance(index,length);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Detail requests are paged: the chosen day entry, packCount and pageIndex go unchanged to the
	 * action.
	 */
	public static boolean getE2StepFileDetail(StepDay.StepDayInfo stepDayInfo,int packCount,int pageIndex, OnBleRequestCallback<StepDay.StepDayDetailPull> callback){
		NewGetStepDetailAction action = NewGetStepDetailAction.newInstance(stepDayInfo,packCount,pageIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}


	/**
	 * Argument order is packCount then dataIndex, unlike getE2StepFileSummary, which takes index
	 * then length.
	 */
	public static boolean getE2HRFileSummary(int packCount,int dataIndex, OnBleRequestCallback<HrDay.HRDayListPull> callback){
		NewGetHrDayListAction action = NewGetHrDayListAction.newInstance(packCount,dataIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Same paging pattern as getE2StepFileDetail, using a heart-rate day entry.
	 */
	public static boolean getE2HrFileDetail(HrDay.HRDayInfo HRDayInfo,int packCount,int pageIndex, OnBleRequestCallback<HrDay.HRDayDetailPull> callback){
		NewGetHrDetailAction action = NewGetHrDetailAction.newInstance(HRDayInfo,packCount,pageIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}


	/**
	 * GPS list paging, with packCount first as in the heart-rate list.
	 */
	public static boolean getE2GPSFileSummary(int packCount,int dataIndex, OnBleRequestCallback<GpsTime.GPSTimeListPull> callback){
		NewGetGPSTimeListAction action = NewGetGPSTimeListAction.newInstance(packCount,dataIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Takes a GPS time entry plus paging values, all forwarded unchanged.
	 */
	public static boolean getE2GPSDetail(GpsTime.GPSTimeInfo gpsTimeInfo,int packCount,int pageIndex, OnBleRequestCallback<GpsTime.GPSTimeDetailPull> callback){
		NewGetGPSTimeDetailAction action = NewGetGPSTimeDetailAction.newInstance(gpsTimeInfo,packCount,pageIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}


	/**
	 * Uses the same entry and paging arguments as getE2GPSDetail but a different action and result
	 * type.
	 */
	public static boolean getE2GPSLap(GpsTime.GPSTimeInfo gpsTimeInfo,int packCount,int pageIndex, OnBleRequestCallback<GpsTime.GPSTimeLapListPull> callback){
		NewGetGPSTimeLapAction action = NewGetGPSTimeLapAction.newInstance(gpsTimeInfo,packCount,pageIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	/**
	 * Interval-timer list paging; packCount and dataIndex are forwarded unchanged.
	 */
	public static boolean getIntervalTimeFileList(int packCount,int dataIndex, OnBleRequestCallback<IntervalTimerOuterClass.IntervalTimerListPull> callback){
		NewGetIntervalTimeListAction action = NewGetIntervalTimeListAction.newInstance(packCount,dataIndex);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	public static boolean userSetIntervalTimer(String dataStr,OnBleRequestCallback<Boolean> callback){
		// The string is comma separated: loop time, segment time, then zero or more rest values;
		// 3,60,10,20 gives loop 3, segment 60 and rests 10 and 20.
		String[] dataArr = dataStr.split(",");
		// Fewer than two fields throws ArrayIndexOutOfBoundsException, and any non-integer field,
		// including one with spaces, throws NumberFormatException; neither is caught, so nothing
		// is written.
		int loopTime = Integer.parseInt(dataArr[0]);
		int segmentTime = Integer.parseInt(dataArr[1]);
		List<Integer> restArr = new ArrayList<>();
		// Starting at index 2 skips the two header fields; with exactly two fields the rest list
		// stays empty.
		for(int i=2;i<dataArr.length;i++){
			restArr.add(Integer.parseInt(dataArr[i]));
		}
		NewIntervalTimerSetAction action = NewIntervalTimerSetAction.newInstance(loopTime,segmentTime,restArr);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}




	protected static boolean setE2SyncMode( boolean isSync, OnBleRequestCallback<DeviceInfo.DeviceInfoPull> callback) {
		// isSync goes to a dedicated sync factory of the device-info action, whose DeviceInfoPull
		// result arrives through the callback.
		IDataAction<DeviceInfo.DeviceInfoPull> action = NewGetDeviceInfoCodeAction.newInstanceForSync(isSync);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}


	/**
	 * 上传AGPS数据到E2
	 * @param packWriteIndex
	 * @param packLength
	 * @param agpsTime
	 * @param data
	 * @param maxCacheDay
	 * @param fullCrc
	 * @param callback
	 * @return
	 */
	protected static boolean pushAGPSData( int packWriteIndex, int packLength, int agpsTime, byte[] data, int maxCacheDay,int fullCrc, OnBleRequestCallback<Boolean> callback) {
		// All six values are forwarded unchanged in one action; this method neither splits the
		// data nor computes the CRC, so packWriteIndex, packLength and fullCrc must come from the
		// caller.
		IDataAction<Boolean> action = NewAGPSPushAction.newInstance(packWriteIndex,packLength,agpsTime,data,maxCacheDay,fullCrc);
		action.setOnBleRequestCallback(callback);
		return BLEManager.getInstance().writeToWatch(action);
	}

	public static void controlDaFitDevice(DaFitData daFitData, CRPBleConnection crpBleConnection){
		// Builds the action around the supplied CRPBleConnection and runs it at once with execute,
		// so it bypasses BLEManager.writeToWatch and reports no result to the caller.
		OperateDaFitAction operateDaFitAction = OperateDaFitAction.newInstance(daFitData,crpBleConnection);
		operateDaFitAction.execute();
	}
	
	
}

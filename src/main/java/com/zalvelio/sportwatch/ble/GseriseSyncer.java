/*
 * Runs one Bluetooth sync session for a watch as a numbered sequence of blocking steps, and turns
 * the GPS files read from the watch into stored track (GpsLocus) and checkpoint (GpsCheckin)
 * records. performSync moves flowIndex through the steps. Each step sends a BluetoothLERequest,
 * parks in waitThread until the callback calls wakeUpThread, and checks isBreak before the flow
 * goes on. readWatchGpsFileList fills hasBpmMap with the days that have GPS files; the later
 * heart-rate step and needRemove depend on it. It also merges consecutive full files into one run
 * before storing them. A last step can write stored tracks as GPX files and upload them to Strava
 * on an RxJava IO thread.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.service.CommandReceiver;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsCheckinDao;
import com.elbevik.android4g2.db.dao.GpsLocusDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.gaode.GaodeMapUtils;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.sweetzpot.stravazpot.common.api.StravaConfig;
import com.sweetzpot.stravazpot.common.api.exception.StravaAPIException;
import com.sweetzpot.stravazpot.upload.api.UploadAPI;
import com.sweetzpot.stravazpot.upload.model.DataType;
import com.sweetzpot.stravazpot.upload.model.UploadActivityType;
import com.sweetzpot.stravazpot.upload.model.UploadStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.alternativevision.gpx.GPXParser;
import org.alternativevision.gpx.beans.GPX;
import org.alternativevision.gpx.beans.Track;
import org.alternativevision.gpx.beans.Waypoint;
import org.alternativevision.gpx.extensions.HeartRateExtensionParser;

public class GseriseSyncer extends BaseBleSyncer {
	
	/**
	 * GPS files still to be read from the watch. Each list read replaces them, and files already
	 * stored or dated before the bind date are then removed and the rest sorted oldest first.
	 */
	private List<FileGpsListNameHolder> mWatchGpsFileList = new ArrayList<FileGpsListNameHolder>();
	/**
	 * Set from the watch type in checkGpsStatus. It is passed to the count-data request and
	 * decides whether a run's total time is the last file's seconds or the sum over all files.
	 */
	private boolean isNewWatch = false;
	/**
	 * True when at least one GPS file is left after pruning. When it is false, removeUnUseStepFile
	 * first calls buildBindDate(1).
	 */
	private boolean haveGpsData = false;
	/**
	 * Keyed by the "yyMMdd" day of every GPS file listed on the watch, including files later
	 * pruned. The values are zero placeholders; step 5 and needRemove only test the keys.
	 */
	private Map<String,DayBPMinfo> hasBpmMap = new HashMap<String, DayBPMinfo>();
	private SimpleDateFormat gpsTimeFormat = BleUtils.getFormatter("yyMMddHHmm");
	private SimpleDateFormat dayFormat = BleUtils.getFormatter("yyMMdd");
	private SimpleDateFormat timeFormat = BleUtils.getFormatter("HHmmss");
	/**
	 * Scratch tally of segment distances that insertGpsCheckin reuses; it is cleared at the start
	 * of each checkpoint build.
	 */
	private List<DistanceHodler> distanceHodlerList = new  ArrayList<DistanceHodler>();
	
	private BpmCountDao bpmCountDao;
	private StepCountDao stepCountDao;
	private GpsLocusDao gpsLocusDao;
	private GpsCheckinDao gpsCheckinDao;
	
	/**
	 * Fetches the four DAOs once; every later database read and write in this syncer goes through
	 * them.
	 */
	public GseriseSyncer(BluetoothSynchronizer asyncer,LoginEntity aLoginEntity,WatchEntity awatch){
		super(asyncer, aLoginEntity, awatch);
		Log.i("gsync","GseriseSyncer");
		bpmCountDao = DBDaoFactory.getBpmCountDao();
		stepCountDao = DBDaoFactory.getStepCountDao();
		gpsLocusDao = DBDaoFactory.getGpsLocusDao();
		gpsCheckinDao = DBDaoFactory.getGpsCheckinDao();
	}
	
	@Override
	void performSync() {
		while(true){
			switch(flowIndex){
			case 0://set Person Info
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
				setPersonField();
				break;
			case 1: //check gps open status
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
				checkGpsStatus();
				break;
			case 2: //read watch gps file list
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
				readWatchGpsFileList();
				break;
			case 3: //read watch step file list
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
				compareNeedReadStepFile();
				break;
			case 4:
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
				readStepData();
				break;
			case 5: //read watch bpm file list
				callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING,"");
				// E1HR models always read BPM files. Other heart-rate watches read them only when
				// at least one GPS day was seen. getDataEnd runs in every case.
				if(WatchUtils.isE1HR(currDevice.getRealType()) || (WatchUtils.haveHeartRate(currDevice) && hasBpmMap.size() > 0)){
					readBpmFileList();
					readBpmData();
				}
				getDataEnd();
				break;
			case 6:
				// The upload runs only when InterfaceFactory.isOnline() returns false, the model
				// is G series and isAuthorized holds. The upload is not waited on, so the flow
				// goes straight on to success.
				if(!InterfaceFactory.isOnline() && WatchUtils.isGseries(currDevice.getRealType()) && isAuthorized()) {
					readGpsFromDbAndUpLoadToStrava();
				}
				break;
			default:
				// flowIndex has passed the last step, so success is reported and the loop ends.
				callbackSuccess();
				return;
			}
			flowIndex++;
			if(isBreak()) return;
		}
	}
	
	private void checkGpsStatus() {
		// The request is asynchronous. Its callback records the watch type and wakes this thread,
		// which is parked in waitThread below until then.
		BluetoothLERequest.getDeviceTypeCodeInSync(new OnBleRequestCallback<WatchTypeHolder>() {
			@Override
			public void onCallback(int status, final WatchTypeHolder t) {
				if(status == 0){
					CommandReceiver.sendWatchTypeHolder(t);
					// A watch that reports GPS open ends the sync through callbackFailGpsOpen;
					// isNewWatch is only updated when GPS is closed.
					if(t.isGpsOpen()){
						callbackFailGpsOpen();
					}else{
						isNewWatch = t.getType() == WatchTypeHolder.TYPE_NEW_C ? true : false;
					}
				}else{
					fail();
				}
				wakeUpThread();
			}
		});
		// Blocks the sync thread until the callback above calls wakeUpThread.
		waitThread();
		if(!isBreak()){
			callbackProgress(getSyncProgress()+2);
		}
	}
	
	protected void readWatchGpsFileList(){
		// Uses the same wait and wake handshake. The callback replaces the list in place, and any
		// non-zero status calls fail so that isBreak stops the flow.
		BluetoothLERequest.getGpsFileList(new OnBleRequestCallback<List<FileGpsListNameHolder>>() {
			@Override
			public void onCallback(int status, List<FileGpsListNameHolder> t) {
				if (status == 0) {
					mWatchGpsFileList.clear();
					mWatchGpsFileList.addAll(t);
				} else {
					fail();
				}
				wakeUpThread();
			}
		});
		waitThread();
		callbackProgress(getSyncProgress() + 1);
		if(!isBreak()){
			// removeExistGpsFileAndSort rebuilds hasBpmMap from the new list, so the days from any
			// earlier read are dropped first.
			hasBpmMap.clear();
			removeExistGpsFileAndSort();
			waitTimeThread(500L);
			// size is a float, so the per-file progress shares below use float division.
			final float size = mWatchGpsFileList.size();
			haveGpsData  = size > 0 ? true : false;
			LogPrinter.i("need watchBindDate :"+watchBindDate);
			LogPrinter.i("need read gps.size :"+size);
			
			List<GpsNameAndDataHolder> nameAndDataHolderList = null;
			
			// Splits budgets of 5, 30 and 20 progress points across the files. With 4 files, each
			// file adds 1.25, up to 7.5 and up to 5. With no files the shares are infinite, but
			// the loop never runs.
			final float singleGetCountProgress = (5 / size);
			final float singleGetFileProgress = (30 / size);
			final float singleGetCheckinDataProgress = (20 / size);
			
			// For each file: read its count header, then, if it has data, its track points and
			// checkpoints. Then decide whether the file joins the pending multi-file run or closes
			// it. Requests run one after another, and a failed one returns at once.
			for (int i = 0; i < size; i++) {
				final GpsNameAndDataHolder dataHolder = new GpsNameAndDataHolder();
				dataHolder.gpsNameHolder = mWatchGpsFileList.get(i).copy();
				LogPrinter.i("need read gps :"+dataHolder.gpsNameHolder.getFileDate());
				BluetoothLERequest.getFileGpsCountData(dataHolder.gpsNameHolder,isNewWatch, new OnBleRequestCallback<FileGpsCountDataHolder>() {
					@Override
					public void onCallback(int status, FileGpsCountDataHolder t) {
						if(status == 0){
							dataHolder.countDataHolder = t.copy();
						}else{
							fail();
						}
						wakeUpThread();
					}
				});
				waitThread();
				// Count progress is added even for files whose header reports no data.
				callbackProgress(getSyncProgress() + singleGetCountProgress);
				if(isBreak()) return ;
				// Files with a zero data length are skipped entirely; they are never grouped or
				// stored.
				if(dataHolder.countDataHolder.getDataLen() != 0){
					waitTimeThread(1000L);
					final float dataStartProgress = getSyncProgress();
					BluetoothLERequest.getGpsLocusDataFilteInvalidData(dataHolder.gpsNameHolder, dataHolder.countDataHolder,new OnBleRequestCallback<FileGpsDataHolder>() {
						@Override
						public void onCallback(int status, FileGpsDataHolder t) {
							if(status == 0){
								dataHolder.dataHolders.add(t);
							}else{
								fail();
							}
							wakeUpThread();
						}
					}, new OnBleProgressListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onEnd(boolean isSuccess) {
						}
						@Override
						public void onProgress(int progress) {
							// The request reports progress from 0 to 100. It is scaled into this
							// file's 30-point share on top of the value saved when the read
							// started.
							callbackProgress(dataStartProgress
									+ ((singleGetFileProgress * progress) / 100f));
						}
					});
					waitThread();
					if(isBreak()) return ;
					
					final float checkInStartProgress = getSyncProgress();
					BluetoothLERequest.getGpsCheckinData(dataHolder.gpsNameHolder, new OnBleRequestCallback<List<FileGpsCheckinHolder>>() {
						@Override
						public void onCallback(int status, List<FileGpsCheckinHolder> t) {
							if(status == 0){
								dataHolder.checkinDataHolders.add(t);
							}else{
								fail();
							}
							wakeUpThread();
						}
					}, new OnBleProgressListener() {

						@Override
						public void onStart() {
						}
						
						@Override
						public void onProgress(int progress) {
							callbackProgress(checkInStartProgress
									+ ((singleGetCheckinDataProgress * progress) / 100f));
						}
						
						@Override
						public void onEnd(boolean isSuccess) {
						}
					});
					waitThread();
					if(isBreak()) return;
					LogPrinter.e("data len :"+dataHolder.countDataHolder.getDataLen());
					// A file with a data length of at least 2868 that is not the last in the list
					// is held in nameAndDataHolderList instead of being stored, so the next file
					// can be merged into the same run.
					if(dataHolder.countDataHolder.getDataLen() >= 2868 && i < mWatchGpsFileList.size()-1){//full file, may continue in the next one
						if(nameAndDataHolderList == null){
							nameAndDataHolderList = new ArrayList<GpsNameAndDataHolder>();
							nameAndDataHolderList.add(dataHolder);
							
						}else{
							GpsNameAndDataHolder lastHolder = nameAndDataHolderList.get(nameAndDataHolderList.size()-1);
							long nextTime = dataHolder.gpsNameHolder.getDate().getTime(); 
							long preTime = lastHolder.gpsNameHolder.getDate().getTime();
							
							// The file joins the run only when its start is 28,800,000 ms (eight
							// hours) after the previous file's start, within that tolerance.
							// Otherwise the pending run is stored and a new run starts with this
							// file.
							if(Math.abs((nextTime - preTime) - 28800000L) < 120000L){//时间差 小于2分钟
								nameAndDataHolderList.add(dataHolder);
							}else{
								convertGroupToGpsLocus(nameAndDataHolderList);
								nameAndDataHolderList.clear();
								nameAndDataHolderList.add(dataHolder);
							}
						}
					}else{
						// A short file or the last file ends the run. With nothing pending, it is
						// stored alone. Otherwise it either joins the run or splits it, as above,
						// and whatever is pending is then stored. Example: full A, full B matching
						// A, short C matching B gives one locus from A, B and C. If C does not
						// match B, A+B is stored and then C alone.
						if(nameAndDataHolderList == null){
							nameAndDataHolderList = new ArrayList<GpsNameAndDataHolder>();
							nameAndDataHolderList.add(dataHolder);
							
							convertGroupToGpsLocus(nameAndDataHolderList);
							
						}else if(nameAndDataHolderList != null && nameAndDataHolderList.size() > 0){
							GpsNameAndDataHolder lastHolder = nameAndDataHolderList.get(nameAndDataHolderList.size()-1);
							long nextTime = dataHolder.gpsNameHolder.getDate().getTime(); 
							long preTime = lastHolder.gpsNameHolder.getDate().getTime();
							
							if(Math.abs((nextTime - preTime) - 28800000L) < 120000L){//时间差 小于2分钟
								nameAndDataHolderList.add(dataHolder);
							}else{
								convertGroupToGpsLocus(nameAndDataHolderList);
								nameAndDataHolderList.clear();
								nameAndDataHolderList.add(dataHolder);
							}
							convertGroupToGpsLocus(nameAndDataHolderList);
						}
						
						// Once stored, the pending run is discarded so that the next file starts a
						// fresh one.
						nameAndDataHolderList.clear();
						nameAndDataHolderList = null;
					}
					waitTimeThread(1000L);
				}
			}
		}
	}
	
	@Override
	protected void removeUnUseStepFile() {
		if(!haveGpsData){//if gps size == 0 , bind date goes back one day
			buildBindDate(1);
		}
		super.removeUnUseStepFile();
	}
	
	/**
	 * Records every listed file's day in hasBpmMap and drops files already stored for this watch
	 * or dated before watchBindDate. The remaining files are sorted oldest first so that grouping
	 * sees consecutive files in order.
	 */
	private void removeExistGpsFileAndSort(){
		List<FileGpsListNameHolder> removeList = new ArrayList<FileGpsListNameHolder>();
		int i = 0;
		for ( i = 0; i < mWatchGpsFileList.size(); i++) {
			FileGpsListNameHolder holder = mWatchGpsFileList.get(i);
			String day = dayFormat.format(holder.getDate());
			// Days are recorded before the removal checks, so a day whose GPS files are all
			// already stored still counts as having GPS data.
			hasBpmMap.put(day, newDayBpmInfoInstance(0, 0));
			if(gpsLocusDao.existGpsLocus(""+watch.getId(),holder.getFileDate())){
				removeList.add(holder);
			}else if(holder.getDate().before(watchBindDate)){
				removeList.add(holder);
			}
		}
		mWatchGpsFileList.removeAll(removeList);
		
		LogPrinter.i("need hasBpmMap="+hasBpmMap);
		if(mWatchGpsFileList.size() > 0){
			FileGpsListNameHolder[] holdrs = new FileGpsListNameHolder[mWatchGpsFileList.size()];
			for ( i = 0; i < mWatchGpsFileList.size(); i++) {
				holdrs[i] =  mWatchGpsFileList.get(i);
			}
			// Arrays.sort on objects is stable, so files with equal dates keep their list order.
			Arrays.sort(holdrs, new Comparator<FileGpsListNameHolder>() {
				@Override
				public int compare(FileGpsListNameHolder lhs, FileGpsListNameHolder rhs) {
					if(lhs.getDate().before(rhs.getDate())){
						return -1;
					}else if(lhs.getDate().after(rhs.getDate())){
						return 1;
					}else{
						return 0;
					}
				} 
			});
			mWatchGpsFileList.clear();
			for ( i = 0; i < holdrs.length; i++) {
				mWatchGpsFileList.add(holdrs[i]);
			}
		}
	}

	@Override
	protected boolean needRemove(FileBPMNameHolder removeFile) {
		boolean shouldRemove = false;
		if(!WatchUtils.isE1HR(currDevice.getRealType())){
			DayBPMinfo info = hasBpmMap.get(removeFile.getFileDate());
			LogPrinter.i("need info ="+info);
			if(info == null){
				LogPrinter.i("need remove removeFile : "+removeFile.getFileDate());
				shouldRemove = true;
			}
		}
		return shouldRemove;
	}
	
	private DayBPMinfo newDayBpmInfoInstance(int avgBpm,int maxBpm){
		DayBPMinfo info = new DayBPMinfo();
		info.avgBpm = avgBpm;
		info.maxBpm = maxBpm;
		return info;
	}
	
	private class DayBPMinfo{
		int avgBpm = 0;
		int maxBpm = 0;
		@Override
		public String toString() {
			return "DayBPMinfo [avgBpm=" + avgBpm + ", maxBpm=" + maxBpm + "]";
		}
	}
	
	/**
	 * One watch GPS file with its count header and the data and checkpoint lists read for it. A
	 * run is a list of these.
	 */
	private class GpsNameAndDataHolder{
		FileGpsListNameHolder gpsNameHolder;
		FileGpsCountDataHolder countDataHolder;
		List<FileGpsDataHolder> dataHolders = new ArrayList<FileGpsDataHolder>();
		List<List<FileGpsCheckinHolder>> checkinDataHolders = new ArrayList<List<FileGpsCheckinHolder>>();
	}
	
	/**
	 * Merges a run into one track record and one checkpoint record. Headers, data holders and
	 * checkpoint lists are joined in run order, and the day comes from the first data holder. BPM
	 * values are integer means over the files; for example, averages 150 and 141 give (150+141)/2
	 * = 145.
	 */
	private void convertGroupToGpsLocus(List<GpsNameAndDataHolder> nameAndDataHolderList){
		if(nameAndDataHolderList == null || nameAndDataHolderList.size() == 0){
			return ;
		}
		List<FileGpsCountDataHolder> group = new ArrayList<FileGpsCountDataHolder>();
		List<FileGpsDataHolder> dataHolders = new ArrayList<FileGpsDataHolder>();
		List<List<FileGpsCheckinHolder>> checkinDataHolders = new ArrayList<List<FileGpsCheckinHolder>>();
		int sumAvgBpm = 0;
		int sumMaxBpm = 0;
		for (int i = 0; i < nameAndDataHolderList.size(); i++) {
			FileGpsCountDataHolder countHolder = nameAndDataHolderList.get(i).countDataHolder;
			sumAvgBpm += countHolder.getAvgBpm();
			sumMaxBpm += countHolder.getMaxBpm();
			group.add(countHolder);
			dataHolders.addAll(nameAndDataHolderList.get(i).dataHolders);
			checkinDataHolders.addAll(nameAndDataHolderList.get(i).checkinDataHolders);
		}
		String  day = dayFormat.format(dataHolders.get(0).getFileNameHolder().getDate());
		int dataSize = nameAndDataHolderList.size();
		int avgBpm = sumAvgBpm / dataSize;
		int maxBpm = sumMaxBpm / dataSize;
		insertGpsLocus(group, dataHolders, day, avgBpm, maxBpm);
		insertGpsCheckin(dataHolders, checkinDataHolders, day);
	}
	
	/**
	 * Fields are set before the zero-distance check, so a run whose last header reports distance 0
	 * returns without saving anything.
	 */
	private void insertGpsLocus(List<FileGpsCountDataHolder> group,List<FileGpsDataHolder> dataHolders,String  day,int avgBpm,int maxBpm){
		GpsLocus gpsLocus = new  GpsLocus();
		gpsLocus.setAvgBpm(""+avgBpm);
		gpsLocus.setMaxBpm(""+maxBpm);
		gpsLocus.setWatchId(""+watch.getId());
		gpsLocus.setDay(day);
		
		StringBuffer startTimeSb = new StringBuffer();
		for (FileGpsDataHolder dataHolder : dataHolders) {
			startTimeSb.append(dataHolder.getFileNameHolder().getFileDate()+",");
		}
		
		// The start time is every file name in the run joined by commas, with the trailing comma
		// cut.
		gpsLocus.setStartTime(startTimeSb.substring(0, startTimeSb.length()-1));
		FileGpsCountDataHolder lastCountDataHolder = group.get(group.size()-1);
		// The end time is the first file's start plus the last header's total seconds. For
		// example, a start at 08:30 with 1800 s gives 09:00, formatted as yyMMddHHmm.
		long endTime = dataHolders.get(0).getFileNameHolder().getDate().getTime() + (lastCountDataHolder.getTotalSec() * 1000);
		gpsLocus.setEndTime(gpsTimeFormat.format(new Date(endTime)));
		gpsLocus.setSportGoal(""+targetMetre);
		gpsLocus.setTotalKcal(""+lastCountDataHolder.getKcal());
		gpsLocus.setTotalMetre(""+lastCountDataHolder.getDistance());
		
		if(lastCountDataHolder.getDistance() == 0){//gps 距离为0 不记录
			return ;
		}
		
		// For new-type watches, the last header's seconds are taken as the run total. Otherwise
		// the per-file seconds are summed, e.g. 600 + 600 + 300 = 1500.
		int totaltime = 0;
		if(isNewWatch){
			totaltime = lastCountDataHolder.getTotalSec();
		}else{
			for (FileGpsCountDataHolder holder : group) {
				totaltime += holder.getTotalSec();
			}
		}
		
		gpsLocus.setTotalSecond(""+totaltime);
		StringBuffer locusDetailSb = new StringBuffer();
		StringBuffer altitudeDetailSb = new StringBuffer();
		// getReviceMap keys points by their package index as a string. Each index from 0 to the
		// package count minus one yields one comma-ended slot. A missing or non-normal point gives
		// "*", which keeps the track and altitude lists aligned slot by slot.
		for (FileGpsDataHolder dataHolder : dataHolders) {
			List<String> pkgs = dataHolder.getRevicePackage();
			HashMap<String,GpsDataEntity> maps = dataHolder.getReviceMap();
			for (int i = 0; i < pkgs.size(); i++) {
				GpsDataEntity entity = maps.get(""+i);
				if(entity != null){
					if(entity.isNorData()){
						locusDetailSb.append((NumberUtils.format("%.8f", entity.getLatitude())+" "+NumberUtils.format("%.8f", entity.getLongitude())));
						altitudeDetailSb.append(entity.getAltitude());
					}else{
						locusDetailSb.append("*");
						altitudeDetailSb.append("*");
					}
				}else{
					locusDetailSb.append("*");
					altitudeDetailSb.append("*");
				}
				locusDetailSb.append(",");
				altitudeDetailSb.append(",");
			}
		}
		
		// Altitude is stored only for models that isNoneAsl does not match. The track detail is
		// stored whenever there is at least one slot.
		if(!WatchUtils.isNoneAsl(currDevice)){
			if(altitudeDetailSb.length() > 0){
				gpsLocus.setAltitudeDetail(altitudeDetailSb.substring(0, altitudeDetailSb.length()-1));
			}
		}
		if(locusDetailSb.length() > 0){
			gpsLocus.setLocusDetail(locusDetailSb.substring(0, locusDetailSb.length()-1));
		}
		LogPrinter.e("normalProto gpsLocus :"+gpsLocus);
		LogPrinter.e("normalProto gpsLocus Detail :"+gpsLocus.getLocusDetail());
		gpsLocusDao.addOrUpdate(gpsLocus);
	}
	
	/**
	 * Builds the checkpoint record in two passes over all checkpoints. The first pass finds the
	 * most common segment distance. The second writes one entry per checkpoint, merging a short
	 * segment with the next when together they make that common distance.
	 */
	private void insertGpsCheckin(List<FileGpsDataHolder> dataHolders,List<List<FileGpsCheckinHolder>> checkinDataHolders,String  day){
		GpsCheckin gpsCheckin = new  GpsCheckin();
		gpsCheckin.setWatchId(""+watch.getId());
		gpsCheckin.setDay(day);
		gpsCheckin.setTime(dataHolders.get(0).getFileNameHolder().getFileDate());
		
		StringBuffer ptimesSb = new StringBuffer();
		StringBuffer pcheckInsSb = new StringBuffer();
		StringBuffer psecondsSb = new StringBuffer();
		StringBuffer paltitudesSb = new StringBuffer();
		StringBuffer pmetresSb = new StringBuffer();
		
		long startTimeLong = 0;
		
		try {
			// If the first file name does not parse, the start time stays 0 and checkpoint times
			// become offsets from the epoch.
			startTimeLong = gpsTimeFormat.parse(dataHolders.get(0).getFileNameHolder().getFileDate()).getTime();
		} catch (ParseException e1) {
		}
		
		int preDistance = 0;
		
		if(checkinDataHolders != null && checkinDataHolders.size() > 0){
			distanceHodlerList.clear();
			for (List<FileGpsCheckinHolder> checkinHolderList : checkinDataHolders) {
				for (int i = 0; i < checkinHolderList.size(); i++) {
					FileGpsCheckinHolder checkinHolder = checkinHolderList.get(i);
					// getInstance() is cumulative. Multiplying by 100 and subtracting the previous
					// value gives this segment's distance; for example, 10, 20, 25, 30 become
					// 1000, 1000, 500, 500. preDistance carries across lists, so the run is
					// treated as one continuous sequence.
					int distance = (checkinHolder.getInstance()*100) - preDistance;
					preDistance = checkinHolder.getInstance() * 100;
					boolean isFindDh = false;
					for (DistanceHodler dh  : distanceHodlerList) {
						if(dh.distance == distance){
							dh.count++;
							isFindDh = true;
							break;
						}
					}
					if(!isFindDh ){
						distanceHodlerList.add(new DistanceHodler(distance, 1));
					}
				}
			}
			DistanceHodler mostFrequentDh = null;
			for (DistanceHodler dh  : distanceHodlerList) {
				// The strict comparison keeps the first distance seen among ties. With 1000 and
				// 500 each counted twice, 1000 is chosen.
				if(mostFrequentDh == null || mostFrequentDh.count < dh.count){
					mostFrequentDh = dh;
				}
			}
			
			
			long sumSecond = 0;
			int maxDistance = 0;
			maxDistance = mostFrequentDh != null ? mostFrequentDh.distance : 0;
			preDistance = 0;
			
			List<FileGpsCheckinHolder> aLLCheckinHolderList = new ArrayList<FileGpsCheckinHolder>();
			
			for (List<FileGpsCheckinHolder> checkinHolderList : checkinDataHolders) {
				aLLCheckinHolderList.addAll(checkinHolderList);
			}
			
			for (int i = 0; i < aLLCheckinHolderList.size(); i++) {
				
				FileGpsCheckinHolder checkinHolder = aLLCheckinHolderList.get(i);
				// Each checkpoint's seconds include its pause time. The running total turns them
				// into the clock time of each entry from the run start.
				long second = getCheckinHolderSecond(checkinHolder);
				sumSecond += second;
				String time = timeFormat.format(new Date((sumSecond*1000)+startTimeLong));
				int distance = (checkinHolder.getInstance() * 100) - preDistance;
				preDistance = checkinHolder.getInstance() * 100;
				String ptime = gpsCheckin.getDay()+time;
				String pcheckIn = NumberUtils.format("%.8f", checkinHolder.getGpsEntity().getLatitude())+" "
							+NumberUtils.format("%.8f", checkinHolder.getGpsEntity().getLongitude());
				String pseconds = ""+second;
				String paltitudes = checkinHolder.getGpsEntity().getAltitude()+"";
				String pmetres = distance+"";
				// In the example, segment 3 is 500, which is below 1000. The next segment gives
				// 500, and 500 + 500 = 1000, so one entry is written with 1000, the summed seconds
				// and the next checkpoint's position, and i skips that checkpoint. The last
				// checkpoint is never merged forward.
				if(distance < maxDistance){
					if(i != aLLCheckinHolderList.size()-1){
						FileGpsCheckinHolder nextCheckinHolder = aLLCheckinHolderList.get(i+1);
						int theAndNextDistance =(nextCheckinHolder.getInstance()*100)-preDistance;
						if(theAndNextDistance + distance == maxDistance){
							long nextSecond = getCheckinHolderSecond(nextCheckinHolder);
							sumSecond += nextSecond;
							preDistance = nextCheckinHolder.getInstance() * 100;
							String nextTime = timeFormat.format(new Date((sumSecond*1000)+startTimeLong));
							ptime = gpsCheckin.getDay()+nextTime;
							pcheckIn = NumberUtils.format("%.8f", nextCheckinHolder.getGpsEntity().getLatitude())+" "
									+NumberUtils.format("%.8f", nextCheckinHolder.getGpsEntity().getLongitude());
							pseconds = ""+(second+nextSecond);
							paltitudes = nextCheckinHolder.getGpsEntity().getAltitude()+"";
							pmetres = (theAndNextDistance + distance)+"";
							i++;
						}
					}
				}
				ptimesSb.append(ptime+",");
				pcheckInsSb.append(pcheckIn+",");
				psecondsSb.append(pseconds+",");
				paltitudesSb.append(paltitudes+",");
				pmetresSb.append(pmetres+",");
			}
		}
		
		// Each list is stored without its trailing comma. With no checkpoints, the record is still
		// saved with only the watch, day and time set.
		if(ptimesSb.length() > 0){
			gpsCheckin.setpTimes(ptimesSb.substring(0, ptimesSb.length()-1));
		}
		if(pcheckInsSb.length() > 0){
			gpsCheckin.setpCheckins(pcheckInsSb.substring(0, pcheckInsSb.length()-1));
		}
		if(psecondsSb.length() > 0){
			gpsCheckin.setpSeconds(psecondsSb.substring(0, psecondsSb.length()-1));
		}
		if(paltitudesSb.length() > 0){
			gpsCheckin.setpAltitudes(paltitudesSb.substring(0, paltitudesSb.length()-1));
		}
		if(pmetresSb.length() > 0){
			gpsCheckin.setpMetres(pmetresSb.substring(0, pmetresSb.length()-1));
		}
		
		
		gpsCheckinDao.addOrUpdate(gpsCheckin);
		
		LogPrinter.e("gpsLocus gpsCheckin :"+gpsCheckin);
		
	}
	
	/**
	 * The seconds for one checkpoint: moving duration plus pause duration.
	 */
	private long getCheckinHolderSecond(FileGpsCheckinHolder checkinHolder){
		return checkinHolder.getDuration() + checkinHolder.getPauseDuration();
	}
	
	/**
	 * A segment distance and how many segments had it.
	 */
	private class DistanceHodler{
		int distance;
		int count;
		private DistanceHodler(int distance,int count) {
			super();
			this.distance = distance;
			this.count = count;
		}
	}
	
	/**
	 * Runs on an RxJava IO thread. For each stored locus not yet synced (syncTime 0), it writes a
	 * GPX file under ConstantValue.DIR_GPX_CACHES and uploads it. The emitted status strings
	 * arrive on the main thread and are ignored.
	 */
	private void readGpsFromDbAndUpLoadToStrava() {
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
				List<GpsLocus> list = gpsLocusDao.queryAllData();
				for (int i = 0; i < list.size(); i++) {
					GpsLocus locus = list.get(i);
					Log.i("gsync3","readGpsFromDbAndUpLoadToStrava locus = " + locus);
					Log.i("gsync3", "locusDetailSb :" + locus.getLocusDetail());
					Log.i("gsync3", "altitudeDetailSb :" +locus.getAltitudeDetail());

					List<BPMCount> bpmList = bpmCountDao.queryWithIdAndDay("" + watch.getId(), locus.getDay());
					Log.i("gsync3"," bpmList = " + bpmList);
					// syncTime is set only after a successful upload, so loci that failed or were
					// skipped are tried again on the next run.
					if (locus.getSyncTime() == 0) {
						String[] sportBpms10s = null;
						if (bpmList != null && bpmList.size() > 0) {//当日有bpm数据
							String bpmDetail = bpmList.get(0).getBpmDetail();

							String[] bpmInfo = bpmDetail.split(",");

							Calendar calendar = Calendar.getInstance();
							// Worked example of the slot index: a start at 08:30 is 510 minutes,
							// giving 1530; an end at 09:00 is 540, giving 1620. copyOfRange(1530,
							// 1622) then yields 92 slots.
							Date startDate = TimeUtils.string2Date(locus.getStartTime(),"yyMMddHHmm");
							calendar.setTime(startDate);
							int startHour = calendar.get(Calendar.HOUR_OF_DAY);
							int startMinute = calendar.get(Calendar.MINUTE);
							int startSecond = startHour * 60 + startMinute;

							//bpm的时间是以20s为单位,所以要*3
							startSecond *= 3;

							Date endDate = TimeUtils.string2Date(locus.getEndTime(),"yyMMddHHmm");
							calendar.setTime(endDate);
							int endHour = calendar.get(Calendar.HOUR_OF_DAY);
							int endMiniute = calendar.get(Calendar.MINUTE);
							int endSecond = endHour * 60 + endMiniute;
							//bpm的时间是以20s为单位,所以要*3
							endSecond *= 3;

							String[] sportBpms = Arrays.copyOfRange(bpmInfo, startSecond, endSecond + 2);

							//每个20s的心率值复制一份, 对应10s的轨迹点
							sportBpms10s = new String[sportBpms.length * 2];
							for (int j = 0, index = 0; j < sportBpms.length; j++,index += 2) {
								sportBpms10s[index] = sportBpms[j];
								sportBpms10s[index + 1] = sportBpms[j];
							}

							Log.i("gsync3", " endIndex = " + endSecond + " , sportBpms = " + sportBpms);
						}

						Log.i("gsync3"," locus need to be upload .");
						GPX gpx = new GPX();
						gpx.setCreator("SportCo http://sportco.example");
						gpx.setVersion("1.1");

						Track track = new Track();
						SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
						SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						try {
							Date date = format.parse(locus.getStartTime());
							track.setName("运动记录");
							track.setDescription("" + InterfaceFactory.getNewGhostLoginEntity().getUser().getNickName() + "在" + outFormat.format(date) + "的运动记录");
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						track.setComment("From SportCo GPS");
						track.setNumber(2);

						// A null sportBpms10s means the waypoints carry no heart-rate extension.
						ArrayList<Waypoint> latLngs = getLatLngList(sportBpms10s, locus,locus.getLocusDetail(),locus.getAltitudeDetail());

						track.setTrackPoints(latLngs);
						HashSet<Track> trackHashSet = new HashSet<>();
						trackHashSet.add(track);

						if (latLngs.size() > 0) {

							Waypoint startPoint = latLngs.get(0);

							Date startDate = TimeUtils.string2Date(locus.getStartTime(),"yyMMddHHmm");

							Calendar calendar = Calendar.getInstance();
							calendar.setTime(startDate);
							// The start waypoint time is the locus start moved back eight hours,
							// the same shift getLatLngList applies to track points.
							calendar.add(Calendar.HOUR_OF_DAY, -8);
							startPoint.setTime(calendar.getTime());
							startPoint.setName("开始跑步");
							startPoint.setComment("开始跑步");
							startPoint.setDescription("开始跑步");

							gpx.addWaypoint(startPoint);

							Waypoint endPoint = latLngs.get(latLngs.size() - 1);
							endPoint.setName("跑步结束");
							endPoint.setComment("跑步结束");
							endPoint.setDescription("跑步结束");
							gpx.addWaypoint(endPoint);
						}

						gpx.setTracks(trackHashSet);

						String activityTime = locus.getStartTime();
						String watchName = watch.getName();
						FileOutputStream fos = null;
						File file = null;
						try {
							// The file name combines the watch name and the locus start time;
							// missing parent directories are created first.
							file = new File(ConstantValue.DIR_GPX_CACHES, watchName + "_SportCo_Sport_" + locus.getStartTime() + ".gpx");
							System.out.println("file.getParentFile not exists = " + !file.getParentFile().exists());
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdirs();
							}
							fos = new FileOutputStream(file);
							GPXParser p = new GPXParser();
							if (sportBpms10s != null) {//有bpm数据时才添加这个
								p.addExtensionParser(new HeartRateExtensionParser());
							}
							p.writeGPX(gpx, fos);
							System.out.println("轨迹文件已经保存到：" + file.getAbsolutePath() + ", watchName = " + watchName);
						} catch (Exception e1) {//GPXParser 抛一个Exception
							e1.printStackTrace();
							System.out.println("encode gpx fail error = " + e1.getMessage() + ", return ");
							return;
						}

						System.out.println("Encoded gpx file " + activityTime + ", and start upload to strava");


						// The token is read from the private preferences "strava_config". An empty
						// token emits the error tip and moves on to the next locus, leaving
						// syncTime at 0 even though the GPX file is already written.
						String token = AppStudio.getInstance().getSharedPreferences("strava_config", Context.MODE_PRIVATE).getString("token", "");
						if (!TextUtils.isEmpty(token)) {
							System.out.println("get token success .");
						} else {
							System.out.println("get token fail .");
							e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_error));
							continue;
						}

						// The upload runs synchronously on this IO thread. On StravaAPIException
						// only a message is printed, and the locus stays unsynced.
						UploadAPI uploadAPI = new UploadAPI(StravaConfig.withToken(token).debug().build());
						try {
							UploadStatus uploadStatus = uploadAPI.uploadFile(file)
									.withDataType(DataType.GPX)
									.withActivityType(UploadActivityType.RUN)
									.withName(watchName + "_" + activityTime + " sport record.")
									.withDescription(watchName + "_" + activityTime)
									.isPrivate(false)
									.hasTrainer(false)
									.isCommute(false)
									.withExternalID(watchName + "_" + activityTime)
									.execute();

							System.out.println("strava uploadStatus = " + uploadStatus);
							e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_success));
							locus.setSyncTime(Calendar.getInstance().getTimeInMillis());
							gpsLocusDao.addOrUpdate(locus);
						} catch (StravaAPIException stravaE) {
							System.out.println("strava catch exception stravaE = " + stravaE.getMessage());
						}
					} else {
						Log.i("gsync3","this item was uploaded , locus sync time = " + locus.getSyncTime());
					}
				}
			}

		}).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(@NonNull String s) throws Exception {
					}
				});

	}

    /**
     * Turns the comma list of "lat lng" slots into waypoints spaced 10 s from the locus start. It
     * drops "*" slots and points whose speed fails DataUtils.speedInValid. Slot index i also
     * selects the heart rate and altitude, so those arrays must align with the track list.
     */
    public ArrayList<Waypoint> getLatLngList(String[] sportBpms10s, GpsLocus gpsLocus, String locusDetail, String altitudeDetail) {
        ArrayList<Waypoint> latLngList = new ArrayList<>();
        if (!TextUtils.isEmpty(locusDetail)) {
			String[] latLngInfos = locusDetail.split(",");
			String[] altitudes = null;
			if (!TextUtils.isEmpty(altitudeDetail)) {
				altitudes = altitudeDetail.split(",");
			}
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
			long startTime = 0;
			try {
				// DateFormat.parse reads from the start and ignores trailing text, so a
				// comma-joined start time uses its first file name.
				startTime = format.parse(gpsLocus.getStartTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			LatLng frontReallyLatLng = null;
			double avgSpeed = gpsLocus.getAvgSpeed();
			double frontSpeed = 0;
            for (int i = 0; i < latLngInfos.length; i++) {
                String item = latLngInfos[i];
				try {
					if (!item.equals("*")) {
						String[] info = item.split(" ");
						double lat = Double.parseDouble(info[0]);
						double lng = Double.parseDouble(info[1]);
						LatLng latLng = new LatLng(lat, lng);
						boolean formatForSpeedResult = true;
						//从第二个点开始计算速度, 第三个点开始做限制
						double currSpeed = 0;
						if (i > 0) {
							// frontReallyLatLng is the last parsed point, rejected points
							// included. If earlier slots were all "*", the first real point is
							// compared with itself and gets speed 0.
							if (frontReallyLatLng == null) {
								frontReallyLatLng = latLng;
							}

							double currMetre = GaodeMapUtils.GetDistance(latLng.longitude, latLng.latitude, frontReallyLatLng.longitude, frontReallyLatLng.latitude);
							// Converts distance over a fixed 10 s into km/h: 50 m gives 50×3.6/10
							// = 18.
							currSpeed = ((currMetre * 3.6) / 10);

							if (i > 1) {
								// The check starts at slot 2 and compares against the last
								// accepted point's speed and the locus average speed.
								formatForSpeedResult = !DataUtils.speedInValid(currSpeed, frontSpeed, avgSpeed);
							}
						}

						frontReallyLatLng = latLng;
						// 速度异常的点不加入, 最后一个点除外
						if (!formatForSpeedResult && i != latLngInfos.length - 1) {
							continue;
						}

						Waypoint waypoint = new Waypoint();
						waypoint.setLatitude(latLng.latitude);
						waypoint.setLongitude(latLng.longitude);
						if (sportBpms10s != null) {//有bpm数据时才添加这个属性
							waypoint.addExtensionData("heartrate", sportBpms10s[i]);//心率为0也可以传
						}
						if (altitudes != null && i < altitudes.length) {
							waypoint.setElevation((double) NumberUtils.getInt(altitudes[i], 0));
						} else
							waypoint.setElevation(0d);

						Calendar calendar = Calendar.getInstance();
						// The time comes from the slot index, not the count of accepted points, so
						// skipped slots leave time gaps; the time is then shifted back eight
						// hours.
						calendar.setTimeInMillis(startTime + i * 10 * 1000L);
						calendar.add(Calendar.HOUR_OF_DAY, -8);
						waypoint.setTime(calendar.getTime());

						waypoint.setSym("Waypoint");
						latLngList.add(waypoint);
						frontSpeed = currSpeed;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
        return latLngList;
    }
}

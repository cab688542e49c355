/*
 * Holds one recorded GPS sport as a database row whose numbers and tracks are stored as strings.
 * It derives speeds, paces and altitude samples from the comma-separated locus and altitude
 * details, and caches them in fields that start empty or zero. Data from other tables is gathered
 * around the sport's time span: step and heart-rate values cut to its minutes, and the check-ins
 * of every merged part joined into one. getContent bundles a copy of the row with those pieces
 * into JSON. mergeNewGpsLocus folds a following part into this one, which is why startTime can
 * hold a comma-joined list.
 */
package com.elbevik.android4g2.entities.sync;

import android.text.TextUtils;

import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;
import cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsCheckinDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.db.utils.DatabaseField;
import com.elbevik.android4g2.entities.Content;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.JsonParse;
import com.elbevik.android4g2.util.NumberUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GpsLocus{
	
	/**
	 * Not a database column. Only cloneSelfUpdate sets it, on the copy, from the logged-in user's
	 * watch list, so on other instances it stays null.
	 */
	private String watchType;
	
	public String getWatchType() {
		return watchType;
	}
	
	/**
	 * Field names for upload, in a fresh array on each call. It leaves out id, syncTime, the bpm
	 * fields, stravaSynctime, second, avgPace, sportType and email.
	 */
	public static String[] getUploadFiedls(){
		return new String[]{"watchId", "day", "locusDetail", "altitudeDetail", "totalSecond", 
				"totalKcal", "totalMetre", "maxAltitude", "sportGoal", "isDelete", 
				"startTime", "endTime"};
	}
	
	/**
	 * Runs performSaveToSdcard on a new thread so the file work stays off the caller's thread;
	 * errors are only printed there.
	 */
	public void saveToSdcard() {
		new Thread() {
			public void run() {
				performSaveToSdcard();
			};
		}.start();
	}
	
	/**
	 * Writes one gpslocus_<millis>.log file of key:value lines into the log cache directory,
	 * printing and swallowing any exception.
	 */
	public void performSaveToSdcard() {
		try {
			File cache = new File(ConstantValue.DIR_LOG_CACHES);
			File[] files = cache.listFiles();
			// Deletes a single entry each time five or more exist. File.listFiles gives no set
			// order, so which file goes is not fixed.
			if(files != null && files.length >= 5){
				files[0].delete();
			}
			
			// The listing happens before this, so for a missing directory listFiles returns null
			// and nothing is deleted.
			if(!cache.exists()){
				cache.mkdirs();
			}
			FileOutputStream fio = new FileOutputStream(new File(ConstantValue.DIR_LOG_CACHES, "gpslocus_" + System.currentTimeMillis() +".log"));
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fio));
			writer.write("day:" + day);
			writer.newLine();
			writer.write("locusDetail:" + locusDetail);
			writer.newLine();
			writer.write("altitudeDetail:" + altitudeDetail);
			writer.newLine();
			writer.write("totalSecond:" + totalSecond);
			writer.newLine();
			writer.write("totalKcal:" + totalKcal);
			writer.newLine();
			writer.write("totalMetre:" + totalMetre);
			writer.newLine();
			writer.write("sportGoal:" + sportGoal);
			writer.newLine();
			writer.write("startTime:" + startTime);
			writer.newLine();
			writer.write("endTime:" + endTime);
			writer.newLine();
			writer.write("watchType:" + watchType);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "GpsLocus [id=" + id + ", watchId=" + watchId + ", syncTime = " + syncTime + ", day=" + day
				+ ", totalSecond=" + totalSecond + ", totalKcal="
				+ totalKcal + ", totalMetre=" + totalMetre + ", sportGoal="
				+ sportGoal + ", isDelete=" + isDelete + ", startTime="
				+ startTime + ", endTime=" + endTime + "]";
	}
	/**
	 * Primary key. It is not copied by cloneSelfUpdate and not listed in getUploadFiedls.
	 */
	@DatabaseField(canBeNull= false, id = true)
	private Integer id;
	@DatabaseField
	private String watchId;
	@DatabaseField
	private String day;
	@DatabaseField
	private String locusDetail = null;
	@DatabaseField
	private String altitudeDetail = null;
	/**
	 * Numbers are stored as strings defaulting to "0". getTotalMetreInt and parseInt turn bad text
	 * into 0, but getAverSpeed, getAvgSpeed and getHours parse totalSecond directly and throw on
	 * it.
	 */
	@DatabaseField
	private String totalSecond = "0" ;
	@DatabaseField
	private String totalKcal = "0" ;
	@DatabaseField
	private String totalMetre = "0" ;
	@DatabaseField
	private String maxAltitude;
	@DatabaseField
	private String sportGoal = "0" ;
	@DatabaseField
	private String isDelete = "0" ;
	/**
	 * Read as yyMMddHHmmss by the time helpers. After mergeNewGpsLocus it holds several starts
	 * joined by commas, while endTime holds only the latest end.
	 */
	@DatabaseField
	private String startTime;
	@DatabaseField
	private String endTime;
	/**
	 * Both mergeNewGpsLocus and delete reset it to 0.
	 */
	@DatabaseField
	private Long syncTime = 0l;
	
	
	@DatabaseField
	private String maxBpm = "0";
	
	@DatabaseField
	private String avgBpm = "0";
	@DatabaseField
	private Long stravaSynctime = 0l;
	@DatabaseField
	private String second = "0";
	@DatabaseField
	private int avgPace;
	@DatabaseField
	private int sportType;
	@DatabaseField
	private String email;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Cache for getAverSpeed, where 0 means not yet computed, so a sport whose real average is 0
	 * is recomputed on every call.
	 */
	private double averSpeed;
	public double getAverSpeed() {
		// Speed in km/h from metres and seconds: 5000 m over 1800 s gives 5000 * 3.6 / 1800 =
		// 10.0. Negative distance counts as 0, and zero seconds gives 0 instead of dividing by
		// zero.
		if(averSpeed == 0) {
			int metre = Integer.parseInt(getTotalMetre());
			int second = Integer.parseInt(totalSecond);
			if(second == 0){
				averSpeed = 0;
			}else{
				averSpeed = Math.max(metre, 0) * 3.6 / (second);
			}
		}
		return averSpeed;
	}
	
	private double maxSpeed;
	/**
	 * Maximum of the one-minute segment speeds from countSpeed, not of single points. It is cached
	 * once non-zero.
	 */
	public double getMaxSpeed() {
		if(maxSpeed == 0) {
			countSpeed();
		}
		return maxSpeed;
	}
	
	/**
	 * This list, speedDoubleList, distanceList and timeList are only appended to, never cleared
	 * here. countSpeed fills the last three, and revertToInt fills this one.
	 */
	private List<Integer> speedIntList = new ArrayList<Integer>();
	
	private List<Double> speedDoubleList = new ArrayList<Double>();
	
	private List<Float> distanceList = new ArrayList<Float>();
	
	/**
	 * Only copies speedDoubleList, truncating each speed. It therefore stays empty unless
	 * getSpeedDoubleList, getDistanceList, getTimeList or getMaxSpeed has already run countSpeed.
	 */
	public List<Integer> getSpeedIntList() {
		if(speedIntList.size() == 0) {
			revertToInt();
		}
		return speedIntList;
	}
	
	/**
	 * Holds one entry per locus point. The entry is 0 for "*", unparsable, first or rejected
	 * points, so its index matches the point index.
	 */
	public List<Float> getDistanceList() {
		if(distanceList.size() == 0) {
			countSpeed();
		}
		return distanceList;
	}
	
	/**
	 * Holds one entry per accepted parsed point after the first, so it is usually shorter than
	 * getDistanceList.
	 */
	public List<Double> getSpeedDoubleList() {
		if(speedDoubleList.size() == 0) {
			countSpeed();
		}
		return speedDoubleList;
	}
	
	private void revertToInt() {
		for(int i = 0; i < speedDoubleList.size();i++) {
			speedIntList.add((int)speedDoubleList.get(i).doubleValue());
		}
	}
	
	private List<Integer> timeList = new ArrayList<Integer>();
	
	/**
	 * One pace per segment of up to six points, in seconds per kilometre, with empty segments
	 * replaced by the fastest pace found.
	 */
	public List<Integer> getTimeList() {
		if(timeList.size() == 0) {
			countSpeed();
		}
		return timeList;
	} 
	
	/**
	 * Threshold that countSpeed passes to DataUtils.speedInValid: the average km/h times five,
	 * floored at 30, and 50 when totalSecond is 0. For example, 10 km in 1 h gives 50, and 3 km in
	 * 1 h gives 15, which is raised to 30.
	 */
	public double getAvgSpeed(){
		double spd = 50;
		float totalKm = Float.parseFloat(totalMetre) / 1000.0f;
		float totalHour = Float.parseFloat(totalSecond) / 3600.0f;
		if(totalHour > 0){
			spd = totalKm / totalHour * 5;
		}
		
		if(spd < 30){
			spd = 30;
		}
		return spd;
	}
	
	/**
	 * Walks locusDetail, which holds comma-separated "lat lng" points taken 10 s apart, with "*"
	 * for a missing fix. One pass fills distanceList, speedDoubleList, timeList and maxSpeed. Each
	 * point's speed is 3.6 * delta / 10, where delta is the distance from the previous parsed
	 * point. Every six points form a one-minute segment whose summed distance gives the segment
	 * speed and pace. Nothing happens when locusDetail is empty.
	 */
	private void countSpeed() {
		if(!TextUtils.isEmpty(locusDetail)) {
			String[] locus = locusDetail.split(",");
			LatLng currLatlng = null;
			LatLng lastLatlng = null;
			double countSpeed = 0;
			double lastSpeed = 0;
			double totalMetres = 0;
			int minTime = 0;
			
			// Computed once before the loop so every point is judged against the same threshold.
			double avgspeed = getAvgSpeed();
			
			for(int i = 0;i < locus.length; i++) {
				String loc = locus[i];
				Boolean isValid = true;
				float distance = 0;
				if(!loc.equals("*")){
					String[] coordinates =  loc.split(" ");
					try {
						currLatlng = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
						if(i > 0){
							// When earlier points were "*" or unparsable there is no previous
							// position yet, so this point is compared with itself and gets a delta
							// of 0.
							if(lastLatlng == null){
								lastLatlng = currLatlng;
							}
							double latitude = currLatlng.latitude;
							double longitude = currLatlng.longitude;
							double latitudePre = lastLatlng.latitude;
							double longitudePre = lastLatlng.longitude;
							
							double delta = DataUtils.GetDistance(longitude, latitude, longitudePre, latitudePre);
							countSpeed = 3.6 * delta / 10.0;
							// Points 0 and 1 are never rejected, because lastSpeed only gets a
							// value at point 1. A rejected point adds no distance or speed and
							// leaves lastSpeed unchanged.
							if(i>1 && DataUtils.speedInValid(countSpeed,lastSpeed,avgspeed)){
								isValid = false;
							}
							if(isValid){
								distance = NumberUtils.formatKeepTwoNumberF((float) delta);
								speedDoubleList.add(countSpeed);
								totalMetres += delta;
								lastSpeed = countSpeed;
							}
						}
						// Set even for rejected points, so the next delta is measured from here,
						// not from the last accepted point.
						lastLatlng = currLatlng;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Added for every point, "*" included, so distanceList stays aligned with the
				// locus indices.
				distanceList.add(distance);
				
				// every six points (one minute) or the last point closes a segment
				if(i % 6 == 5 || i == locus.length-1){
					
					// A full segment is 60 s, and a short final one counts 10 s per point. For
					// example, 8 points end at i = 7, giving 7 % 6 + 1 = 2 points and 20 s.
					int segmentSeconds =  (i % 6 ==5)?60:(i % 6 + 1) * 10;
					
					// Segment speed in km/h rounded to one decimal: 200 m over 60 s gives 3.6 *
					// 200 / 60 = 12.0.
					countSpeed = Math.round(3.6 * totalMetres / segmentSeconds * 10.0) / 10.0;
					if(maxSpeed < countSpeed){
						maxSpeed = countSpeed;
					}
					if(countSpeed == 0){
						timeList.add(0);
					}else{
						// Seconds per kilometre, rounded up: 200 m in 60 s gives 60 / 0.2 = 300.
						int time = (int)Math.ceil(segmentSeconds / (totalMetres / 1000));
						
						if(time != 0 ){
							if(minTime == 0){
								minTime = time;
							}else{
								minTime = Math.min(minTime,time);
							}	
						}
						timeList.add(time);
					}
					
					// Resets the running distance so each segment sums only its own points.
					totalMetres = 0;
				}
			}
			// remaining distance that did not fill a full segment
			if(locus.length>0 && totalMetres !=0){
				
				int segmentSeconds = 60;
				
				countSpeed = Math.round(3.6 * totalMetres / segmentSeconds * 10.0) / 10.0;
				if(maxSpeed < countSpeed){
					maxSpeed = countSpeed;
				}
				
				if(countSpeed == 0){
					timeList.add(0);
				}else{
					int time = (int)(segmentSeconds / (totalMetres / 1000));
					
					if(time != 0){
						if(minTime == 0){
							minTime = time;
						}else{
							minTime = Math.min(minTime,time);
						}	
					}
					timeList.add(time);
				}
			}
			
			// replace empty segments with the minimum time
			List<Integer> newlist = new ArrayList<Integer>();
			
			// minTime is the smallest non-zero pace, that is, the fastest segment. If every
			// segment was empty it stays 0 and the zeros remain.
			for(int j=0;j<timeList.size();j++){
				newlist.add(timeList.get(j) == 0 ? minTime : timeList.get(j));
			}
			
			// Refilled in place, so a list already handed out by getTimeList shows the replaced
			// values.
			timeList.clear();
			timeList.addAll(newlist);
			
		}
	}
	
	private  int paceSpeed;
	/**
	 * Seconds per kilometre from getAverSpeed: 10 km/h gives 3600 / 10 = 360. It is recomputed on
	 * each call and is 0 when the average speed is 0.
	 */
	public int getPaceSpeed() {
		if(averSpeed == 0) {
			getAverSpeed();
		}
		paceSpeed = 0;
		if(averSpeed != 0){
			 paceSpeed = (int) (3600.0 / averSpeed);
		}
		
		return paceSpeed;
	}
	
	
	private int bestPaceSpeed;

	/**
	 * Best pace in seconds per kilometre from the fastest one-minute segment; 12.0 km/h gives 300.
	 * It is cached once non-zero, and the first call runs countSpeed through getMaxSpeed.
	 */
	public int getBestPaceSpeed() {
		if(bestPaceSpeed == 0) {
			double speed = getMaxSpeed();
			if(speed == 0){
				bestPaceSpeed = 0;
			}else{
				bestPaceSpeed = (int) (3600.0/ speed);
			}
		}
		return bestPaceSpeed;
	}
	
	private int locationSize = 0;
	
	public int getLocationSize() {
		// Counts every comma-separated entry, "*" included, which matches the size countSpeed
		// gives distanceList. The count is cached once non-zero.
		if(locationSize == 0 && !TextUtils.isEmpty(locusDetail)) {
			String[] locus = locusDetail.split(",");
			if(locus != null) {
				locationSize = locus.length;
			}
		}
		return locationSize;
	}
	
	/**
	 * Cache for getAltitudes. It is built on the first call and kept even if altitudeDetail later
	 * changes, for example through mergeNewGpsLocus.
	 */
	private List<Integer> altitudes;
	
	/**
	 * One reading in six among the non-"*" ones is used. The first kept reading is taken as is.
	 * Later ones within 50 of the last kept value are kept, and bigger jumps are dropped.
	 */
	public List<Integer> getAltitudes() {
		if(altitudes == null) {
			altitudes = new ArrayList<Integer>();
			if(!TextUtils.isEmpty(altitudeDetail)){
					String[] alts = altitudeDetail.split(",");
					int meterIndex = 0;
					for(int i = 0; i < alts.length;i++) {
						String altitude = alts[i];
						try {
							if(!altitude.equals("*") && !altitude.isEmpty()) {
								// Worked case: the valid readings at positions 0, 6 and 12 are the
								// samples. With 100 then 130, both are kept. With 100 then 160,
								// the 160 is dropped and the next sample is again compared with
								// 100.
								if(meterIndex % 6 == 0){
									// If this parse fails, the exception skips meterIndex++, so
									// the next valid reading takes this sample slot.
									int current = Integer.parseInt(altitude);
									if(altitudes.isEmpty()){
										altitudes.add(current);
									}else{
										final int previous = altitudes.get(altitudes.size()-1);
										if(Math.abs(current - previous) < 50){
											altitudes.add(current);
										}
									}
								}
								
								meterIndex ++;
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}	
		}
		
		return altitudes;
	}
	
	/**
	 * Uses the same one-in-six sampling as getAltitudes, but returns raw strings with no parsing
	 * and no 50 jump filter, rebuilt on every call. Its size can therefore differ from
	 * getAltitudes.
	 */
	public List<String> getAltitudesCountList() {
		List<String> altitudes = new ArrayList<String>();
		if(!TextUtils.isEmpty(altitudeDetail)) {
				String[] alts = altitudeDetail.split(",");
				int meterIndex = 0;
				for(int i = 0; i < alts.length;i++) {
					String altitude = alts[i];
					
						if(!altitude.equals("*") && !altitude.isEmpty()) {
							if(meterIndex % 6 == 0){
								altitudes.add(altitude);
							}
							meterIndex ++ ;
						}
				}
		}
		
		return altitudes;
	}
	
	public String getWatchId() {
		return watchId;
	}
	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getLocusDetail() {
		return locusDetail;
	}
	public void setLocusDetail(String locusDetail) {
		this.locusDetail = locusDetail;
	}
	public String getAltitudeDetail() {
		return altitudeDetail;
	}
	public void setAltitudeDetail(String altitudeDetail) {
		this.altitudeDetail = altitudeDetail;
	}
	public String getTotalSecond() {
		return totalSecond;
	}
	
	/**
	 * Duration in hours: "5400" gives 1.5. It throws when totalSecond is not a number.
	 */
	public float getHours(){
		return Float.parseFloat(getTotalSecond())/3600.0f;
	}
	
	public void setTotalSecond(String totalSecond) {
		this.totalSecond = totalSecond;
	}
	public String getTotalKcal() {
		return totalKcal;
	}
	
	/**
	 * Returns 0 when totalKcal is not a whole number.
	 */
	public int getTotalKcalInt() {
		int totalKcal = 0;
		try {
			totalKcal = Integer.parseInt(this.totalKcal);
		} catch (Exception e) {
		}
		return totalKcal;
	}
	public void setTotalKcal(String totalKcal) {
		this.totalKcal = totalKcal;
	}
	/**
	 * Goes through getTotalMetreInt, so bad text comes back as "0" and "0012" comes back as "12".
	 */
	public String getTotalMetre() {
		return getTotalMetreInt() + "";
	}
	
	public int getTotalMetreInt() {
		int totalMetre = 0;
		try {
			totalMetre = Integer.parseInt(this.totalMetre);
		} catch (Exception e) {
		}
		
		return totalMetre;
		
	}
	
	public void setTotalMetre(String totalMetre) {
		this.totalMetre = totalMetre;
	}
	public String getMaxAltitude() {
		return maxAltitude;
	}
	public void setMaxAltitude(String maxAltitude) {
		this.maxAltitude = maxAltitude;
	}
	public String getSportGoal() {
		return sportGoal;
	}
	public void setSportGoal(String sportGoal) {
		this.sportGoal = sportGoal;
	}
	public String getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	/**
	 * First start of a possibly merged sport: "230101100000,230101110000" gives "230101100000".
	 */
	public String getGpsLocusStartTime() {
		String firstStartTime = getStartTime(); 
		if(getStartTime().indexOf(",") != -1) {
			firstStartTime = getStartTime().split(",")[0];
		}
		return firstStartTime;
	}
	/**
	 * Last entry when endTime is a comma list. mergeNewGpsLocus stores a single end, so this is
	 * usually endTime itself.
	 */
	public String getGpsLocusEndTime() {
		String lastEndTime = getEndTime(); 
		if(getEndTime().indexOf(",") != -1) {
			String[] endTimes = getEndTime().split(",");
			lastEndTime = endTimes[endTimes.length -1];
		}
		return lastEndTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getMaxBpm() {
		return maxBpm;
	}
	public void setMaxBpm(String maxBpm) {
		this.maxBpm = maxBpm;
	}
	public String getAvgBpm() {
		return avgBpm;
	}
	public void setAvgBpm(String avgBpm) {
		this.avgBpm = avgBpm;
	}
	
	
	public Long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}
	public Long getStravaSynctime() {
		return stravaSynctime;
	}
	public void setStravaSynctime(Long stravaSynctime) {
		this.stravaSynctime = stravaSynctime;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public int getAvgPace() {
		return avgPace;
	}
	public void setAvgPace(int avgPace) {
		this.avgPace = avgPace;
	}
	public int getSportType() {
		return sportType;
	}
	public void setSportType(int sportType) {
		this.sportType = sportType;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The heart rates of the sport's time as the migration reads them (one value every 20 s, as
	 * the watch took them, start and end as yyMMddHHmmss), null when the watch has none.
	 */
	public cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount getBpmCountList() {
		Map<String, String> details = new HashMap<String, String>();
		// The day range is the yyMMdd prefix of the first start and the last end. When a day
		// repeats, the detail read last overwrites the earlier one in the map.
		for (cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount count : DaoProvider.getBpmCountDao()
				.findByWatchAndDay(watchId, getGpsLocusStartTime().substring(0, 6), getGpsLocusEndTime().substring(0, 6))) {
			details.put(count.getDay(), count.getBpmDetail());
		}
		String detail = detailOfSport(details, 20);
		if (detail == null) {
			return null;
		}
		cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount count = new cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount();
		count.setWatchId(watchId);
		count.setBpmDetail(detail);
		return count;
	}

	/**
	 * The steps of the sport's time as the migration reads them (one value a minute, start and end
	 * as yyMMddHHmmss), null when the watch has none.
	 */
	public StepCount getStepCountList() {
		Map<String, String> details = new HashMap<String, String>();
		// Same day range and day map as getBpmCountList, read from the step table and cut at one
		// value per 60 s.
		for (StepCount count : DaoProvider.getStepCountDao().queryByWatchAndDayRange(watchId,
				getGpsLocusStartTime().substring(0, 6), getGpsLocusEndTime().substring(0, 6))) {
			details.put(count.getDay(), count.getStepDetail());
		}
		String detail = detailOfSport(details, 60);
		if (detail == null) {
			return null;
		}
		StepCount count = new StepCount();
		count.setWatchId(watchId);
		count.setStepDetail(detail);
		return count;
	}

	/** The pause records of this sport (their flowId is the sport's start time). */
	public List<SportPauseTimeEntity> getSportPauseTimeList() {
		return DaoProvider.getSportPauseTimeEntityDao().findByWatchAndFlow(watchId, getGpsLocusStartTime());
	}

	/**
	 * The check-in row of this sport as the migration reads it (its time is the sport's start
	 * time), with the row's e-mail and sync time, or null.
	 */
	public cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin getCheckinList() {
		List<cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin> list = DaoProvider.getGpsCheckinDao()
				.findByWatchAndTime(watchId, getGpsLocusStartTime());
		// Returns only the first matching row, unlike getCheckin, which joins the rows of every
		// merged start.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The values of the day details (yyMMdd -> one value every secondsPerValue from midnight) from
	 * the sport's start to its end, "0" where a day or value is missing; null without any day.
	 */
	private String detailOfSport(Map<String, String> details, int secondsPerValue) {
		if (details.isEmpty()) {
			return null;
		}
		// Both formats and the Calendar use the default time zone, so the parsed instants map back
		// to the same wall-clock day and second.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyMMdd", Locale.US);
		long start;
		long end;
		try {
			start = timeFormat.parse(getGpsLocusStartTime()).getTime();
			end = timeFormat.parse(getGpsLocusEndTime()).getTime();
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		// Steps through the sport from start to end inclusive, one secondsPerValue at a time, and
		// reads each instant's day detail at its seconds-since-midnight index. With 20 s values, a
		// start of 230101235940 and an end of 230102000020, it reads index 4319 of 230101, then
		// indices 0 and 1 of 230102.
		for (long t = start; t <= end; t += secondsPerValue * 1000L) {
			calendar.setTimeInMillis(t);
			String detail = details.get(dayFormat.format(new Date(t)));
			// A day without a detail gives an empty array, so each of its indices falls back to
			// "0".
			String[] values = detail == null ? new String[0] : detail.split(",");
			int index = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
					+ calendar.get(Calendar.SECOND)) / secondsPerValue;
			sb.append(index < values.length ? values[index] : "0").append(',');
		}
		// The builder is empty only when the start is after the end.
		return sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
	}
	
	
	/**
	 * Looks up the check-ins of each start in startTime, one per merged part, and joins them into
	 * one GpsCheckin that takes day, time and watchId from the first. The times, check-ins,
	 * seconds, altitudes and metres lists are concatenated, and the times and metres of later
	 * parts are adjusted to follow on from the earlier ones. Returns null when no check-in is
	 * found.
	 */
	public GpsCheckin getCheckin() {
		GpsCheckinDao checkinDao = DBDaoFactory.getGpsCheckinDao();
		List<GpsCheckin> list = new ArrayList<GpsCheckin>();
		if(!TextUtils.isEmpty(startTime)) {
			if(startTime.indexOf(",") != -1) {
				String[] startTimes = startTime.split(",");
				if(startTimes != null && startTimes.length > 0) {
					for(int i = 0; i < startTimes.length;i++) {
						if(!TextUtils.isEmpty(startTimes[i])) {
							// Empty entries, as in "a,,b", are skipped.
							List<GpsCheckin> checkins = checkinDao.queryWithIdAndStartTime(watchId, startTimes[i]);
							if(checkins != null && checkins.size() > 0) {
								list.addAll(checkins);
							}
						}
					}
				}
			}else {
				List<GpsCheckin> checkins = checkinDao.queryWithIdAndStartTime(watchId, startTime);
				if(checkins != null && checkins.size() > 0) {
					list.addAll(checkins);
				}
			}
		}
		GpsCheckin checkin = null;
		if(list != null && list.size() > 0) {
			checkin = new GpsCheckin();
			GpsCheckin firstCheckin = list.get(0);
			checkin.setDay(firstCheckin.getDay());
			checkin.setTime(firstCheckin.getTime());
			checkin.setWatchId(firstCheckin.getWatchId());
			StringBuffer ptimesSb = new StringBuffer();
			StringBuffer pcheckInsSb = new StringBuffer();
			StringBuffer psecondsSb = new StringBuffer();
			StringBuffer paltitudesSb = new StringBuffer();
			StringBuffer pmetresSb = new StringBuffer();
			
			int sumDistance = 0;
			SimpleDateFormat format = DateUtils.getFormatter("yyMMddHHmmss");
			SimpleDateFormat dayformat = DateUtils.getFormatter("yyMMddHHmm");
			long lastEndTime = 0;
			for(int i = 0; i < list.size();i ++) {
				GpsCheckin current = list.get(i);
				if(!TextUtils.isEmpty(current.getpTimes())) {
					// The first part with times keeps them unchanged and sets lastEndTime to its
					// last time. If that parse fails, lastEndTime stays 0 and the next part is
					// also copied unchanged.
					if(lastEndTime == 0){
						ptimesSb.append(current.getpTimes() + ",");
						String[] times = current.getpTimes().split(",");
						if(times != null && times.length > 0) {
							try {
								lastEndTime = format.parse(times[times.length -1]).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}else{
						// Later parts keep only the gaps between their times and replay them from
						// lastEndTime; the first gap is measured from the check-in's own
						// yyMMddHHmm time. Example: if the earlier part ended at 230101100500,
						// this check-in's time is 2301011100 and its first time is 230101110300,
						// the 3-minute gap makes it 230101100800.
						String[] times = current.getpTimes().split(",");
						StringBuffer timesSb = new StringBuffer();
						if(times != null && times.length > 0 ) {
							long[] gaps = new long[times.length];
							for(int i1 = 0; i1 < times.length; i1++ ) {
								try {
									long pretime = 0;
									if(i1 > 0 ) {
										pretime = format.parse(times[i1-1]).getTime();
									}else{
										pretime = dayformat.parse(current.getTime()).getTime();
									}
									long time = format.parse(times[i1]).getTime();
									gaps[i1] = time - pretime;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							for(int j = 0; j < gaps.length; j++){
								lastEndTime = lastEndTime + gaps[j];
								timesSb.append(format.format(new Date(lastEndTime))+",");
							}
							ptimesSb.append(timesSb.toString());
						}
					}
				}
				if(!TextUtils.isEmpty(current.getpCheckins())) {
					pcheckInsSb.append(current.getpCheckins() + ",");
				}
				if(!TextUtils.isEmpty(current.getpSeconds())) {
					psecondsSb.append(current.getpSeconds() + ",");
				}
				if(!TextUtils.isEmpty(current.getpAltitudes())) {
					paltitudesSb.append(current.getpAltitudes() + ",");
				}
				if(!TextUtils.isEmpty(current.getpMetres())) {
					// The first metre value of each part has the running sum subtracted, and the
					// sum then follows the values. Parts "100,50" and "180,30" give 100,50,30,30,
					// because 180 - 150 = 30.
					String[] metres = current.getpMetres().split(",");
					StringBuffer metresSb = new StringBuffer();
					if(metres != null && metres.length > 0 ) {
						for(int i1 = 0; i1 < metres.length; i1++ ) {
							
							try {
								int metre = Integer.parseInt(metres[i1]);
								if(i1 == 0){
									metresSb.append((metre - sumDistance) + ",");
									sumDistance = sumDistance + metre - sumDistance;
								}else{
									metresSb.append(metre + ",");
									sumDistance = sumDistance + metre;
								}
							} catch (Exception e) {
								e.printStackTrace();
								metresSb.append(metres[i1] + ",");
							}
						}
					}
					
					pmetresSb.append(metresSb.toString());
				}
			}
			// Strips the trailing comma that every appended piece leaves.
			if(ptimesSb.length() > 0) {
				checkin.setpTimes(ptimesSb.substring(0, ptimesSb.length() -1 ));
			}
			if(pcheckInsSb.length() > 0) {
				checkin.setpCheckins(pcheckInsSb.substring(0, pcheckInsSb.length() -1 ));
			}
			if(psecondsSb.length() > 0) {
				checkin.setpSeconds(psecondsSb.substring(0, psecondsSb.length() -1 ));
			}
			if(paltitudesSb.length() > 0) {
				checkin.setpAltitudes(paltitudesSb.substring(0, paltitudesSb.length() -1 ));
			}
			if(pmetresSb.length() > 0) {
				checkin.setpMetres(pmetresSb.substring(0, pmetresSb.length() -1 ));
			}
		}
		
		return checkin;
		
	}
	
	
	/**
	 * Cuts the stored per-minute step details down to the sport's minutes, using the minute-of-day
	 * offsets from getTimeOffset. The result comes back in a StepCount with a null sync time.
	 * Returns null when nothing is found or any step throws.
	 */
	public StepCount getStepCount() {
		StepCountDao stepDao = DBDaoFactory.getStepCountDao();
		
		StringBuffer stepDetail = new StringBuffer();
		try {
			
			// Days are the first six characters of the raw startTime and endTime; a merged start
			// list begins with the first start, so this is that start's day.
			String startDay = startTime.substring(0, 6);
			String endDay = endTime.substring(0, 6);
			PointHolder holder = getTimeOffset();
			int startOffset = holder.startOffset;
			int endOffset = holder.endOffset;
			
			boolean isOneDay = startDay.equals(endDay);
			List<StepCount> steps = stepDao.queryBetweenDaySync(watchId, startDay, endDay);
			if(steps.size() > 0) {
				// Within one day only the first returned row is used, from minute startOffset
				// through endOffset inclusive; 10:05 to 10:35 gives indices 605 to 635, 31 values.
				if(isOneDay) {
					StepCount current = steps.get(0);
					String cdetail = current.getStepDetail();
					if(!TextUtils.isEmpty(cdetail)) {
						String[] minuteValues = cdetail.split(",");
						if(minuteValues != null) {
							for(int j = 0; j < minuteValues.length; j++) {
								if(j >= startOffset && j <= endOffset ) {
									try {
										stepDetail.append(minuteValues[j] + ",");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}else {
					// Across days, the first returned row is cut from startOffset on, the last is
					// cut up to endOffset, and rows in between are taken whole. The order of the
					// rows therefore decides which day is cut where.
					for(int i = 0; i < steps.size() ; i++) {
						StepCount current  = steps.get(i);
						String cdetail = current.getStepDetail();
						if(!TextUtils.isEmpty(cdetail)) {
							
							if(i == 0) {
								String[] minuteValues = cdetail.split(",");
								if(minuteValues != null) {
									for(int j = 0; j < minuteValues.length; j++) {
										if(j >= startOffset ) {
											try {
												stepDetail.append(minuteValues[j] + ",");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}else if(i == steps.size() -1) {
								String[] minuteValues = cdetail.split(",");
								if(minuteValues != null) {
									for(int j = 0; j < minuteValues.length; j++) {
										if(j <= endOffset ) {
											try {
												stepDetail.append(minuteValues[j] + ",");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}else {
								stepDetail.append(cdetail + ",");
							}
						}
							
					}
				}
				if(stepDetail.length() > 0) {
					StepCount step = new StepCount();
					step.setStepDetail(stepDetail.substring(0, stepDetail.length() -1 ));
					step.setSyncTime(null);
					return step;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the first start and last end into minutes since midnight by parsing yyMMddHHmm and
	 * formatting back to HHmm: 2301011035 gives 10 * 60 + 35 = 635. It throws on text that is too
	 * short or not a date, and getStepCount and getBPMCount catch that.
	 */
	public PointHolder getTimeOffset()throws Exception{
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
		Date sdate = format.parse(getGpsLocusStartTime().substring(0, 10));
		Date edate = format.parse(getGpsLocusEndTime().substring(0, 10));
		int sh = Integer.parseInt(timeFormat.format(sdate).substring(0,2));
		int sm = Integer.parseInt(timeFormat.format(sdate).substring(2,4));
		int eh = Integer.parseInt(timeFormat.format(edate).substring(0,2));
		int em = Integer.parseInt(timeFormat.format(edate).substring(2,4));
		PointHolder holder = new PointHolder();
		holder.startOffset = sh* 60 + sm;
		holder.endOffset = eh * 60 + em;
		return holder;
	}
	
	// keeps the highest of every three consecutive readings
	private String getBpmMinuetsDetail(String detail){
    	// Missing readings in a short last group count as 0: "70,75,72,80" gives "75,80".
    	// getBPMCount indexes the result by minute of day. A non-numeric reading throws out of
    	// here, and getBPMCount catches it and returns null.
    	String result = null;
    	if(!TextUtils.isEmpty(detail)) {
			String[] readings = detail.split(",");
			List<String> list = new ArrayList<String>();
			for (int i = 0 ;i < readings.length; i++){
				int first,sec = 0,third = 0;
				first = Integer.parseInt(readings[i]);
				if((i+1) < readings.length) {
					sec = Integer.parseInt(readings[i + 1]);
				}
				if((i+2) < readings.length) {
					third = Integer.parseInt(readings[i + 2]);
				}
				int current = Math.max(first, Math.max(sec, third));
				list.add(current + "");
				i = i+2;
			}
			
			if(list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < list.size(); i++) {
					sb.append(list.get(i)+ ",");
				}
				result = sb.substring(0, sb.length() - 1);
			}
		}
    	return result;
    }
	/**
	 * Cuts heart rates the same way getStepCount cuts steps. Each day's detail is first reduced by
	 * getBpmMinuetsDetail, and the minute offsets then index the reduced values.
	 */
	public BPMCount getBPMCount() {
		BpmCountDao bpmDao = DBDaoFactory.getBpmCountDao();
		StringBuffer bpmDetail = new StringBuffer();
		try {
			
			String startDay = startTime.substring(0, 6);
			String endDay = endTime.substring(0, 6);
			PointHolder holder = getTimeOffset();
			int startOffset = holder.startOffset;
			int endOffset = holder.endOffset;
			
			boolean isOneDay = startDay.equals(endDay);
			List<BPMCount> bpms = bpmDao.queryBetweenDay(watchId, startDay, endDay);
			if(bpms.size() > 0) {
				if(isOneDay) {
					BPMCount current = bpms.get(0);
					String cdetail = getBpmMinuetsDetail(current.getBpmDetail());
					if(!TextUtils.isEmpty(cdetail)) {
						String[] minuteValues = cdetail.split(",");
						if(minuteValues != null) {
							for(int j = 0; j < minuteValues.length; j++) {
								if(j >= startOffset && j <= endOffset ) {
									try {
										bpmDetail.append(minuteValues[j] + ",");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}else {
					for(int i = 0; i < bpms.size() ; i++) {
						BPMCount current  = bpms.get(i);
						String cdetail = getBpmMinuetsDetail(current.getBpmDetail());
						
						if(!TextUtils.isEmpty(cdetail)) {
							if(i == 0) {
								String[] minuteValues = cdetail.split(",");
								if(minuteValues != null) {
									for(int j = 0; j < minuteValues.length; j++) {
										if(j >= startOffset ) {
											try {
												bpmDetail.append(minuteValues[j] + ",");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}else if(i == bpms.size() -1) {
								String[] minuteValues = cdetail.split(",");
								if(minuteValues != null) {
									for(int j = 0; j < minuteValues.length; j++) {
										if(j <= endOffset ) {
											try {
												bpmDetail.append(minuteValues[j] + ",");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}else {
								bpmDetail.append(cdetail + ",");
							}
						}
							
					}
				}
				if(bpmDetail.length() > 0) {
					BPMCount bpm = new BPMCount();
					bpm.setBpmDetail(bpmDetail.substring(0, bpmDetail.length() -1 ));
					bpm.setSyncTime(null);
					return bpm;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Serialises a copy of this row together with its joined check-in, step minutes and heart-rate
	 * minutes. The heart-rate part is skipped when null, and countBpm is called on it before it is
	 * set.
	 */
	public String getContent(){
		Content content = new Content();
		content.setLocus(cloneSelfUpdate());
		content.setCheckIn(getCheckin());
		content.setStepCount(getStepCount());
		BPMCount bpmCount = getBPMCount();
		
		if(bpmCount != null) {
			bpmCount.countBpm();
			content.setBpmCount(bpmCount);
		}
		
		return JsonParse.toJson(content);
	}
	
	
	/**
	 * Copies the stored fields except id, stravaSynctime, second, avgPace, sportType and email, so
	 * all derived caches start empty. watchType comes from the logged-in user's watch whose id
	 * equals watchId read as a number.
	 */
	private GpsLocus cloneSelfUpdate() {
		GpsLocus locus = new GpsLocus();
		locus.watchId = watchId;
		locus.day = day;
		locus.locusDetail = locusDetail;
		locus.altitudeDetail = altitudeDetail;
		locus.totalSecond = totalSecond;
		locus.totalKcal = totalKcal;
		locus.totalMetre = totalMetre;
		locus.maxAltitude = maxAltitude;
		locus.sportGoal = sportGoal;
		locus.isDelete = isDelete;
		locus.startTime = startTime;
		locus.endTime = endTime;
		locus.avgBpm = avgBpm;
		locus.maxBpm = maxBpm;
		locus.syncTime = syncTime;
		
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		if(watchs != null) {
			for(WatchEntity w : watchs) {
				int id = Integer.parseInt(watchId);
				if(w.getId() == id) {
					locus.watchType = w.getType();
					break;
				}
			}
		}
		
		return locus;
	}
	
	/**
	 * Appends a following part: the start times are joined by a comma and the end is replaced. The
	 * locus and altitude details get a comma plus the new detail whenever the new one is
	 * non-empty. Seconds are summed (600 + 300 gives 900), kcal and metres are taken from the new
	 * part, and the larger goal is kept. Derived caches are not cleared here, so values already
	 * computed from the old details stay.
	 */
	public void mergeNewGpsLocus(GpsLocus newGpslocus) {
		startTime = startTime + "," + newGpslocus.getStartTime();
		endTime = newGpslocus.getEndTime();
		StringBuffer locusDetailSb = new StringBuffer();
		if(!TextUtils.isEmpty(locusDetail)) {
			locusDetailSb.append(locusDetail);
		}
		
		if(!TextUtils.isEmpty(newGpslocus.getLocusDetail())) {
			locusDetailSb.append(",");
			locusDetailSb.append(newGpslocus.getLocusDetail());
		}
		
		locusDetail = locusDetailSb.toString();
		
		StringBuffer altitudeDetailSb = new StringBuffer();
		if(!TextUtils.isEmpty(altitudeDetail)) {
			altitudeDetailSb.append(altitudeDetail);
		}
		
		if(!TextUtils.isEmpty(newGpslocus.getAltitudeDetail())) {
			altitudeDetailSb.append(",");
			altitudeDetailSb.append(newGpslocus.getAltitudeDetail());
		}
		
		altitudeDetail = altitudeDetailSb.toString();
		
		int oldtotalSecond = parseInt(totalSecond);
		int newtotalSecond = parseInt(newGpslocus.getTotalSecond());
		totalSecond = String.valueOf(oldtotalSecond + newtotalSecond);
		
				
		int oldtotalKcal = parseInt(totalKcal);
		int newtotalKcal = parseInt(newGpslocus.getTotalKcal());
		totalKcal = String.valueOf(newtotalKcal);
		
				
		int oldtotalMetre = parseInt(totalMetre);
		int newtotalMetre = parseInt(newGpslocus.getTotalMetre());
		totalMetre = String.valueOf(newtotalMetre);
		

		int oldsportGoal = parseInt(sportGoal);
		int newsportGoal = parseInt(newGpslocus.getSportGoal());
		this.sportGoal = (Math.max(oldsportGoal, newsportGoal)) + "";
		
		setSyncTime(0l);
	}
	
	/**
	 * Returns 0 for null or non-numeric text, printing the exception.
	 */
	private int parseInt(String str){
		int num = 0;
		try {
			num = Integer.parseInt(str);
		} catch (Exception e) {
			num = 0;
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Marks the row deleted with "1" instead of removing it, and resets syncTime to 0 just as
	 * mergeNewGpsLocus does.
	 */
	public void delete() {
		setIsDelete("1");
		setSyncTime(0l);
	}
	
	/**
	 * Plain coordinate pair used only inside countSpeed.
	 */
	private class LatLng{
 		double latitude;
 		double longitude;
 		
 		public LatLng(double lat,double lng){
 			this.latitude = lat;
 			this.longitude = lng;
 		}
 	}
	
}

/*
 * Stores and reads recorded GPS runs in the GpsLocus table through SQLCipher's SQLiteDatabase. The
 * constructor takes a read handle from the shared DBHelper and, before any query runs, adds the
 * maxBpm and avgBpm columns if the table lacks them. Readers turn rows into GpsLocus objects by
 * column position through setupGpsLocus, so every full-row SELECT must keep the same column order.
 * Some reads return directly, while others run on the HttpEnvironment executor and pass their
 * result to an OnResultListener. Each write deletes the row with the same watch, day and start
 * time before inserting, so saving a run again replaces it.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.GpsProfile;
import com.elbevik.android4g2.entities.sync.GpsLocus;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class GpsLocusDao {

	/**
	 * Used only as a probe: the query fails if either bpm column is missing, which is what
	 * triggers the ALTER TABLE statements.
	 */
	private final String TEST_TABLE_COL_EXIST = "SELECT maxBpm,avgBpm FROM GpsLocus  limit 0,5";
	
	private final String QUERY_ALL_SQL = "SELECT id,watchId,day,locusDetail,altitudeDetail,totalSecond,totalKcal,totalMetre,maxAltitude,sportGoal,isDelete,startTime,endTime,maxBpm,avgBpm,syncTime FROM GpsLocus";

	/**
	 * The isDelete parameter is bound to "1", so soft-deleted runs are skipped, and the newest
	 * start time comes first.
	 */
	private final String QUERY_LAST_DAY_SQL = "SELECT id,watchId,day,locusDetail,altitudeDetail,totalSecond,totalKcal,totalMetre,maxAltitude,sportGoal,isDelete,startTime,endTime,maxBpm,avgBpm,syncTime FROM GpsLocus " + 
																																																					 "WHERE watchId = ? AND isDelete <> ? " + 
																																																					 "ORDER BY startTime DESC"; 

	/**
	 * Bound with syncTime "0", which selects the runs of one watch that have not yet been marked
	 * as synced.
	 */
	private final String QUERY_UNSYNC_DATA_SQL = "SELECT id,watchId,day,locusDetail,altitudeDetail,totalSecond,totalKcal,totalMetre,maxAltitude,sportGoal,isDelete,startTime,endTime,maxBpm,avgBpm,syncTime FROM GpsLocus " + 
											"WHERE watchId = ? AND syncTime = ? ";

	private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT id,watchId,day,locusDetail,altitudeDetail,totalSecond,totalKcal,totalMetre,maxAltitude,sportGoal,isDelete,startTime,endTime,maxBpm,avgBpm,syncTime FROM GpsLocus " + 
																																 "WHERE watchId = ? AND day = ? AND isDelete = ?"; 


	/**
	 * Yields a leading substring of day for each non-deleted run with distance, so a list of
	 * periods that have data can be built; DISTINCT removes repeats that GROUP BY day would leave
	 * when several days share the same prefix.
	 */
	private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(day,0,5) as month FROM GpsLocus WHERE isDelete = 0 AND watchId= ? AND totalMetre > 0 GROUP BY day ORDER BY day DESC" ;
	
	/**
	 * Matches startTime as a substring through LIKE, because the caller wraps the value in %
	 * signs.
	 */
	private final String EXISTS_DAY_SQL = "SELECT watchId FROM GpsLocus WHERE watchId = ? AND startTime LIKE ?";

	/**
	 * BETWEEN includes both end days.
	 */
	private final String QUERY_BETWEEN_DAY_SQL = "SELECT DISTINCT day FROM GpsLocus WHERE watchId = ? AND day BETWEEN ? AND ? AND isDelete <> 1";

	/**
	 * Rows come out newest day first and, within a day, newest start first.
	 */
	private final String QUERY_DATA_BETWEEN_DAY_SQL = "SELECT id,watchId,day,locusDetail,altitudeDetail,totalSecond,totalKcal,totalMetre,maxAltitude,sportGoal,isDelete,startTime,endTime,maxBpm,avgBpm,syncTime FROM GpsLocus WHERE watchId = ? AND totalMetre > 0 AND day BETWEEN ? AND ? AND isDelete <> 1 ORDER BY day DESC,startTime DESC";
	
	private DBHelper dbHelper;
	
	/**
	 * The shared handle for every query; the constructor also uses it for the ALTER TABLE
	 * statements.
	 */
	private SQLiteDatabase readDb;
	
	
	/**
	 * Sets up the read handle before the column check, because addNewColIfNotExits queries through
	 * it.
	 */
	protected GpsLocusDao(Context ctx){
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		addNewColIfNotExits();
	}
	
	
	// Adds the bpm columns when reading them fails on an older table
	private synchronized void addNewColIfNotExits() {
		Cursor cs = null;
		try {
			// The failure comes from the query itself when a column is missing, so this still
			// works on an empty table, where the loop body never runs.
			cs = readDb.rawQuery(TEST_TABLE_COL_EXIST, null);
		
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				cs.getString(0);
				cs.getString(1);
				break;
			}
		}  catch(Exception ex){
			ex.printStackTrace();
			readDb.execSQL("ALTER TABLE `GpsLocus` ADD `maxBpm` VARCHAR2 default  `0`");
			readDb.execSQL("ALTER TABLE `GpsLocus` ADD `avgBpm` VARCHAR2 default  `0`");
		} finally {
			if(cs != null){
				cs.close();
			}
		}
	}
	
	
	private String getCsValue(Cursor cs, String col){
		int columnIndex = cs.getColumnIndex(col);
		return cs.getString(columnIndex );
	}

	/**
	 * Takes ownership of the cursor and always closes it; if a row fails to map, the rows read
	 * before it are still returned.
	 */
	private List<GpsLocus> resolveCursor(Cursor cs){
		List<GpsLocus> data = new ArrayList<GpsLocus>();
		try {
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				GpsLocus gpsLocus = new GpsLocus();
				setupGpsLocus(cs, gpsLocus);
				data.add(gpsLocus);
				cs.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return data;
	}
	
	/**
	 * Reads by position, so index 0 to 15 must match the column list of the full-row SELECT
	 * constants, with syncTime read as a long at index 15.
	 */
	private void setupGpsLocus(Cursor cs,GpsLocus gpsLocus){
		gpsLocus.setId(cs.getInt(0));
		gpsLocus.setWatchId(cs.getString(1));
		gpsLocus.setDay(cs.getString(2));
		gpsLocus.setLocusDetail(cs.getString(3));
		gpsLocus.setAltitudeDetail(cs.getString(4));
		gpsLocus.setTotalSecond(cs.getString(5));
		gpsLocus.setTotalKcal(cs.getString(6));
		gpsLocus.setTotalMetre(cs.getString(7));
		gpsLocus.setMaxAltitude(cs.getString(8));
		gpsLocus.setSportGoal(cs.getString(9));
		gpsLocus.setIsDelete(cs.getString(10));
		gpsLocus.setStartTime(cs.getString(11));
		gpsLocus.setEndTime(cs.getString(12));
		gpsLocus.setMaxBpm(cs.getString(13));
		gpsLocus.setAvgBpm(cs.getString(14));
		gpsLocus.setSyncTime(cs.getLong(15));
	}
	
	
	public List<GpsLocus> queryAllData(){
		Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
		return resolveCursor(cs);
	}
	
	/**
	 * Gives the same result as queryAllData but catches nothing, so a mapping error propagates to
	 * the caller.
	 */
	public List<GpsLocus> queryAllDataUseIndex(){
		Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
		
		List<GpsLocus> data = new ArrayList<GpsLocus>();
		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			GpsLocus gpsLocus = new GpsLocus();
			setupGpsLocus(cs, gpsLocus);
			data.add(gpsLocus);
			cs.moveToNext();
		}
		cs.close();
		
		return data;
	}
	
	
	/**
	 * Finds the most recent non-deleted run longer than 40 metres; the listener gets null when no
	 * row qualifies and is called from within the submitted task.
	 */
	public void queryLastDay(final String watchId,final OnResultListener<GpsLocus> listener) {
		
		HttpEnvironment.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_SQL, new String[] { "" + watchId ,"1"});
				GpsLocus gpsLocus = null;
				
				try {
					cs.moveToFirst();
					while(!cs.isAfterLast()){

						int metres = 0;
						try {
							String totalMetre = getCsValue(cs,"totalMetre");
							// A totalMetre value that is not an integer leaves metres at 0, so
							// that row is skipped rather than ending the search.
							metres = Integer.parseInt(totalMetre);
						}catch(Exception ex){
							ex.printStackTrace();
						}
                        
						if(metres > 40){
							gpsLocus = new GpsLocus();
							setupGpsLocus(cs, gpsLocus);
							break;
						}
						cs.moveToNext();
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
				if(listener != null){
					listener.onResult(gpsLocus);
				}
			}

		});
		
	}
	
	/**
	 * Runs one query per watch and joins the results in the order of the array; an empty or null
	 * array gives an empty list.
	 */
	public List<GpsLocus> queryUnSyncData(WatchEntity[] watchs) {
		
		if(watchs == null || watchs.length == 0){
			return new ArrayList<GpsLocus>();
		}
		
		List<GpsLocus> list = new ArrayList<GpsLocus>();
		for (int i = 0; i < watchs.length; i++) {
			Cursor cs = readDb.rawQuery(QUERY_UNSYNC_DATA_SQL, new String[] { "" + watchs[i].getId(), "0"});
			list.addAll(resolveCursor(cs));
		}
		return list;
	
	}
  
	/**
	 * Returns the largest syncTime across the given watches as a string, or "0" for no watches or
	 * no rows.
	 */
	public String queryLastSyncTime(WatchEntity[] watchs){
		
		if(watchs == null || watchs.length == 0){
			return 0 + "";
		}
		StringBuffer sb = new StringBuffer(128);
		String[] ids = new String[watchs.length];
		for (int i = 0; i < watchs.length; i++) {
			sb.append("?,");
			ids[i] = "" + watchs[i].getId();
		}
		
		// The trailing comma is cut off, so three watches give "watchId in (?,?,?)", with ids
		// bound in the same order.
		String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM GpsLocus WHERE watchId in ("+ sb.substring(0, sb.length() -1 ) +") ORDER BY syncTime DESC";
		Cursor cs = readDb.rawQuery(QUERY_LAST_SYNC_TIME_SQL, ids);
		long lastSyncTime = 0;
		try {
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Reads only the first row, which is the largest syncTime because of the
				// descending order.
				while (!cs.isAfterLast()) {
					int columnIndex = cs.getColumnIndex("syncTime");
					lastSyncTime = cs.getLong(columnIndex);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		
		return lastSyncTime + "";
	}
	
	/**
	 * Binds isDelete to "0", so only runs that are not deleted are returned for that watch and
	 * day.
	 */
	public List<GpsLocus> queryWithIdAndDay(String watchId,String day) {
		Cursor cs = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[] { "" + watchId,day ,"0"});
		return resolveCursor(cs);
	}


	/**
	 * The listener receives the period strings in the order of descending day, or an empty list if
	 * the query fails.
	 */
	public void queryHasDataMonth(final String watchId, final OnResultListener<List<String>> listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				
				Cursor cs = readDb.rawQuery(QUERY_HAS_DATA_MONTH_SQL, new String[] { "" + watchId });

				List<String> months = new ArrayList<String>();
				try {
					cs.moveToFirst();
					while(!cs.isAfterLast()){
						int columnIndex = cs.getColumnIndex("month");
						String month = cs.getString(columnIndex );
						months.add(month);
						cs.moveToNext();
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
				
				if(listener != null){
					listener.onResult(months);
				}
			}
		});
	}
	
	
	/**
	 * True when at least one row of the watch has a startTime containing the given text.
	 */
	public boolean existGpsLocus(String watchId,String startTime){
		Cursor cs = readDb.rawQuery(EXISTS_DAY_SQL, new String[] { "" + watchId , "%" + startTime + "%"});
		boolean exists = false;
		try {
			if (cs.getCount() > 0) {
				exists = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return exists;
	}
	
	
	/**
	 * Totals all non-deleted runs with distance across the given watches; the listener gets null
	 * when there are no such rows.
	 */
	public void getProfileWithWatch(final WatchEntity[] watchs,final OnResultListener<GpsProfile> listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {
			
			
			@Override
			public void run() {
				
				StringBuffer sb = new StringBuffer(128);
				String[] ids = new String[watchs.length];
				for (int i = 0; i < watchs.length; i++) {
					sb.append("?,");
					ids[i] = "" + watchs[i].getId();
				}
				
				// Placeholders are built the same way as in queryLastSyncTime, one per watch.
				String QUERY_TOTALS_SQL = "SELECT totalKcal,totalMetre FROM GpsLocus WHERE watchId in ("+ sb.substring(0, sb.length() -1 ) +")  AND totalMetre > 0 AND isDelete <> 1";
				Cursor cs = readDb.rawQuery(QUERY_TOTALS_SQL, ids);
				
				GpsProfile gpsProfile = null;
				try {
					if(cs.getCount() > 0){
						
						boolean isFirstRow = true;
						gpsProfile = new GpsProfile();
						int sumDistance = 0;
						int runNum = 0;
						int kcals = 0;
						// Holds the largest single-run distance, seeded from the first row; for
						// rows of 3000, 5200 and 4100 metres it ends at 5200.
						int dayMaxDistance = 0;
						cs.moveToFirst();
						while(!cs.isAfterLast()){
							String totalKcal = getCsValue(cs,"totalKcal");
							String totalMetre = getCsValue(cs,"totalMetre");
							
							try {
								// A kcal value that fails to parse only drops that row's calories;
								// its distance is still counted below.
								int kcal = Integer.parseInt(totalKcal);
								kcals = kcals + kcal;
							} catch(Exception ex){
								ex.printStackTrace();
							}
							
							
							try {
								int metres = Integer.parseInt(totalMetre);
								if(isFirstRow){
									dayMaxDistance = metres;
								} else {
									dayMaxDistance = Math.max(dayMaxDistance, metres);
								}
								
								if(metres > 0){
									runNum++;
								}
								
								sumDistance = sumDistance + metres;
							} catch(Exception ex){
								ex.printStackTrace();
							}
							
							
							if(isFirstRow){
								isFirstRow = false;
							}
							cs.moveToNext();
						}
						
						gpsProfile.setRunNum(runNum);
						gpsProfile.setKcal(kcals);
						// Metres become kilometres, so 5200 gives 5.2 and a total of 12300 gives
						// 12.3.
						gpsProfile.setDayMaxDistance( dayMaxDistance / 1000f);
						gpsProfile.setDistance(sumDistance / 1000f);
					} 
					
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
				
				if(listener != null){
					listener.onResult(gpsProfile);
				}
			}

		});
	}
	
	
	/**
	 * The contains check repeats what DISTINCT already does in the query, so each day appears once
	 * in the order returned.
	 */
	public List<String> queryBetweenHasDataDays(String watchId,String startDay,String endDay) {
	
		Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_SQL, new String[]{ watchId,startDay, endDay});

		List<String> days = new ArrayList<String>();
		try {
			cs.moveToFirst();
			while(!cs.isAfterLast()){
				int columnIndex = cs.getColumnIndex("day");
				String day = cs.getString(columnIndex );
				if(!days.contains(day)) {
					days.add(day);
				}
				cs.moveToNext();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return days;
	
	}
	
	/**
	 * Maps rows through resolveCursor inside the task and passes the list, empty if none, to the
	 * listener.
	 */
	public void queryDataBetweenDays(final String watchId,final String startTime,final String endTime,final OnResultListener<List<GpsLocus>> listener) {
		
		HttpEnvironment.getInstance().submit(new Runnable() {
			
			
			@Override
			public void run() {
				Cursor cs = readDb.rawQuery(QUERY_DATA_BETWEEN_DAY_SQL, new String[] { watchId ,startTime ,endTime });
				List<GpsLocus> datas = resolveCursor(cs);
				if(listener != null){
					listener.onResult(datas);
				}
			}
		});
	}
	
	
	/**
	 * Replaces any stored run with the same watch, day and start time, then inserts the new row,
	 * without a transaction.
	 */
	public void addOrUpdate(GpsLocus gpsLocus){
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		insert(gpsLocus,writeDb);
	}
	
	private void insert(GpsLocus gpsLocus,SQLiteDatabase writeDb){
		
		// Deleting first keeps at most one row per watch, day and start time, since the insert
		// itself never updates.
		delData(gpsLocus,writeDb);
		
		ContentValues values = new ContentValues();
		values.put("watchId", gpsLocus.getWatchId());
		values.put("day", gpsLocus.getDay());
		values.put("locusDetail", gpsLocus.getLocusDetail());
		values.put("altitudeDetail", gpsLocus.getAltitudeDetail());
		values.put("totalSecond", gpsLocus.getTotalSecond());
		values.put("totalKcal", gpsLocus.getTotalKcal());
		values.put("totalMetre", gpsLocus.getTotalMetre());
		values.put("maxAltitude", gpsLocus.getMaxAltitude());
		values.put("sportGoal", gpsLocus.getSportGoal());
		values.put("isDelete", gpsLocus.getIsDelete());
		values.put("startTime", gpsLocus.getStartTime());
		values.put("endTime", gpsLocus.getEndTime());
		values.put("syncTime", gpsLocus.getSyncTime());
		values.put("avgBpm", gpsLocus.getAvgBpm());
		values.put("maxBpm", gpsLocus.getMaxBpm());
		// The run's time and pace (seconds per km), which the migration reads; the watch gives one time for a run
		values.put("second", gpsLocus.getTotalSecond());
		values.put("avgPace", gpsLocus.getPaceSpeed());
		// The insert returns the new row id, or -1 on failure, and only the log records that
		// value.
		long rowId = writeDb.insert("GpsLocus", null, values);
		LogPrinter.i("insert :" + rowId);
	}
	
	/**
	 * Wraps every insert in one transaction: if any delete or insert throws,
	 * setTransactionSuccessful is never reached and endTransaction rolls all of them back.
	 */
	public void batchAddOrUpdate(List<GpsLocus> datas){
		if(datas == null || datas.size() == 0){
			return;
		}
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		writeDb.beginTransaction();
		try {
			for(GpsLocus gpsLocus : datas){
				insert(gpsLocus,writeDb);
			}
			writeDb.setTransactionSuccessful();
		}finally {
			writeDb.endTransaction();
		}
	}
	
	
	private void delData(GpsLocus gpsLocus,SQLiteDatabase writeDb){
		writeDb.delete("GpsLocus", "watchId = ? AND day = ? AND startTime = ?", new String[]{gpsLocus.getWatchId() + "" ,gpsLocus.getDay()  ,gpsLocus.getStartTime()});
	}
	/**
	 * Removes every run of the watch on that day, whatever its start time or delete flag.
	 */
	public void delData(String watchId,String day){
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		writeDb.delete("GpsLocus", "watchId = ? AND day = ?", new String[]{watchId,day});
	}
	
}

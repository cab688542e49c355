/*
 * Reads and writes GpsCheckin rows in a SQLCipher database obtained through DBManager. Every query
 * runs raw SQL on the read handle opened in the constructor and passes the cursor to
 * resolveCursor, which maps each row to a GpsCheckin and closes the cursor. Writes go through
 * insert, which first deletes any row with the same watchId, day and time, so saving a record
 * replaces an earlier one with that key rather than adding another. The per-watch methods loop
 * over a WatchEntity array and merge or count the results.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.GpsCheckin;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class GpsCheckinDao {

	/**
	 * The read handle is fetched once at construction and shared by every query, while writes ask
	 * dbHelper for a write handle on each call.
	 */
	private SQLiteDatabase rdb;
	private DBHelper dbHelper;
	protected GpsCheckinDao(Context ctx) {
		dbHelper = DBManager.getDBHelper(ctx);
		rdb = dbHelper.getReadDB();
	}
	
	private final String QUERY_ALL_SQL = "SELECT * FROM GpsCheckin";
	private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM GpsCheckin WHERE watchId = ?";
	private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM GpsCheckin WHERE watchId = ? AND syncTime = ? ";
	private final String QUERY_WITH_ID_AND_TIME_SQL = "SELECT * FROM GpsCheckin WHERE watchId = ? AND time = ? ";
	
	private String getCsValue(Cursor cs, String column){
		return cs.getString(cs.getColumnIndex(column));
	}
	
	/**
	 * Copies each row into a new GpsCheckin, looking columns up by name. An empty cursor yields an
	 * empty list, because isAfterLast is already true after moveToFirst. Any exception stops the
	 * walk and is printed, and the rows read so far are returned. The cursor is closed in every
	 * case.
	 */
	private List<GpsCheckin> resolveCursor(Cursor cs) {
		List<GpsCheckin> data = new ArrayList<GpsCheckin>();
		try {
	        cs.moveToFirst();
	        while (!cs.isAfterLast()) {
	        	GpsCheckin gpsCheckin = new GpsCheckin();
	        	gpsCheckin.setId(cs.getInt(cs.getColumnIndex("id")));
	        	gpsCheckin.setWatchId(getCsValue(cs, "watchId"));
	        	gpsCheckin.setTime(getCsValue(cs, "time"));
	        	gpsCheckin.setDay(getCsValue(cs, "day"));
	        	gpsCheckin.setpTimes(getCsValue(cs, "ptimes"));
	        	gpsCheckin.setpCheckins(getCsValue(cs, "pcheckIns"));
	        	gpsCheckin.setpSeconds(getCsValue(cs, "pseconds"));
	        	gpsCheckin.setpAltitudes(getCsValue(cs, "paltitudes"));
	        	gpsCheckin.setpMetres(getCsValue(cs, "pmetres"));
	        	gpsCheckin.setMaxAltitude(getCsValue(cs, "maxAltitude"));
	        	// queryUnSyncData selects rows whose syncTime equals 0.
	        	gpsCheckin.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
	        	data.add(gpsCheckin);
	            cs.moveToNext();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cs != null){
				cs.close();
			}
		}
		return data;
	}
	
	public List<GpsCheckin> queryAllData(){
		Cursor cs = rdb.rawQuery(QUERY_ALL_SQL, null);
		return resolveCursor(cs);
	}
	
	public List<GpsCheckin> queryByWatchId(int watchId){
		Cursor cs = rdb.rawQuery(QUERY_BY_WATCHID_SQL, new String[]{watchId+""});
		return resolveCursor(cs);
	}
	
	/**
	 * Runs one query per watch for rows with syncTime 0 and appends the results in array order. A
	 * null or empty array gives an empty list without touching the database.
	 */
	public List<GpsCheckin> queryUnSyncData(WatchEntity[] watchs) {
    	List<GpsCheckin> list;
		if(watchs == null || watchs.length == 0){
			list = new ArrayList<GpsCheckin>();
		}else{
			list = new ArrayList<GpsCheckin>();
			for(int i=0; i<watchs.length;i++){
		    	Cursor cs = rdb.rawQuery(QUERY_UNSYNC_DATA_SQL,new String[]{watchs[i].getId()+"","0"});
		    	list.addAll(resolveCursor(cs));
			}
		}
		return list;
	}
	
	/**
	 * Builds a comma-separated id list: for example, ids 3 and 7 give "3,7," trimmed to "3,7". It
	 * then reads the first syncTime in descending order, which is the largest. Returns "0" when
	 * the array is null or empty, when no row matches, or when reading fails.
	 */
	public String queryLastSyncTime(WatchEntity[] watchs) {
    	String time_str ="0";
		if(watchs != null && watchs.length != 0){
			StringBuffer sb = new StringBuffer(128);
			for(int i=0; i<watchs.length;i++){
				sb.append(watchs[i].getId()+",");
			}
			long time = 0;// 上次同步时间
			// The array is non-empty here, so sb holds at least one id and the substring removes
			// only the trailing comma.
			String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM GpsCheckin WHERE watchId in ("+sb.substring(0, sb.length()-1)+") ORDER BY syncTime DESC";
			Cursor cs = rdb.rawQuery(QUERY_LAST_SYNC_TIME_SQL,null);
			try {
				if(cs.getCount()>0){
					cs.moveToFirst();
			        // The body breaks after the first row, so only the top row of the descending
			        // order is read.
			        while (!cs.isAfterLast()) {
			        	time = cs.getLong(cs.getColumnIndex("syncTime"));
			            break;
			        }
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cs != null){
					cs.close();
				}
			}
			time_str = time+"";
		}
		return time_str;
	}
	
	/**
	 * Loads every row of each watch and sums the list sizes: 4 rows for one watch and 2 for
	 * another give 6.
	 */
	public int queryAllDayWatchs(WatchEntity[] watchs){
		int daySum = 0;
		if(watchs != null && watchs.length > 0){
			for(int j=0; j<watchs.length;j++){
			   List<GpsCheckin> list = queryByWatchId(watchs[j].getId());
			   daySum += list.size();
			}
		}
		return daySum;
	}
	
	public List<GpsCheckin> queryWithIdAndStartTime(String watchId, String time){
		Cursor cs = rdb.rawQuery(QUERY_WITH_ID_AND_TIME_SQL,new String[]{watchId+"",time});
		return resolveCursor(cs);
	}
	
	/**
	 * This uses no transaction, so the delete and the insert inside insert run as two separate
	 * statements.
	 */
	public void addOrUpdate(GpsCheckin gpsCheckin) {
    	SQLiteDatabase db = dbHelper.getWriteDB();
    	insert(gpsCheckin,db);
	}
	
	private void insert(GpsCheckin gpsCheckin,SQLiteDatabase db) {
    	delData(gpsCheckin,db);
        ContentValues values = new ContentValues();
        values.put("watchId", gpsCheckin.getWatchId());
        values.put("time", gpsCheckin.getTime());
        values.put("day", gpsCheckin.getDay());
        values.put("ptimes", gpsCheckin.getpTimes());
        values.put("pcheckIns", gpsCheckin.getpCheckins());
        values.put("pseconds", gpsCheckin.getpSeconds());
        values.put("paltitudes", gpsCheckin.getpAltitudes());
        values.put("pmetres", gpsCheckin.getpMetres());
        values.put("maxAltitude", gpsCheckin.getMaxAltitude());
        values.put("syncTime", gpsCheckin.getSyncTime());
        db.insert("GpsCheckin", null, values);
	}
	
	/**
	 * All deletes and inserts share one transaction and are committed only if
	 * setTransactionSuccessful is reached, so an exception from any item rolls back the whole
	 * batch. A null or empty list returns before a write handle is requested, and releaseMemory
	 * runs only after a normal finish.
	 */
	public void batchAddOrUpdate(List<GpsCheckin> datas){
		if(datas == null || datas.size() == 0){
			return;
		}
		SQLiteDatabase db = dbHelper.getWriteDB();
		db.beginTransaction();
		try{
			for(GpsCheckin gpsCheckin : datas){
				insert(gpsCheckin,db);
			}
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
		SQLiteDatabase.releaseMemory();
	}
	
	/**
	 * Matches on watchId, day and time together, the same three values insert writes, so a row
	 * differing in any one of them is kept.
	 */
	private void delData(GpsCheckin gpsCheckin,SQLiteDatabase db) {
		db.delete("GpsCheckin", "watchId = ? AND day = ? AND time = ?", new String[]{gpsCheckin.getWatchId()+"",gpsCheckin.getDay(),gpsCheckin.getTime()});
	}
	
}

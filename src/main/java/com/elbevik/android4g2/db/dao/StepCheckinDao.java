/*
 * Reads and writes StepCheckin rows in an SQLCipher database through a helper obtained from
 * DBManager. The constructor takes a read handle that every query shares, then probes the table
 * and asks the helper to create it when the probe throws. Each query's cursor is turned into
 * StepCheckin objects by resolveCursor, which also closes it. Writes fetch a write handle per call
 * and replace any row with the same watchId, day and timeZone by deleting it before inserting.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.StepCheckin;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class StepCheckinDao {
	
	private DBHelper dbHelper;
	/**
	 * Taken once in the constructor and reused by every query; the write methods ask dbHelper for
	 * their own handle instead.
	 */
	private SQLiteDatabase readDb;
	
	//查询所有数据
	private final String QUERY_ALL_SQL = "SELECT * FROM StepCheckin";
	//根据watchId查询
	private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM StepCheckin WHERE watchId = ?";
	//查询未同步过的数据
	private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM StepCheckin WHERE watchId = ? AND syncTime = ? ";
	//根据watchId和day查询数据
	private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM StepCheckin WHERE watchId = ? AND day = ?";
	
	protected StepCheckinDao(Context ctx){
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		
		// Must run after readDb is set, because the probe query uses it.
		this.createTableIfNotexist();
	}
	
    private void createTableIfNotexist(){
		Cursor cs = null;
    	try{
			// Probes with watchId 0 and throws the mapped row away. What matters is whether the
			// query throws, for example when the table is missing, which sends control to the
			// catch that creates it.
			cs = readDb.rawQuery(QUERY_BY_WATCHID_SQL, new String[] {"0"});
			cs.moveToFirst();
			if(! cs.isAfterLast()){
				StepCheckin stepCheckin = new StepCheckin();
				stepCheckin.setId(cs.getInt(cs.getColumnIndex("id")));
				stepCheckin.setWatchId(cs.getInt(cs.getColumnIndex("watchId")));
				stepCheckin.setTimeZone(cs.getInt(cs.getColumnIndex("timeZone")));
				stepCheckin.setDay(getCsValue(cs, "day"));
				stepCheckin.setpTimes(getCsValue(cs, "pTimes"));
				stepCheckin.setpSteps(getCsValue(cs, "pSteps"));
				stepCheckin.setpMetres(getCsValue(cs, "pMetres"));
				stepCheckin.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
			}
    	} catch(Exception e){
    		e.printStackTrace();
    		dbHelper.createTable("com.elbevik.android4g2.entities.sync.StepCheckin");
    	} finally{
    		if(cs != null){
    			cs.close();
    		}
    	}
    }
    
	private String getCsValue(Cursor cs, String column){
		return cs.getString(cs.getColumnIndex(column));
	}
	
	/**
	 * Maps every row to a StepCheckin and always closes the cursor, so callers must not use it
	 * afterwards. If a row fails to map, the rows already read are still returned, and an empty
	 * cursor gives an empty list.
	 */
	private List<StepCheckin> resolveCursor(Cursor cs){
		List<StepCheckin> data = new ArrayList<StepCheckin>();
		try{
			cs.moveToFirst();
			while(!(cs.isAfterLast())){
				StepCheckin stepCheckin = new StepCheckin();
				stepCheckin.setId(cs.getInt(cs.getColumnIndex("id")));
				stepCheckin.setWatchId(cs.getInt(cs.getColumnIndex("watchId")));
				stepCheckin.setTimeZone(cs.getInt(cs.getColumnIndex("timeZone")));
				stepCheckin.setDay(getCsValue(cs, "day"));
				stepCheckin.setpTimes(getCsValue(cs, "pTimes"));
				stepCheckin.setpSteps(getCsValue(cs, "pSteps"));
				stepCheckin.setpMetres(getCsValue(cs, "pMetres"));
				stepCheckin.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
				data.add(stepCheckin);
				cs.moveToNext();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(cs != null){
				cs.close();
			}
		}
		return data;
	}
	
	public List<StepCheckin> queryAllData(){
		Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
		return resolveCursor(cs);
	}
	
	public List<StepCheckin> queryByWatchId(int watchId){
		Cursor cs = readDb.rawQuery(QUERY_BY_WATCHID_SQL, new String[] {watchId +""});
		return resolveCursor(cs);
	}
	
	/**
	 * Returns the first row the query yields, or null when nothing matches; the query has no ORDER
	 * BY.
	 */
	public StepCheckin queryLastStepCheckinWithIdAndDay(int watchId, String day){
	    List<StepCheckin> checkins = queryWithIdAndDay(watchId, day);
	    return checkins.size() > 0 ? checkins.get(0) : null;
	}
	
	public List<StepCheckin> queryWithIdAndDay(int watchId, String day){
		Cursor cs = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[] {watchId +"", day});
		return resolveCursor(cs);
	}
	
	/**
	 * Runs one query per watch and collects its rows whose syncTime is 0; a null or empty array
	 * gives an empty list.
	 */
	public List<StepCheckin> queryUnSyncData(WatchEntity[] watchs){
		List<StepCheckin> list = null;
		if(watchs == null || watchs.length == 0){
			list = new ArrayList<StepCheckin>();
		} else{
			list = new ArrayList<StepCheckin>();
			for(int i=0; i<watchs.length; i++){
				Cursor cs = readDb.rawQuery(QUERY_UNSYNC_DATA_SQL, new String[] {watchs[i].getId() +"", "0"});
				list.addAll(resolveCursor(cs));
			}
		}
		return list;
	}
	
	public String queryLastSyncTime(WatchEntity[] watchs){
		// Stays "0" when no watches are given; with watches but no matching rows, time below also
		// stays 0.
		String lastSyncTime = "0";
		if(watchs == null || watchs.length == 0){}
		else{
			StringBuffer sb = new StringBuffer(128);
			for(int i = 0; i<watchs.length; i++){
				// Ids 3 and 7 build "3,7,", and the substring below drops the trailing comma to
				// give "3,7".
				sb.append(watchs[i].getId() + ",");
			}
			// Sorted descending, so the first row holds the largest syncTime.
			String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM StepCheckin WHERE watchId in ("+ sb.substring(0, sb.length() -1) +") ORDER BY syncTime DESC";
			long time = 0;
			Cursor cs = readDb.rawQuery(QUERY_LAST_SYNC_TIME_SQL, null);
			try{
				if(cs.getCount() > 0){
					cs.moveToFirst();
					if(! cs.isAfterLast()){
						time = cs.getLong(cs.getColumnIndex("syncTime"));
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			} finally{
				if(cs != null){
					cs.close();
				}
			}
			lastSyncTime = time + "";
		}
		return lastSyncTime;
	}
	
	public void batchAddOrUpdate(List<StepCheckin> datas){
		if(datas == null || datas.size() == 0){
		} else{
			SQLiteDatabase writeDb = dbHelper.getWriteDB();
			// All inserts share one transaction. If any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls the whole batch back, while the exception still
			// reaches the caller.
			writeDb.beginTransaction();
			try{
				for(StepCheckin stepCheckin : datas){
					insert(stepCheckin, writeDb);
				}
				writeDb.setTransactionSuccessful();
			} finally{
				writeDb.endTransaction();
			}
			SQLiteDatabase.releaseMemory();
		}
	}
	
	public void addOrUpdate(StepCheckin stepCheckin){
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		insert(stepCheckin, writeDb);
	}
	
	private void insert(StepCheckin stepCheckin, SQLiteDatabase writeDb){
		// Deleting first makes this an upsert keyed on watchId, day and timeZone, so saving the
		// same day twice leaves one row.
		delData(stepCheckin, writeDb);
		ContentValues values = new ContentValues();
		values.put("watchId", stepCheckin.getWatchId());
		values.put("day", stepCheckin.getDay());
		values.put("timeZone", stepCheckin.getTimeZone());
		values.put("pTimes", stepCheckin.getpTimes());
		values.put("pSteps", stepCheckin.getpSteps());
		values.put("pMetres", stepCheckin.getpMetres());
		values.put("syncTime", stepCheckin.getSyncTime());
		writeDb.insert("StepCheckin", null, values);
	}
	
	private void delData(StepCheckin stepCheckin, SQLiteDatabase writeDb){
		writeDb.delete("StepCheckin", "watchId = ? AND day = ? AND timeZone = ?", new String[] {stepCheckin.getWatchId() + "", stepCheckin.getDay(), stepCheckin.getTimeZone() +""});
	}
	
}

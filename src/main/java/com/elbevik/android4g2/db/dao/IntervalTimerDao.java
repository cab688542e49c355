/*
 * Reads and writes interval-timer workout rows in the IntervalTimerInfo table of the database
 * reached through DBManager's helper. The constructor caches a read handle and then probes the
 * table, asking the helper to create it when the probe throws. Writes replace by watchId and time:
 * createOrUpdate deletes any matching row and then inserts the entity's columns. Reads run raw SQL
 * with string-bound arguments and turn each cursor row into an IntervalTimerInfo.
 * queryHasDataMonth runs its query in a task handed to HttpEnvironment's submit and passes its
 * result to a listener.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table Name : IntervalTimerInfo<br>
 * 
 */
public class IntervalTimerDao {
	
	/**
	 * Probe used only by createTableIfNotexist, run with watchId "0"; what matters is whether it
	 * throws, not which rows it returns.
	 */
	private final String TEST_TABLE_EXIST = "SELECT watchId FROM IntervalTimerInfo WHERE watchId = ?";

	private final String QUERY_ALL_SQL = "SELECT * FROM IntervalTimerInfo";

	private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ?";
	
	private final String QUERY_LAST_DAY_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ? ORDER BY day DESC";

	private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ? AND syncTime = ? ";
	
	private final String EXISTS_DAY_SQL = "SELECT watchId FROM IntervalTimerInfo WHERE watchId = ? AND day = ?";

	private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ? AND day = ? ";

	private final String QUERY_WITH_ID_AND_DATE_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ? AND day = ?";

	/**
	 * BETWEEN includes both ends, so startTime and endTime must be written in the same form as the
	 * stored day values; rows come newest day first.
	 */
	private final String QUERY_BETWEEN_DAY_DESC_SQL = "SELECT * FROM IntervalTimerInfo WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY DESC";
	
	/**
	 * In SQLite, substr with a start of 0 returns the first four characters of day. GROUP BY day
	 * gives one row per distinct day, so the same prefix can repeat, and the caller removes the
	 * repeats.
	 */
	private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(day,0,5) as month FROM IntervalTimerInfo where watchId=?  group by day order by day desc";//查询有数据的月份

	private DBHelper dbHelper;

	/**
	 * Read handle taken once in the constructor and shared by every query here, including the one
	 * run from a submitted task.
	 */
	private SQLiteDatabase readDb;

	/**
	 * The helper and read handle must be set before the table probe, because the probe queries
	 * through readDb.
	 */
	protected IntervalTimerDao(Context ctx) {
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		createTableIfNotexist();
	}

	// 检查数据库表是否存在
	private void createTableIfNotexist() {
		Cursor cursor = null;
		try {
			// A failed probe, such as one on a missing table, lands in the catch below; an empty
			// result is not a failure, so an existing empty table is left alone.
			cursor = readDb.rawQuery(TEST_TABLE_EXIST, new String[] { "0" });
			cursor.moveToFirst();
			// The loop reads at most one value and then exits; reaching a column of the first row
			// is all the probe needs.
			while (cursor.isAfterLast() == false) {
				getCsValue(cursor, "watchId");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The helper receives the entity's fully qualified class name as the table to create.
			dbHelper.createTable("com.elbevik.android4g2.entities.sync.IntervalTimerInfo");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 创建或者插入一条IntervalTimerInfo信息
	 */
	public void createOrUpdate(IntervalTimerInfo intervalTimerInfo) {
		// A write handle is fetched on each call, while reads reuse readDb; insert fills the fresh
		// ContentValues.
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		ContentValues values = new ContentValues();
		insert(intervalTimerInfo, values, writeDb);
	}

	public List<IntervalTimerInfo> queryBetweenDayDesc(String watchId, String startTime, String endTime) {
		// watchId + "" turns a null watchId into the text null instead of failing.
		Cursor cursor = readDb.rawQuery(QUERY_BETWEEN_DAY_DESC_SQL, new String[] { watchId + "", startTime, endTime });
		return resolveCursor(cursor);
	}

	/**
	 * @param watchId
	 * @param day
	 * @return List<IntervalTimerInfo>
	 */
	public List<IntervalTimerInfo> queryWithIdAndDay(String watchId, String day) {
		Cursor cursor = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[] { watchId + "", day });
		return resolveCursor(cursor);
	}

	/**
	 * On an empty cursor, isAfterLast is already true after moveToFirst, so the result is an empty
	 * list. An exception on any row ends the walk and returns the rows built before it. The cursor
	 * is always closed in finally, so callers must not reuse it.
	 */
	private List<IntervalTimerInfo> resolveCursor(Cursor cursor) {
		List<IntervalTimerInfo> data = new ArrayList<IntervalTimerInfo>();
		try {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				IntervalTimerInfo intervalTimerInfo = new IntervalTimerInfo();
				setupIntervalTimer(cursor, intervalTimerInfo);
				data.add(intervalTimerInfo);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * getColumnIndex gives -1 for a missing column, and reading at -1 throws, which resolveCursor
	 * catches. id and the measurement fields are read as int; watchId, time and day are read as
	 * text.
	 */
	private void setupIntervalTimer(Cursor cursor, IntervalTimerInfo intervalTimerInfo) {
		intervalTimerInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
		intervalTimerInfo.setWatchId(getCsValue(cursor, "watchId"));
		intervalTimerInfo.setTime(getCsValue(cursor, "time"));
		intervalTimerInfo.setDay(getCsValue(cursor, "day"));
		intervalTimerInfo.setTotalTime(cursor.getInt(cursor.getColumnIndex("totalTime")));
		intervalTimerInfo.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
		intervalTimerInfo.setSportType(cursor.getInt(cursor.getColumnIndex("sportType")));
		intervalTimerInfo.setTotalLoop(cursor.getInt(cursor.getColumnIndex("totalLoop")));
		intervalTimerInfo.setMaxHeart(cursor.getInt(cursor.getColumnIndex("maxHeart")));
		intervalTimerInfo.setAvgHeart(cursor.getInt(cursor.getColumnIndex("avgHeart")));
		intervalTimerInfo.setTotalKcals(cursor.getInt(cursor.getColumnIndex("totalKcals")));
		intervalTimerInfo.setHrZoneTime(cursor.getInt(cursor.getColumnIndex("hrZoneTime")));
	}

	private String getCsValue(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * Inserts a {@link IntervalTimerInfo} into the db, replacing any row with the same watchId and time.
	 * 
	 * @param intervalTimerInfo
	 *            the object to be inserted.
	 * @param values
	 *            * The already-instantiated ContentValues (saves a little
	 *            processing).
	 */
	private void insert(IntervalTimerInfo intervalTimerInfo, ContentValues values, SQLiteDatabase writeDb) {
		// Deleting first means that, once the insert succeeds, exactly one row exists for this
		// watchId and time, so saving the same session again does not add duplicates.
		delData(intervalTimerInfo, writeDb);
		values.put("watchId", intervalTimerInfo.getWatchId());
		values.put("time", intervalTimerInfo.getTime());
		values.put("day", intervalTimerInfo.getDay());
		values.put("totalTime", intervalTimerInfo.getTotalTime());
		values.put("timeZone", intervalTimerInfo.getTimeZone());
		values.put("sportType", intervalTimerInfo.getSportType());
		values.put("totalLoop", intervalTimerInfo.getTotalLoop());
		values.put("maxHeart", intervalTimerInfo.getMaxHeart());
		values.put("avgHeart", intervalTimerInfo.getAvgHeart());
		values.put("totalKcals", intervalTimerInfo.getTotalKcals());
		values.put("hrZoneTime", intervalTimerInfo.getHrZoneTime());
		writeDb.insert("IntervalTimerInfo", null, values);
	}
	private void delData(IntervalTimerInfo intervalTimerInfo, SQLiteDatabase writeDb) {
		// watchId is turned into a string with + "", so its type only needs a usable string form;
		// time is bound as given.
		writeDb.delete("IntervalTimerInfo", "watchId = ? AND time = ? ",
				new String[] { intervalTimerInfo.getWatchId() + "", intervalTimerInfo.getTime() });
	}

	public void queryHasDataMonth(final String watchId,final OnResultListener<List<String>> listener){
		HttpEnvironment.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// This runs inside the submitted task, so the caller gets the months only through
				// the listener, never as a return value.
				Cursor cursor = readDb.rawQuery(QUERY_HAS_DATA_MONTH_SQL, new String[] { watchId + "" });
				List<String> list = new ArrayList<String>();
				try {
					cursor.moveToFirst();
					while (cursor.isAfterLast() == false) {
						String month = cursor.getString(cursor.getColumnIndex("month"));
						// Rows arrive ordered by day descending, so the first occurrence of each
						// prefix is kept and the list keeps that order. For example, prefixes
						// arriving as A, A, B give [A, B].
						if(!list.contains(month))
							list.add(month);
						cursor.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// With a null listener the query still runs, but its result is dropped.
				if(listener != null){
					listener.onResult(list);
				}
			}
		});
	}
}

/*
 * Stores and reads sleep-history entries in the SleepHistoryItem table. A read handle is cached at
 * construction, and a constructor-time probe asks the helper to create the table when the probe
 * query throws. Writes delete and then insert, keyed on watchId and sportdateString. Synchronous
 * lookups by day string, by year and week number, or by year, month and day run raw SQL and map
 * each row through setupSleepHistoryItem. queryAllData and queryByWatchId run inside tasks handed
 * to HttpEnvironment's submit and deliver their lists to a listener.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table Name : SleepHistoryItem<br>
 * 
 */
public class SleepHistoryItemDao {
	
	/**
	 * Probe used only by createTableIfNotexist, run with watchId "0"; only whether it throws
	 * matters, not which rows come back.
	 */
	private final String TEST_TABLE_EXIST = "SELECT watchId FROM SleepHistoryItem WHERE watchId = ?";

	private final String QUERY_ALL_SQL = "SELECT * FROM SleepHistoryItem";

	private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ?";
	
	private final String QUERY_LAST_DAY_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ? ORDER BY day DESC";

	private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ? AND syncTime = ? ";
	
	private final String EXISTS_DAY_SQL = "SELECT watchId FROM SleepHistoryItem WHERE watchId = ? AND sportdateString = ?";

	private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ? AND sportdateString = ? ";

	/**
	 * Matches year and weekDay; getWeekList binds its int arguments as their decimal strings.
	 */
	private final String QUERY_WITH_ID_AND_WEEK_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ? AND year = ? AND weekDay = ?";

	/**
	 * Matches the separate year, month and day columns, unlike QUERY_WITH_ID_AND_DAY_SQL, which
	 * matches the combined sportdateString.
	 */
	private final String QUERY_WITH_ID_AND_DATE_SQL = "SELECT * FROM SleepHistoryItem WHERE watchId = ? AND year = ? AND month = ? AND day = ?";
	
	/**
	 * In SQLite, substr from 0 yields the first four characters of sportdateString. Only rows with
	 * totalStep above zero count, and grouping by sportdateString can repeat a prefix.
	 */
	private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(sportdateString,0,5) as month FROM SleepHistoryItem where watchId=? and totalStep>0 group by sportdateString order by sportdateString desc";//查询有步数的月份

	private DBHelper dbHelper;

	/**
	 * Read handle taken once and shared by the synchronous queries and by the tasks submitted from
	 * queryAllData and queryByWatchId.
	 */
	private SQLiteDatabase readDb;

	/**
	 * The helper and read handle must be set before the probe runs, because the probe queries
	 * through readDb.
	 */
	protected SleepHistoryItemDao(Context ctx) {
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		createTableIfNotexist();
	}

	// 检查数据库表是否存在
	private void createTableIfNotexist() {
		Cursor cursor = null;
		try {
			// A failure here, such as a missing table, goes to the catch; an empty result does
			// not, so an existing empty table is kept.
			cursor = readDb.rawQuery(TEST_TABLE_EXIST, new String[] { "0" });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				getCsValue(cursor, "watchId");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The helper receives the entity's fully qualified class name as the table to create.
			dbHelper.createTable("com.elbevik.android4g2.entities.sync.SleepHistoryItem");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 创建或者插入一条SleepHistoryItem信息
	 */
	public void createOrUpdate(SleepHistoryItem sleepHistoryItem) {
		// A write handle is fetched on each call, while reads reuse readDb; insert fills the new
		// ContentValues.
		SQLiteDatabase writeDb = dbHelper.getWriteDB();
		ContentValues values = new ContentValues();
		insert(sleepHistoryItem, values, writeDb);
	}

	/**
	 * @param watchId
	 * @param day
	 * @return List<SleepHistoryItem>
	 */
	public List<SleepHistoryItem> queryWithIdAndDay(String watchId, String day) {
		// day is compared for equality with sportdateString, so it must be written exactly as
		// stored; a null watchId becomes the text null through + "".
		Cursor cursor = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[] { watchId + "", day });
		return resolveCursor(cursor);
	}

	/**
	 * On an empty cursor, isAfterLast is already true after moveToFirst, giving an empty list. An
	 * exception on any row stops the walk and returns the items built so far. The cursor is closed
	 * in finally in every case, so callers must not reuse it.
	 */
	private List<SleepHistoryItem> resolveCursor(Cursor cursor) {
		List<SleepHistoryItem> data = new ArrayList<SleepHistoryItem>();
		try {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				SleepHistoryItem sleepHistoryItem = new SleepHistoryItem();
				setupSleepHistoryItem(cursor, sleepHistoryItem);
				data.add(sleepHistoryItem);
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
	 * A missing column makes getColumnIndex return -1, and reading at -1 throws, which
	 * resolveCursor catches. watchId, sportdateString and valueIndex are read as text; the other
	 * fields are read as int. synchroOk becomes true only when the stored integer is exactly 1.
	 */
	private void setupSleepHistoryItem(Cursor cursor, SleepHistoryItem sleepHistoryItem) {
		sleepHistoryItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
		sleepHistoryItem.setWatchId(getCsValue(cursor, "watchId"));
		sleepHistoryItem.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		sleepHistoryItem.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		sleepHistoryItem.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		sleepHistoryItem.setSleepTime(cursor.getInt(cursor.getColumnIndex("sleepTime")));
		sleepHistoryItem.setSleepStatus(cursor.getInt(cursor.getColumnIndex("sleepStatus")));
		sleepHistoryItem.setWeekDay(cursor.getInt(cursor.getColumnIndex("weekDay")));
		sleepHistoryItem.setWeekDes(cursor.getInt(cursor.getColumnIndex("weekDes")));
		sleepHistoryItem.setSportdateString(getCsValue(cursor, "sportdateString"));
		sleepHistoryItem.setValueIndex(getCsValue(cursor, "valueIndex"));
		sleepHistoryItem.setUserStartSleepTime(cursor.getInt(cursor.getColumnIndex("userStartSleepTime")));
		sleepHistoryItem.setUserWakeUpTime(cursor.getInt(cursor.getColumnIndex("userWakeUpTime")));
		sleepHistoryItem.setLightSleepTime(cursor.getInt(cursor.getColumnIndex("lightSleepTime")));
		sleepHistoryItem.setDeepSleepTime(cursor.getInt(cursor.getColumnIndex("deepSleepTime")));
		sleepHistoryItem.setWakeUpTime(cursor.getInt(cursor.getColumnIndex("wakeUpTime")));
		sleepHistoryItem.setTimezone(cursor.getInt(cursor.getColumnIndex("timezone")));
		sleepHistoryItem.setSynchroOk(cursor.getInt(cursor.getColumnIndex("synchroOk")) == 1);
	}

	private String getCsValue(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	/**
	 * Reads every row of the table, across all watches, and passes the mapped list to the listener
	 * from inside the submitted task.
	 */
	public void queryAllData(final OnResultListener<List<SleepHistoryItem>> listener){
		HttpEnvironment.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// null selection arguments are passed because this query has no placeholders.
				Cursor cursor = readDb.rawQuery(QUERY_ALL_SQL, null);
				if(listener != null){
					listener.onResult(resolveCursor(cursor));
				}
			}
		});
	}

	/**
	 * The int watchId is bound as its decimal string; for example, 42 binds as "42".
	 */
	public void queryByWatchId(final int watchId,final OnResultListener<List<SleepHistoryItem>> listener){
		HttpEnvironment.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = readDb.rawQuery(QUERY_BY_WATCHID_SQL, new String[] { watchId + "" });
				if(listener != null){
					listener.onResult(resolveCursor(cursor));
				}
			}
		});
	}

	/**
	 * Inserts a {@link SleepHistoryItem} into the db, replacing any row with the same watchId and sportdateString.
	 * 
	 * @param sleepHistoryItem
	 *            the object to be inserted.
	 * @param values
	 *            * The already-instantiated ContentValues (saves a little
	 *            processing).
	 */
	private void insert(SleepHistoryItem sleepHistoryItem, ContentValues values, SQLiteDatabase writeDb) {
		// Deleting first means that, after a successful insert, exactly one row exists for this
		// watchId and sportdateString, so a repeated sync of the same day does not add duplicates.
		delData(sleepHistoryItem, writeDb);
		values.put("watchId", sleepHistoryItem.getWatchId());
		values.put("year", sleepHistoryItem.getYear());
		values.put("month", sleepHistoryItem.getMonth());
		values.put("day", sleepHistoryItem.getDay());
		values.put("sleepTime", sleepHistoryItem.getSleepTime());
		values.put("sleepStatus", sleepHistoryItem.getSleepStatus());
		values.put("weekDay", sleepHistoryItem.getWeekDay());
		values.put("weekDes", sleepHistoryItem.getWeekDes());
		values.put("valueIndex", sleepHistoryItem.getValueIndex());
		values.put("sportdateString", sleepHistoryItem.getSportdateString());
		values.put("userStartSleepTime", sleepHistoryItem.getUserStartSleepTime());
		values.put("userWakeUpTime", sleepHistoryItem.getUserWakeUpTime());
		values.put("lightSleepTime", sleepHistoryItem.getLightSleepTime());
		values.put("deepSleepTime", sleepHistoryItem.getDeepSleepTime());
		values.put("wakeUpTime", sleepHistoryItem.getWakeUpTime());
		values.put("timeZone", sleepHistoryItem.getTimezone());
		// The Android binding stores the boolean as the integer 1 or 0, which matches the == 1
		// test in setupSleepHistoryItem.
		values.put("synchroOk", sleepHistoryItem.isSynchroOk());
		writeDb.insert("SleepHistoryItem", null, values);
	}

	private void delData(SleepHistoryItem sleepHistoryItem, SQLiteDatabase writeDb) {
		// The key is the pair of watchId, turned into a string with + "", and sportdateString;
		// year, month and day are not part of the match.
		writeDb.delete("SleepHistoryItem", "watchId = ? AND sportdateString = ? ",
				new String[] { sleepHistoryItem.getWatchId() + "", sleepHistoryItem.getSportdateString() });
	}

	/**
	 * curWeek is matched against the weekDay column; for example, watchId 7 and week 12 bind as
	 * "7" and "12".
	 */
	public List<SleepHistoryItem> getWeekList(int watchId, int curYear, int curWeek) {
		Cursor cursor = readDb.rawQuery(QUERY_WITH_ID_AND_WEEK_SQL, new String[] { watchId + "", curYear + "", curWeek + "" });
		return resolveCursor(cursor);
	}

	/**
	 * The boxed watchId goes through + "", so null binds as the text null rather than throwing.
	 */
	public List<SleepHistoryItem> getDaySleepItemList(Integer watchId, int curYear, int month, int day) {
		Cursor cursor = readDb.rawQuery(QUERY_WITH_ID_AND_DATE_SQL, new String[] { watchId + "", curYear + "", month + "", day + "" });
		return resolveCursor(cursor);
	}
}

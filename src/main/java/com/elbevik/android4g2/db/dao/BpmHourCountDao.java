/*
 * Stores per-hour heart-rate records for each watch in the BPMHourCount table and reads them back
 * as BPMHourCount objects. The constructor caches a read handle and creates the table when a probe
 * query fails. Every read maps rows through resolveCursor or a short cursor loop, and the cursor
 * is closed afterwards. Writes use the write handle and replace a row by first deleting the one
 * with the same watch, day, hour and time zone. queryHasDataMonth runs on the HttpEnvironment
 * executor and reuses queryBetweenDay to drop months with no valid readings.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.BPMHourCount;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BpmHourCountDao {
	private DBHelper dbHelper;
	private SQLiteDatabase readDb;
	// 下列语句格式不能改变
	private final String TEST_TABLE_EXIST = "SELECT watchId FROM BPMHourCount WHERE watchId = ?";
	private final String QUERY_ALL_SQL = "SELECT * FROM BPMHourCount";
	private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM BPMHourCount WHERE watchId = ?";
	private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM BPMHourCount WHERE watchId = ? AND syncTime = ? ";
	private final String QUERY_LAST_DAY_WITH_WATCH = "SELECT day,syncTime FROM BPMHourCount WHERE watchId = ? ORDER BY day DESC";
	private final String EXISTS_DAY_SQL = "SELECT watchId FROM BPMHourCount WHERE watchId = ? AND day = ? AND hour = ?";
	private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM BPMHourCount WHERE watchId = ? AND day = ?";
	private final String QUERY_BETWEEN_DAY_SQL = "SELECT * FROM BPMHourCount WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY ASC";
	private final String QUERY_BETWEEN_DAY_DESC_SQL = "SELECT * FROM BPMHourCount WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY DESC";
	private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(day,0,5) as month FROM BPMHourCount where watchId=?  group by day order by day desc";

	/**
	 * The table check runs here, so it is done before any query touches BPMHourCount.
	 */
	protected BpmHourCountDao(Context ctx) {
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		createTableIfNotexist();
	}

	// 建表
	private void createTableIfNotexist() {
		Cursor cs = null;
		try {
			// Probes the table with watchId "0"; the value read is discarded. Any exception,
			// whatever its cause, is taken to mean the table is missing and leads to createTable.
			cs = readDb.rawQuery(TEST_TABLE_EXIST, new String[] { "0" });
			cs.moveToFirst();
			if (!cs.isAfterLast()) {
				getCsValue(cs, "watchId");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 查询失败说明表不存在，创建表
			dbHelper.createTable("com.elbevik.android4g2.entities.sync.BPMHourCount");
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
	}

	private String getCsValue(Cursor cs, String columnName) {
		return cs.getString(cs.getColumnIndex(columnName));
	}

	/**
	 * Maps each row by column name and always closes the cursor, so callers must not reuse it. If
	 * a row throws, the rows mapped so far are returned; no rows give an empty list, never null.
	 */
	private List<BPMHourCount> resolveCursor(Cursor cs) {
		List<BPMHourCount> data = new ArrayList<BPMHourCount>();
		try {
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				BPMHourCount bpmHourCount = new BPMHourCount();
				bpmHourCount.setHour(cs.getInt(cs.getColumnIndex("hour")));
				bpmHourCount.setId(cs.getInt(cs.getColumnIndex("id")));
				bpmHourCount.setWatchId(getCsValue(cs, "watchId"));
				bpmHourCount.setDay(getCsValue(cs, "day"));
				bpmHourCount.setTimeZone(getCsValue(cs, "timeZone"));
				bpmHourCount.setBpmDetail(getCsValue(cs, "bpmDetail"));
				bpmHourCount.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
				bpmHourCount.setMaxBpm(getCsValue(cs, "maxBpm"));
				bpmHourCount.setAvgBpm(getCsValue(cs, "avgBpm"));
				data.add(bpmHourCount);
				cs.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}
		return data;
	}

	public List<BPMHourCount> queryAllData() {
		Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
		return resolveCursor(cs);
	}

	public List<BPMHourCount> queryByWatchId(int watchId) {
		Cursor cs = readDb.rawQuery(QUERY_BY_WATCHID_SQL, new String[] { watchId + "" });
		return resolveCursor(cs);
	}

	/**
	 * Unsynced rows are those with syncTime 0; each watch is queried on its own and results are
	 * appended in array order. A null or empty array gives an empty list.
	 */
	public List<BPMHourCount> queryUnSyncData(WatchEntity[] watchs) {
		List<BPMHourCount> list;
		if (watchs != null && watchs.length != 0) {
			list = new ArrayList<BPMHourCount>();
			Cursor cs;
			for (int i = 0; i < watchs.length; i++) {
				cs = readDb.rawQuery(QUERY_UNSYNC_DATA_SQL, new String[] { watchs[i].getId() + "", 0 + "" });
				list.addAll(resolveCursor(cs));
			}
		} else {
			list = new ArrayList<BPMHourCount>();
		}

		return list;
	}

	/**
	 * Returns the largest syncTime among the given watches as a string, or "0" when the array is
	 * null or empty or no rows match.
	 */
	public String queryLastSyncTime(WatchEntity[] watchs) {
		long time = 0;
		String timeStr = "0";
		if (watchs != null && watchs.length != 0) {
			StringBuffer sb = new StringBuffer(128);
			// For ids 3 and 7 the buffer holds "3,7," and substring drops the last comma, giving
			// "in (3,7)".
			for (int i = 0; i < watchs.length; i++) {
				sb.append(watchs[i].getId() + ",");
			}
			String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM BPMHourCount WHERE watchId in ("
					+ sb.substring(0, sb.length() - 1) + ") ORDER BY syncTime DESC";
			Cursor cs = readDb.rawQuery(QUERY_LAST_SYNC_TIME_SQL, null);

			try {
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					if (!cs.isAfterLast()) {
						time = cs.getLong(cs.getColumnIndex("syncTime"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cs != null) {
					cs.close();
				}
			}
			timeStr = time + "";
		}
		return timeStr;
	}

	/**
	 * Days sort as text in descending order, so the first row is the latest day; "0" is returned
	 * when the watch has no rows.
	 */
	public String getLastDay(String watchId) {
		Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_WITH_WATCH, new String[] { watchId + "" });
		String day = "0";
		try {
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				if (!cs.isAfterLast()) {
					day = getCsValue(cs, "day");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return day;
	}

	/**
	 * The result goes to listener from inside the submitted task, not back to the caller; with a
	 * null listener the work runs but nothing is delivered.
	 */
	public void queryHasDataMonth(final String watchId, final OnResultListener<List<String>> listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// SQLite substr starting at 0 yields the first four characters of day, which the
				// loop below splits into a two-digit year and month.
				Cursor cs = readDb.rawQuery(QUERY_HAS_DATA_MONTH_SQL, new String[] { watchId + "" });
				final List<String> tmpList = new ArrayList<String>();
				try {
					cs.moveToFirst();
					while (!cs.isAfterLast()) {
						String month = cs.getString(cs.getColumnIndex("month"));
						tmpList.add(month);
						cs.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}

				// 去掉没有有效心率数据的月份
				List<String> delList = new ArrayList<String>();
				for (int i = 0; i < tmpList.size(); i++) {
					try {
						String month = tmpList.get(i);
						// Example: month "2307" gives year 2023 and mm 7; if getMonthLastDay
						// returns 31 the range is "230701" to "230731". A month that fails to
						// parse throws before delList, so it stays in the result.
						int year = Integer.parseInt("20" + month.substring(0, 2));
						int mm = Integer.parseInt(month.substring(2, 4));
						int days = DateUtils.getMonthLastDay(year, mm);
						List<BPMHourCount> list = queryBetweenDay(watchId, month + "01", month + days);
						boolean isAdd = true;
						// A month is kept once any row, after countBpm, has both average and
						// maximum above zero; rows whose values fail to parse are skipped.
						for (BPMHourCount hourCount : list) {
							hourCount.countBpm();
							try {
								if (Integer.parseInt(hourCount.getAvgBpm()) > 0 && Integer.parseInt(hourCount.getMaxBpm()) > 0) {
									isAdd = false;
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (isAdd) {
							delList.add(month);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				tmpList.removeAll(delList);
				if (listener != null) {
					listener.onResult(tmpList);
				}
			}
		});

	}

	/*
	 * 查看当前小时是否已经查询过心率
	 */
	public boolean existDayHour(String watchId, String day, int hour) {
		// No matching row returns false. For a row of today, false is returned while the current
		// hour minus the stored hour is 0 or 1: at 14:30, hour 13 gives 1 and false, hour 12 gives
		// 2 and true, and a later hour such as 15 gives -1 and true. Rows from another day return
		// true.
		Cursor cs = readDb.rawQuery(EXISTS_DAY_SQL, new String[] { watchId + "", day, hour + "" });
		boolean isExist = false;
		try {
			if (cs.getCount() > 0) {
				isExist = true;
			}
			if (isExist) {
				Calendar ca = Calendar.getInstance();
				// If day does not parse as yyMMdd the exception is printed and true is returned,
				// since isExist was already set.
				Date date = BleUtils.getFormatter("yyMMdd").parse(day);
				ca.setTime(date);
				ca.set(Calendar.HOUR_OF_DAY, hour);
				Calendar now = Calendar.getInstance();
				// 同一天
				if (now.get(Calendar.YEAR) == ca.get(Calendar.YEAR)
						&& now.get(Calendar.MONTH) == ca.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) == ca.get(Calendar.DAY_OF_MONTH)) {
					if (now.get(Calendar.HOUR_OF_DAY) - ca.get(Calendar.HOUR_OF_DAY) >= 0
							&& now.get(Calendar.HOUR_OF_DAY) - ca.get(Calendar.HOUR_OF_DAY) < 2) {// 小于2个小时继续等待
						isExist = false;
					} else {
						isExist = true;
					}
				} else {// 不是同一天
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return isExist;
	}

	/*
	 * 当前这天查询过的数据
	 */
	public List<BPMHourCount> queryWithIdAndDay(String watchId, String day) {
		Cursor cs = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[] { watchId + "", day });
		return resolveCursor(cs);
	}

	/**
	 * Days compare as text, inclusive at both ends, so both bounds need the same form as stored
	 * days.
	 */
	public List<BPMHourCount> queryBetweenDay(String watchId, String startDay, String endDay) {
		Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_SQL, new String[] { watchId + "", startDay, endDay });
		return resolveCursor(cs);
	}

	public List<BPMHourCount> queryBetweenDayDesc(String watchId, String startDay, String endDay) {
		Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_DESC_SQL, new String[] { watchId + "", startDay, endDay });
		return resolveCursor(cs);
	}

	/**
	 * No transaction here, so the delete and insert inside insert commit separately.
	 */
	public void addOrUpdate(BPMHourCount data) {

		SQLiteDatabase db = dbHelper.getWriteDB();
		insert(data, db);
	}

	/**
	 * delData first removes every row with the same watchId, day, hour and timeZone.
	 * Each insert therefore replaces that hour of the day for the watch.
	 */
	private void insert(BPMHourCount data, SQLiteDatabase db) {
		delData(data, db);
		ContentValues values = new ContentValues();
		values.put("watchId", data.getWatchId());
		values.put("day", data.getDay());
		values.put("hour", data.getHour());
		values.put("timeZone", data.getTimeZone());
		values.put("bpmDetail", data.getBpmDetail());
		values.put("syncTime", data.getSyncTime());
		values.put("maxBpm", data.getMaxBpm());
		values.put("avgBpm", data.getAvgBpm());
		db.insert("BPMHourCount", null, values);
	}

	/**
	 * All deletes and inserts share one transaction; if any throws, endTransaction runs without
	 * success, the whole batch rolls back and the exception reaches the caller.
	 */
	public void batchAddOrUpdate(List<BPMHourCount> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		SQLiteDatabase db = dbHelper.getWriteDB();
		db.beginTransaction();
		try {
			for (BPMHourCount bpmHourCount : datas) {
				// insert 会先删除老数据
				insert(bpmHourCount, db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void delData(BPMHourCount data, SQLiteDatabase db) {
		db.delete("BPMHourCount", "watchId = ? AND day = ? AND hour = ? AND timeZone = ?", new String[] {
				data.getWatchId() + "", data.getDay(), data.getHour() + "", data.getTimeZone() });
	}

	/**
	 * Removes every hour of that day for the watch, whatever its timeZone, unlike the private
	 * delData used by insert.
	 */
	public void delData(String watchId, String day) {
		SQLiteDatabase db = dbHelper.getWriteDB();
		db.delete("BPMHourCount", "watchId = ? AND day = ?", new String[] { watchId, day });

	}

}

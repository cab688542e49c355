/*
 * Stores daily step-count records in the StepCount table and reads them back through the shared
 * database helper. The constructor only caches a read handle; it runs no schema probe. insertAll
 * replaces records keyed by watch id, day, time zone and email in one transaction and logs how
 * long the batch took. queryUnsynced and queryByWatchAndDayRange map rows into StepCount objects
 * through fillCount, and updateSyncTime changes one row by id.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import com.elbevik.android4g2.entities.sync.StepCount;

import com.yxy.lib.base.utils.EZLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class StepCountDao {

    private DBHelper dbHelper;
    private SQLiteDatabase database;

    protected StepCountDao(Context context) {
        dbHelper = DBHelperFactory.getInstance(context);
        database = dbHelper.getReadDatabase();
    }

    /**
     * The key leaves out startTime and endTime, so only one row per watch, day, time zone and
     * email survives; the later record in a batch wins.
     */
    private void deleteCount(StepCount item, SQLiteDatabase database) {
        database.delete("StepCount",
                "watchId = ? AND day = ? AND timeZone = ? AND email = ?",
                new String[] {
                        item.getWatchId() + "",
                        item.getDay(),
                        item.getTimeZone(),
                        item.getEmail()
                });
    }

    private String getColumnString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Does not clear values itself; insertAll clears it before each call, and any other caller
     * reusing a ContentValues has to do the same.
     */
    private void insertCount(StepCount item, ContentValues values, SQLiteDatabase database) {
        deleteCount(item, database);
        values.put("watchId", item.getWatchId());
        values.put("day", item.getDay());
        values.put("startTime", item.getStartTime());
        values.put("endTime", item.getEndTime());
        values.put("timeZone", item.getTimeZone());
        values.put("stepDetail", item.getStepDetail());
        values.put("totalStep", item.getTotalStep());
        values.put("totalMinute", item.getTotalMinute());
        values.put("totalKcal", item.getTotalKCal());
        values.put("totalMetre", item.getTotalMetre());
        values.put("sportGoal", item.getSportGoal());
        values.put("syncTime", item.getSyncTime());
        values.put("email", item.getEmail());
        database.insert("StepCount", null, values);
    }

    /**
     * An empty result gives an empty list; an exception while reading prints and returns the rows
     * built so far. The cursor is always closed.
     */
    private List<StepCount> cursorToCountList(Cursor cursor) {
        List<StepCount> list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StepCount item = new StepCount();
                fillCount(cursor, item);
                list.add(item);
                cursor.moveToNext();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    private void fillCount(Cursor cursor, StepCount item) {
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setWatchId(getColumnString(cursor, "watchId"));
        item.setDay(getColumnString(cursor, "day"));
        item.setStartTime(getColumnString(cursor, "startTime"));
        item.setEndTime(getColumnString(cursor, "endTime"));
        item.setTimeZone(getColumnString(cursor, "timeZone"));
        item.setStepDetail(getColumnString(cursor, "stepDetail"));
        item.setTotalStep(getColumnString(cursor, "totalStep"));
        item.setTotalMinute(getColumnString(cursor, "totalMinute"));
        item.setTotalKCal(getColumnString(cursor, "totalKcal"));
        item.setTotalMetre(getColumnString(cursor, "totalMetre"));
        item.setSportGoal(getColumnString(cursor, "sportGoal"));
        item.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
        item.setEmail(getColumnString(cursor, "email"));
    }

    public void insertAll(List<StepCount> list) {
        if (list == null || list.size() == 0)
            return;

        SQLiteDatabase database = dbHelper.getWriteDatabase();
        long userTime = System.currentTimeMillis();
        database.beginTransaction();
        try {
            // Locking is switched off for the batch and back on in finally before endTransaction,
            // so it is restored whether the loop completes or throws.
            database.setLockingEnabled(false);
            ContentValues values = new ContentValues();
            for (StepCount item : list) {
                values.clear();
                insertCount(item, values, database);
            }
            // Reached only when every insert returned normally; otherwise endTransaction rolls the
            // batch back.
            database.setTransactionSuccessful();
        } finally {
            database.setLockingEnabled(true);
            database.endTransaction();
        }

        // Elapsed wall-clock milliseconds for the batch; an exception skips this and the log line.
        userTime = System.currentTimeMillis() - userTime;
        EZLog.d("insert userTime :" + userTime);
    }

    public List<StepCount> queryUnsynced() {
        return cursorToCountList(database.rawQuery("SELECT * FROM StepCount WHERE syncTime != 1 ORDER BY day DESC", null));
    }


    public List<StepCount> queryByWatchAndDayRange(String watchId, String startDay, String endDay) {

        // BETWEEN includes both bounds, so equal startDay and endDay return just that day's rows
        // for the watch, newest day first.
        Cursor cursor = database.rawQuery("SELECT * FROM StepCount WHERE watchId = ? AND day BETWEEN ? AND ? order by day desc",
                new String[]{ watchId, startDay, endDay });

        return cursorToCountList(cursor);
    }

    /**
     * Only the row with this id changes; an unknown id updates nothing.
     */
    public void updateSyncTime(int id, long syncTime) {
        ContentValues values = new ContentValues();
        values.put("syncTime", syncTime);
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.update("StepCount", values, "id = ?", new String[]{String.valueOf(id)});
    }
}

/*
 * Keeps sleep history records in the SleepHistoryItem table through the shared database helper.
 * The constructor caches a read handle and probes the table, asking the helper to recreate it if
 * the probe throws, before any other call is possible. insertAll replaces records keyed by watch
 * id and date string inside one transaction, reusing one ContentValues for the whole batch.
 * queryAll and queryUnsynced turn rows into SleepHistoryItem objects through fillItem, and
 * updateSyncTime changes one row's syncTime by id.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SleepHistoryItemDao {

    private DBHelper dbHelper;
    private SQLiteDatabase database;

    protected SleepHistoryItemDao(Context context) {
        dbHelper = DBHelperFactory.getInstance(context);
        database = dbHelper.getReadDatabase();
        // Runs before the object is returned, so every later query works on the table as the probe
        // left it.
        ensureTable();
    }

    // Recreates the table when the probe query fails.
    private void ensureTable() {
        Cursor cursor = null;
        try {
            // The "0" argument only narrows the result; the probe succeeds whenever the table and
            // its watchId column can be queried, whether or not a row matches.
            cursor = database.rawQuery("SELECT watchId FROM SleepHistoryItem WHERE watchId = ?", new String[]{"0"});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                getColumnString(cursor, "watchId");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The helper receives the entity's fully qualified class name; any exception from the
            // probe leads here.
            dbHelper.recreateTable("com.elbevik.android4g2.entities.sync.SleepHistoryItem");
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Watch id plus sportdateString identify a record; deleting by them first makes the insert
     * replace an earlier row with the same pair, and within one batch the later record wins.
     */
    private void deleteItem(SleepHistoryItem item, SQLiteDatabase database) {
        database.delete("SleepHistoryItem",
                "watchId = ? AND sportdateString = ? ",
                new String[]{
                        item.getWatchId() + "",
                        item.getSportdateString()
                });
    }

    private String getColumnString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private void insertItem(SleepHistoryItem item, ContentValues values, SQLiteDatabase database) {
        deleteItem(item, database);
        // insertAll passes one ContentValues for every record, so clearing it here stops fields of
        // the previous record from carrying into this insert.
        values.clear();
        values.put("watchId", item.getWatchId());
        values.put("year", item.getYear());
        values.put("month", item.getMonth());
        values.put("day", item.getDay());
        values.put("sleepTime", item.getSleepTime());
        values.put("sleepStatus", item.getSleepStatus());
        values.put("weekDay", item.getWeekDay());
        values.put("weekDes", item.getWeekDes());
        values.put("valueIndex", item.getValueIndex());
        values.put("sportdateString", item.getSportdateString());
        values.put("userStartSleepTime", item.getUserStartSleepTime());
        values.put("userWakeUpTime", item.getUserWakeUpTime());
        values.put("lightSleepTime", item.getLightSleepTime());
        values.put("deepSleepTime", item.getDeepSleepTime());
        values.put("wakeUpTime", item.getWakeUpTime());
        values.put("timeZone", item.getTimezone());
        // fillItem reads this column back as true only when the stored integer equals 1.
        values.put("synchroOk",  item.isSynchroOk());
        values.put("syncTime", item.getSyncTime());
        values.put("email", item.getEmail());
        database.insert("SleepHistoryItem", null, values);
    }

    /**
     * An empty result yields an empty list; if reading a row throws, the exception is printed and
     * the rows built so far are returned. The cursor is closed either way.
     */
    private List<SleepHistoryItem> cursorToItemList(Cursor cursor) {
        List<SleepHistoryItem> list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SleepHistoryItem item = new SleepHistoryItem();
                fillItem(cursor, item);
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

    private void fillItem(Cursor cursor, SleepHistoryItem item) {
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setWatchId(getColumnString(cursor,"watchId"));
        item.setYear(cursor.getInt(cursor.getColumnIndex("year")));
        item.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
        item.setDay(cursor.getInt(cursor.getColumnIndex("day")));
        item.setSleepTime(cursor.getInt(cursor.getColumnIndex("sleepTime")));
        item.setSleepStatus(cursor.getInt(cursor.getColumnIndex("sleepStatus")));
        item.setWeekDay(cursor.getInt(cursor.getColumnIndex("weekDay")));
        item.setWeekDes(cursor.getInt(cursor.getColumnIndex("weekDes")));
        item.setSportdateString(getColumnString(cursor, "sportdateString"));
        item.setValueIndex(getColumnString(cursor,"valueIndex"));
        item.setUserStartSleepTime(cursor.getInt(cursor.getColumnIndex("userStartSleepTime")));
        item.setUserWakeUpTime(cursor.getInt(cursor.getColumnIndex("userWakeUpTime")));
        item.setLightSleepTime(cursor.getInt(cursor.getColumnIndex("lightSleepTime")));
        item.setDeepSleepTime(cursor.getInt(cursor.getColumnIndex("deepSleepTime")));
        item.setWakeUpTime(cursor.getInt(cursor.getColumnIndex("wakeUpTime")));
        item.setTimezone(cursor.getInt(cursor.getColumnIndex("timezone")));
        item.setSynchroOk((cursor.getInt(cursor.getColumnIndex("synchroOk")) == 1));
        item.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
        item.setEmail(getColumnString(cursor, "email"));
    }

    /**
     * A null or empty list returns early. All inserts share one transaction, so an exception from
     * any record skips setTransactionSuccessful and endTransaction rolls back the whole batch.
     */
    public void insertAll(List<SleepHistoryItem> list) {
        if (list == null || list.size() == 0)
            return;

        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SleepHistoryItem item : list) {
                insertItem(item, values, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<SleepHistoryItem> queryAll() {
        // Rows come back ordered by the day column alone, descending.
        return cursorToItemList(database.rawQuery("SELECT * FROM SleepHistoryItem ORDER BY day DESC", null));
    }

    public List<SleepHistoryItem> queryUnsynced() {
        // Selects rows whose syncTime is not 1, ordered by the sportdateString value, descending.
        return cursorToItemList(database.rawQuery("SELECT * FROM SleepHistoryItem WHERE syncTime != 1 ORDER BY sportdateString DESC", null));
    }

    /**
     * Only the row with this id is changed; an unknown id updates nothing.
     */
    public void updateSyncTime(int id, long syncTime) {
        ContentValues values = new ContentValues();
        values.put("syncTime", syncTime);
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.update("SleepHistoryItem", values, "id = ?", new String[]{String.valueOf(id)});
    }

}

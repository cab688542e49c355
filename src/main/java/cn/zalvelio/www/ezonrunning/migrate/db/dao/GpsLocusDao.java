/*
 * Stores GPS track records in the GpsLocus table and reads them back, through a helper from
 * DBHelperFactory. The constructor caches a read handle and makes sure the heart-rate columns
 * exist, so that check runs before any query or insert. insertAll writes records in one
 * transaction, deleting a matching row before each insert so a record with the same key replaces
 * the old one. queryUnsynced maps rows back into GpsLocus objects through fillLocus, and
 * updateSyncTime rewrites one row's syncTime by its id.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import com.elbevik.android4g2.entities.sync.GpsLocus;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GpsLocusDao {

    /**
     * Supplies both handles: the read handle is cached below, while each write method asks this
     * helper for a write handle on every call.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase database;

    protected GpsLocusDao(Context context) {
        dbHelper = DBHelperFactory.getInstance(context);
        database = dbHelper.getReadDatabase();
        ensureBpmColumns();
    }

    // Older databases lack the heart-rate columns; add them when the probe query fails.
    private synchronized void ensureBpmColumns() {
        Cursor cursor = null;
        try {
            // The rows are not used; what matters is whether SQLite accepts a query naming both
            // columns. "limit 0,5" means offset 0 and at most five rows.
            cursor = database.rawQuery("SELECT maxBpm,avgBpm FROM GpsLocus  limit 0,5", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                cursor.getString(0);
                cursor.getString(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            database.execSQL("ALTER TABLE `GpsLocus` ADD `maxBpm` VARCHAR2 default  `0`");
            database.execSQL("ALTER TABLE `GpsLocus` ADD `avgBpm` VARCHAR2 default  `0`");
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * These five fields form the record key, and deleting by them before inserting makes
     * insertLocus act as a replace; watchId + "" turns the id into text for the selection
     * arguments.
     */
    private void deleteLocus(GpsLocus item, SQLiteDatabase database) {
        database.delete("GpsLocus",
                "watchId = ? AND day = ? AND startTime = ? AND endTime = ? AND email = ?",
                new String[] {
                        item.getWatchId() + "",
                        item.getDay(),
                        item.getStartTime(),
                        item.getEndTime(),
                        item.getEmail()
                });
    }

    private String getColumnString(net.sqlcipher.Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private void insertLocus(GpsLocus item, SQLiteDatabase database) {
        // Because the old row goes first, two records with an equal key in one list leave only the
        // later one after insertAll.
        deleteLocus(item, database);

        ContentValues values = new ContentValues();
        values.put("watchId", item.getWatchId());
        values.put("day", item.getDay());
        values.put("locusDetail", item.getLocusDetail());
        values.put("altitudeDetail", item.getAltitudeDetail());
        values.put("totalSecond", item.getTotalSecond());
        values.put("totalKcal", item.getTotalKcal());
        values.put("totalMetre", item.getTotalMetre());
        values.put("maxAltitude", item.getMaxAltitude());
        values.put("sportGoal", item.getSportGoal());
        values.put("isDelete", item.getIsDelete());
        values.put("startTime", item.getStartTime());
        values.put("endTime", item.getEndTime());
        values.put("syncTime", item.getSyncTime());
        values.put("stravaSynctime", item.getStravaSynctime());
        values.put("avgBpm", item.getAvgBpm());
        values.put("maxBpm", item.getMaxBpm());
        values.put("second", item.getSecond());
        values.put("avgPace", item.getAvgPace());
        values.put("sportType", item.getSportType());
        values.put("email", item.getEmail());
        database.insert("GpsLocus", null, values);
    }

    /**
     * Walks from the first row until the cursor is past the last, so an empty result gives an
     * empty list. If reading a row throws, the exception is printed and the rows built so far are
     * returned. The cursor is closed in every case.
     */
    private List<GpsLocus> cursorToLocusList(net.sqlcipher.Cursor cursor) {
        List<GpsLocus> list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GpsLocus item = new GpsLocus();
                fillLocus(cursor, item);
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

    /**
     * Most columns are copied as strings; id, avgPace and sportType are read as int and the two
     * sync times as long, to match the setter types.
     */
    private void fillLocus(net.sqlcipher.Cursor cursor, GpsLocus item) {
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setWatchId(getColumnString(cursor, "watchId"));
        item.setDay(getColumnString(cursor, "day"));
        item.setLocusDetail(getColumnString(cursor, "locusDetail"));
        item.setAltitudeDetail(getColumnString(cursor, "altitudeDetail"));
        item.setTotalSecond(getColumnString(cursor,"totalSecond"));
        item.setTotalKcal(getColumnString(cursor, "totalKcal"));
        item.setTotalMetre(getColumnString(cursor,"totalMetre"));
        item.setMaxAltitude(getColumnString(cursor,"maxAltitude"));
        item.setSportGoal(getColumnString(cursor,"sportGoal"));
        item.setIsDelete(getColumnString(cursor,"isDelete"));
        item.setStartTime(getColumnString(cursor,"startTime"));
        item.setEndTime(getColumnString(cursor, "endTime"));
        item.setAvgBpm(getColumnString(cursor, "avgBpm"));
        item.setMaxBpm(getColumnString(cursor, "maxBpm"));
        item.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
        item.setStravaSynctime(cursor.getLong(cursor.getColumnIndex("stravaSynctime")));

        item.setSecond(getColumnString(cursor, "second"));
        item.setAvgPace(cursor.getInt(cursor.getColumnIndex("avgPace")));
        item.setSportType(cursor.getInt(cursor.getColumnIndex("sportType")));
        item.setEmail(getColumnString(cursor, "email"));
    }

    /**
     * A null or empty list returns before any write handle is fetched. setTransactionSuccessful is
     * reached only when every insert returns normally, so an exception in any one of them rolls
     * back the whole batch in endTransaction.
     */
    public void insertAll(List<GpsLocus> list) {
        if (list == null || list.size() == 0)
            return;

        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.beginTransaction();
        try {
            for (GpsLocus item : list) {
                insertLocus(item, database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<GpsLocus> queryUnsynced() {
        // Selects every row whose syncTime differs from 1, newest day first, on the cached read
        // handle.
        return cursorToLocusList(database.rawQuery("SELECT * FROM GpsLocus WHERE syncTime != 1 ORDER BY day DESC ", null));
    }

    /**
     * Only the row with this id changes; an id with no row updates nothing.
     */
    public void updateSyncTime(int id, long syncTime) {
        ContentValues values = new ContentValues();
        values.put("syncTime", syncTime);
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.update("GpsLocus", values, "id = ?", new String[]{String.valueOf(id)});
    }

}

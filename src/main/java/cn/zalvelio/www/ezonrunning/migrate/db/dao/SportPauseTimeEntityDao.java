/*
 * Saves and reads sport pause-time records in the SportPauseTimeEntity table of the SQLCipher
 * database from DBHelperFactory. The constructor opens a readable handle for queries and calls
 * ensureTable, which creates the table if probing it throws. saveAll writes a whole list in one
 * transaction on a writable handle, replacing any row with the same flowId and email.
 * findByWatchAndFlow reads rows back through readEntities, which builds the objects and closes the
 * cursor.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity;

import com.yxy.lib.base.utils.EZLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SportPauseTimeEntityDao {
    /**
     * Readable handle used by the probe and the finder; saveAll fetches a writable one.
     */
    private SQLiteDatabase database;

    private DBHelper dbHelper;

    public SportPauseTimeEntityDao(Context context) {
        this.dbHelper = DBHelperFactory.getDBHelper(context);
        this.database = this.dbHelper.getReadableDb();
        ensureTable();
    }

    private void deleteEntity(SportPauseTimeEntity entity, SQLiteDatabase db) {
        // The replacement key is only flowId plus email, so an incoming record also replaces a
        // stored one with a different watchId or day.
        db.delete("SportPauseTimeEntity", "flowId = ? AND email = ?", new String[]{entity.getFlowId(), entity.getEmail()});
    }

    private String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * The caller passes an already cleared ContentValues so one object can be reused across the
     * batch. The id field is never put.
     */
    private void upsertEntity(SportPauseTimeEntity entity, ContentValues contentValues, SQLiteDatabase db) {
        deleteEntity(entity, db);
        contentValues.put("watchId", entity.getWatchId());
        contentValues.put("flowId", entity.getFlowId());
        contentValues.put("pauseTimeString", entity.getPauseTimeString());
        contentValues.put("day", entity.getDay());
        contentValues.put("syncTime", entity.getSyncTime());
        contentValues.put("email", entity.getEmail());
        db.insert("SportPauseTimeEntity", null, contentValues);
    }

    private List<SportPauseTimeEntity> readEntities(Cursor cursor){
        List<SportPauseTimeEntity> list = new ArrayList<>();
        try {
            // An exception stops the loop; the list built so far is returned, and finally closes
            // the cursor.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SportPauseTimeEntity sportPauseTimeEntity = new SportPauseTimeEntity();
                readEntity(cursor,sportPauseTimeEntity);
                list.add(sportPauseTimeEntity);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void readEntity(Cursor cursor, SportPauseTimeEntity sportPauseTimeEntity){
        sportPauseTimeEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
        sportPauseTimeEntity.setWatchId(getStringColumn(cursor,"watchId"));
        sportPauseTimeEntity.setFlowId(getStringColumn(cursor,"flowId"));
        sportPauseTimeEntity.setPauseTimeString(getStringColumn(cursor,"pauseTimeString"));
        sportPauseTimeEntity.setDay(getStringColumn(cursor,"day"));
        sportPauseTimeEntity.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
        sportPauseTimeEntity.setEmail(getStringColumn(cursor,"email"));
    }

    public void saveAll(List<SportPauseTimeEntity> pauseTimeEntities) {
        // Null or empty input returns before a handle is fetched, a transaction begun or the
        // timing logged.
        if (pauseTimeEntities == null || pauseTimeEntities.size() == 0) {
            return;
        }
        SQLiteDatabase db = this.dbHelper.getWritableDb();
        long start = System.currentTimeMillis();
        db.beginTransaction();
        try {
            // Turns off the database object's own locking for the batch. Finally turns it back on
            // before ending the transaction, so later callers get locking again even when an
            // upsert throws.
            db.setLockingEnabled(false);
            ContentValues values = new ContentValues();
            for (SportPauseTimeEntity entity : pauseTimeEntities) {
                // Resets the shared ContentValues so each insert carries only the current entity's
                // columns.
                values.clear();
                upsertEntity(entity, values, db);
            }
            // Without this call, endTransaction rolls back every delete and insert made in the
            // loop.
            db.setTransactionSuccessful();
        } finally {
            db.setLockingEnabled(true);
            db.endTransaction();
        }
        // Logs the elapsed milliseconds. This is skipped when an upsert throws, because the
        // exception leaves the method after finally.
        EZLog.d("insert userTime :" + (System.currentTimeMillis() - start));
    }

    // Probes the table and creates it when the query fails
    public void ensureTable() {
        Cursor cursor = null;
        try {
            // An arbitrary watchId is enough, since only whether the query runs matters, not
            // whether a row comes back.
            cursor = this.database.rawQuery("SELECT watchId FROM SportPauseTimeEntity WHERE watchId = ?", new String[] { "0" });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                getStringColumn(cursor, "watchId");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.dbHelper.createTable("cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<SportPauseTimeEntity> findByWatchAndFlow(String watchId, String flowId) {
        // Filters on watchId and flowId, unlike saveAll's flowId and email key. No ORDER BY is
        // given, so the row order is not specified.
        return readEntities(this.database.rawQuery("SELECT * FROM SportPauseTimeEntity WHERE watchId = ? AND flowId = ?", new String[] { watchId, flowId }));
    }
}

/*
 * Stores and looks up per-day GPS checkpoint records in the GpsCheckin table of the SQLCipher
 * database provided by DBHelperFactory. Queries run on the readable handle taken in the
 * constructor. saveAll takes a writable handle and, in one transaction, replaces each record by
 * deleting rows with the same watchId, day, time and email before inserting it. findByWatchAndTime
 * passes its cursor to readCheckins, which builds GpsCheckin objects and closes the cursor.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class GpsCheckinDao {
    /**
     * Readable handle opened once per instance and used by the finder.
     */
    private SQLiteDatabase database;

    private DBHelper dbHelper;

    protected GpsCheckinDao(Context context) {
        this.dbHelper = DBHelperFactory.getDBHelper(context);
        this.database = this.dbHelper.getReadableDb();
    }

    private void deleteCheckin(GpsCheckin checkin, SQLiteDatabase db) {
        // This is the four-part record key. Because each insert is preceded by this delete,
        // duplicates within one incoming list also collapse to the last one saved.
        db.delete("GpsCheckin", "watchId = ? AND day = ? AND time = ? AND email = ?", new String[] { checkin.getWatchId() + "", checkin
                .getDay(), checkin.getTime(), checkin.getEmail() });
    }

    private String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private void upsertCheckin(GpsCheckin checkin, SQLiteDatabase db) {
        // The delete runs first so the insert below replaces a record rather than duplicating it.
        // The object's id field is not written.
        deleteCheckin(checkin, db);
        ContentValues values = new ContentValues();
        values.put("watchId", checkin.getWatchId());
        values.put("time", checkin.getTime());
        values.put("day", checkin.getDay());
        values.put("ptimes", checkin.getpTimes());
        values.put("pcheckIns", checkin.getpCheckins());
        values.put("pseconds", checkin.getpSeconds());
        values.put("pRealseconds", checkin.getpRealseconds());
        values.put("paltitudes", checkin.getpAltitudes());
        values.put("pmetres", checkin.getpMetres());
        values.put("maxAltitude", checkin.getMaxAltitude());
        values.put("syncTime", checkin.getSyncTime());
        values.put("email", checkin.getEmail());
        db.insert("GpsCheckin", null, values);
    }

    private List<GpsCheckin> readCheckins(Cursor cursor){
        List<GpsCheckin>  gpsCheckinList = new ArrayList<>();
        try {
            // An exception partway through stops the loop and returns the rows built so far;
            // finally closes the cursor either way.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GpsCheckin gpsCheckin = new GpsCheckin();
                gpsCheckin.setId(cursor.getInt(cursor.getColumnIndex("id")));
                gpsCheckin.setWatchId(getStringColumn(cursor,"watchId"));
                gpsCheckin.setTime(getStringColumn(cursor,"time"));
                gpsCheckin.setDay(getStringColumn(cursor,"day"));
                gpsCheckin.setpTimes(getStringColumn(cursor,"ptimes"));
                gpsCheckin.setpCheckins(getStringColumn(cursor,"pcheckIns"));
                gpsCheckin.setpSeconds(getStringColumn(cursor,"pseconds"));
                gpsCheckin.setpRealseconds(getStringColumn(cursor,"pRealseconds"));
                gpsCheckin.setpAltitudes(getStringColumn(cursor,"paltitudes"));
                gpsCheckin.setpMetres(getStringColumn(cursor,"pmetres"));
                gpsCheckin.setMaxAltitude(getStringColumn(cursor,"maxAltitude"));
                gpsCheckin.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                gpsCheckin.setEmail(getStringColumn(cursor,"email"));
                gpsCheckinList.add(gpsCheckin);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gpsCheckinList;
    }

    public void saveAll(List<GpsCheckin> checkins) {
        // Null or empty lists return without fetching a writable handle.
        if (checkins == null || checkins.size() == 0)
            return;
        SQLiteDatabase db = this.dbHelper.getWritableDb();
        db.beginTransaction();
        try {
            for (GpsCheckin gpsCheckin : checkins) {
                upsertCheckin(gpsCheckin, db);
            }
            // Marked successful only after all upserts finish. If one throws, endTransaction rolls
            // back the whole batch and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Asks SQLite to free memory it can release. Runs only when the transaction ended without
        // an exception, since a throw skips it.
        SQLiteDatabase.releaseMemory();
    }

    public List<GpsCheckin> findByWatchAndTime(String watchId, String maxTime) {
        // Matches time exactly against maxTime, with no ordering, so the list can hold several
        // rows that differ in day or email.
        return readCheckins(this.database.rawQuery("SELECT * FROM GpsCheckin WHERE watchId = ? AND time = ? ", new String[] { watchId + "", maxTime }));
    }
}

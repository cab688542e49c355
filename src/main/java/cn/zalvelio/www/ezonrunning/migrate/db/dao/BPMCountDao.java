/*
 * Reads and writes per-day heart-rate summary rows in the BPMCount table of an SQLCipher database
 * obtained from DBHelperFactory. The constructor opens a readable handle that both finders use,
 * then probes the table and creates it if the probe fails. Writes use a separate writable handle.
 * saveAll replaces each record inside one transaction by first deleting rows with the same
 * watchId, day, timeZone and email and then inserting. updateSyncTime changes a single row by id.
 * Every finder passes its cursor to readCounts, which builds BPMCount objects and closes the
 * cursor in finally.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BPMCountDao {
    /**
     * Readable handle shared by the table probe and both finders; writes fetch a writable handle
     * instead.
     */
    private SQLiteDatabase database;

    private DBHelper dbHelper;

    protected BPMCountDao(Context context) {
        this.dbHelper = DBHelperFactory.getDBHelper(context);
        // Must be assigned before ensureTable runs, because the probe queries through this handle.
        this.database = this.dbHelper.getReadableDb();
        ensureTable();
    }

    // Probes the table and creates it when the query fails
    private void ensureTable() {
        // Looks up an arbitrary watchId, so no real row is needed. A missing table makes rawQuery
        // throw, which sends control to the catch. Try-with-resources closes the cursor on both
        // paths.
        try (Cursor cursor = this.database.rawQuery("SELECT watchId FROM BPMCount WHERE watchId = ?", new String[] { "0" })) {
            cursor.moveToFirst();
            // The break makes this body run at most once, and not at all when no row matches, so
            // only the first row's column is ever touched.
            while (!cursor.isAfterLast()) {
                getStringColumn(cursor, "watchId");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Table creation is keyed by the entity's fully qualified class name. The probe is not
            // repeated afterwards.
            this.dbHelper.createTable("cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount");
        }
    }

    private void deleteCount(BPMCount count, SQLiteDatabase db) {
        // A stored row counts as the same record only when all four of watchId, day, timeZone and
        // email match.
        db.delete("BPMCount", "watchId = ? AND day = ? AND timeZone = ? AND email = ?", new String[] { count.getWatchId() + "", count
                .getDay(), count.getTimeZone(), count.getEmail() });
    }

    private String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private void upsertCount(BPMCount count, SQLiteDatabase db) {
        // Delete-then-insert acts as an upsert, so saving the same record twice leaves one row.
        // The object's id field is not written to the row.
        deleteCount(count, db);
        ContentValues values = new ContentValues();
        values.put("watchId", count.getWatchId());
        values.put("day", count.getDay());
        values.put("timeZone", count.getTimeZone());
        values.put("bpmDetail", count.getBpmDetail());
        values.put("syncTime", count.getSyncTime());
        values.put("maxBpm", count.getMaxBpm());
        values.put("avgBpm", count.getAvgBpm());
        values.put("minBpm", count.getMinBpm());
        values.put("rhHeart", count.getRhHeart());
        values.put("realTimeBpm", count.getRealTimeBpm());
        values.put("email", count.getEmail());
        db.insert("BPMCount", null, values);
    }

    private List<BPMCount> readCounts(Cursor cursor){
        List<BPMCount> bpmCountList = new ArrayList<>();
        try {
            // An exception partway through stops the loop, and the rows built before it are still
            // returned; finally closes the cursor either way.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BPMCount bpmCount = new BPMCount();
                bpmCount.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bpmCount.setWatchId(getStringColumn(cursor,"watchId"));
                bpmCount.setDay(getStringColumn(cursor,"day"));
                bpmCount.setTimeZone(getStringColumn(cursor,"timeZone"));
                bpmCount.setBpmDetail(getStringColumn(cursor,"bpmDetail"));
                bpmCount.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                bpmCount.setMaxBpm(getStringColumn(cursor,"maxBpm"));
                bpmCount.setAvgBpm(getStringColumn(cursor,"avgBpm"));
                bpmCount.setMinBpm(getStringColumn(cursor,"minBpm"));
                bpmCount.setRhHeart(getStringColumn(cursor,"rhHeart"));
                bpmCount.setRealTimeBpm(getStringColumn(cursor,"realTimeBpm"));
                bpmCount.setEmail(getStringColumn(cursor,"email"));
                bpmCountList.add(bpmCount);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bpmCountList;
    }

    public void saveAll(List<BPMCount> counts) {
        // Null or empty input returns before a writable handle is fetched or a transaction begun.
        if (counts == null || counts.size() == 0) {
            return;
        }
        SQLiteDatabase db = this.dbHelper.getWritableDb();
        db.beginTransaction();
        try {
            for (BPMCount count : counts)
                upsertCount(count, db);
            // Reached only when every upsert succeeded. If one throws, endTransaction rolls back
            // all of this call's deletes and inserts, and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<BPMCount> findUnsynced() {
        // Selects rows whose syncTime is anything but 1; under SQL comparison rules a NULL
        // syncTime does not match either. Results are sorted by day, descending.
        return readCounts(this.database.rawQuery("SELECT * FROM BPMCount WHERE syncTime != 1 ORDER BY day DESC", null));
    }

    /**
     * Returns one watch's rows in ascending day order. watchId + "" turns a null id into the text
     * "null" before binding.
     */
    public List<BPMCount> findByWatchAndDay(String watchId, String startDay, String endDay) {
        // BETWEEN includes both ends. If startDay sorts after endDay, no rows match.
        return readCounts(this.database.rawQuery("SELECT * FROM BPMCount WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY ASC", new String[] { watchId + "", startDay, endDay }));
    }

    public void updateSyncTime(int id, long syncTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("syncTime", syncTime);
        SQLiteDatabase db = this.dbHelper.getWritableDb();
        // Runs outside any transaction. If no row has this id, nothing changes and no error is
        // raised.
        db.update("BPMCount", contentValues, "id = ?", new String[] { String.valueOf(id) });
    }
}

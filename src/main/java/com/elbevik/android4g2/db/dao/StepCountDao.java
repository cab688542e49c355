/*
 * Stores and reads per-watch, per-day step records in the StepCount table of the database obtained
 * through DBManager, turning each row into a StepCount with setupStepCount. Methods that return a
 * value run on the caller's thread. Methods that take an OnResultListener submit a task to
 * HttpEnvironment and deliver the result from inside that task. Writes replace a record by
 * deleting any row with the same watchId and day before inserting, and batch writes wrap that in a
 * single transaction. One read database is fetched in the constructor and shared by every query,
 * while each write asks dbHelper for the write database again.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.StepProfile;
import com.elbevik.android4g2.entities.sync.StepCount;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class StepCountDao {
    private final String QUERY_ALL_SQL = "SELECT * FROM StepCount";                                                                             // 查询所有数据
    private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM StepCount WHERE watchId = ?";                                                    // 查询某设备的所有数据
    private final String QUERY_LAST_DAY_SQL  = "SELECT * FROM StepCount WHERE watchId = ? ORDER BY day DESC";                                   // 按天倒序查询某设备的数据
    /**
     * syncTime is bound as "0", so this selects the rows whose syncTime equals 0.
     */
    private final String QUERY_UNSYNC_DATA_SQL  = "SELECT * FROM StepCount WHERE watchId = ? AND syncTime = ? ";                                // 查询未同步的数据
    private final String EXISTS_DAY_SQL = "SELECT watchId FROM StepCount WHERE watchId = ? AND day = ?";                                        // 查询某条数据是否存在
    private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM StepCount WHERE watchId = ? AND day = ? ";                                  // 查询某设备某一天的数据
    /**
     * BETWEEN is inclusive at both ends and compares day as stored, so low and high must use the
     * same format as the day column; rows come back newest day first.
     */
    private final String QUERY_BETWEEN_DAY_SQL = "SELECT * FROM StepCount WHERE watchId = ? AND day BETWEEN ? AND ? order by day desc";         // 查询步数数据
    /**
     * Lists a prefix of each day that has a positive totalStep, newest first; queryHasDataMonth
     * passes these strings on unchanged.
     */
    private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(day,0,5) as month FROM StepCount where watchId=? and totalStep>0 group by day order by day desc";      // 查询有效数据的月份

    /**
     * Opened once in the constructor and reused by every query; writes get their own handle from
     * dbHelper on each call.
     */
    private SQLiteDatabase readDb;
    private DBHelper dbHelper;

	protected StepCountDao(Context ctx){
        dbHelper = DBManager.getDBHelper(ctx);
        readDb = dbHelper.getReadDB();
    }
	
	/**
	 * Turns every row of the cursor into a StepCount, in cursor order, and closes the cursor in
	 * finally. An empty cursor gives an empty list, and an exception while reading stops the loop
	 * but still returns the rows read so far.
	 */
	private List<StepCount> resolveCursor(Cursor cs){
        List<StepCount> data = new ArrayList<StepCount>();
        try{
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                StepCount stepCount = new StepCount();
                setupStepCount(cs, stepCount);
                data.add(stepCount);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        return data;
    }

    /**
     * Copies the current cursor row into stepCount. Only id and syncTime are read as numbers;
     * every other column is read as a string, so totalStep and the other totals stay text until a
     * caller parses them.
     */
    private void setupStepCount(Cursor cs, StepCount stepCount){
        stepCount.setId(cs.getInt(cs.getColumnIndex("id")));
        stepCount.setWatchId(getCsValue(cs, "watchId"));
        stepCount.setDay(getCsValue(cs, "day"));
        stepCount.setStartTime(getCsValue(cs, "startTime"));
        stepCount.setEndTime(getCsValue(cs, "endTime"));
        stepCount.setTimeZone(getCsValue(cs, "timeZone"));
        stepCount.setStepDetail(getCsValue(cs, "stepDetail"));
        stepCount.setTotalStep(getCsValue(cs, "totalStep"));
        stepCount.setTotalMinute(getCsValue(cs, "totalMinute"));
        stepCount.setTotalKCal(getCsValue(cs, "totalKcal"));
        stepCount.setTotalMetre(getCsValue(cs, "totalMetre"));
        stepCount.setSportGoal(getCsValue(cs, "sportGoal"));
        stepCount.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
    }

    /**
     * 返回游标对应列的值
     */
    private String getCsValue(Cursor cs, String column){
        return cs.getString(cs.getColumnIndex(column));
    }

    /**
     * 查询所有数据
     */
    public void queryAllData(final OnResultListener<List<StepCount>> listener){
        // The query and the listener call both run inside the submitted task, so the listener is
        // invoked on whichever thread HttpEnvironment uses, not on the caller's thread.
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
                if(listener != null){
                    listener.onResult(resolveCursor(cs));
                }
            }
        });
    }

    /**
     * 查询设备id所有StepCount数据
     */
    public void queryByWatchId(final int watchId, final OnResultListener<List<StepCount>> listener) {
        // Same pattern as queryAllData, with the numeric watchId bound as its decimal string.
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Cursor cs = readDb.rawQuery(QUERY_BY_WATCHID_SQL, new String[]{watchId + ""});
                if(listener != null){
                    listener.onResult(resolveCursor(cs));
                }
            }
        });
    }

    /**
     * 查询该设备总步数大于0的最近一天的数据
     */
    public StepCount queryLastDaySync(String watchId) {
        // Walks the rows newest day first and stops at the first whose totalStep parses to a
        // positive number. A non-numeric totalStep counts as 0 and is skipped. For example, with
        // totalStep values "0", "abc", "512" from newest to oldest, the "512" row is returned. The
        // method returns null when no row qualifies.
        StepCount stepCount = null;
        Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_SQL, new String[]{watchId + ""});
        try{
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                int totalStep = 0;
                try{
                    totalStep = Integer.parseInt(getCsValue(cs, "totalStep"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(totalStep > 0){
                    stepCount = new StepCount();
                    setupStepCount(cs, stepCount);
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        return stepCount;
    }

    /**
     * Asynchronous twin of queryLastDaySync with the same row selection; the listener receives
     * null when no day has positive steps.
     */
    public void queryLastDay(final String watchId, final OnResultListener<StepCount> listener){
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                StepCount stepCount = null;
                Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_SQL, new String[]{watchId + ""});
                try{
                    for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                        int totalStep = 0;
                        try{
                            totalStep = Integer.parseInt(getCsValue(cs, "totalStep"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(totalStep > 0){
                            stepCount = new StepCount();
                            setupStepCount(cs, stepCount);
                            break;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    if (cs != null) {
                        cs.close();
                    }
                }
                if(listener != null){
                    listener.onResult(stepCount);
                }
            }
        });
    }

    /**
     * 查询指定watch列表的未同步数据
     */
    public List<StepCount> queryUnSyncData(WatchEntity[] watchs) {
        // Runs one query per watch, binding "0" for syncTime, and appends each watch's rows in
        // array order; a null or empty array gives an empty list.
        List<StepCount> listStepCounts;
        if(watchs == null || watchs.length == 0){
            listStepCounts = new ArrayList<>();
        }
        else{
            listStepCounts = new ArrayList<>();
            for(int i = 0 ; i < watchs.length ; i++){
                Cursor cs = readDb.rawQuery(QUERY_UNSYNC_DATA_SQL, new String[]{watchs[i].getId() + "", "0"});
                listStepCounts.addAll(resolveCursor(cs));
            }
        }
        return listStepCounts;
    }

    /**
     * 汇总指定watch列表的总步数、总卡路里、总米数及单日最大步数
     */
    public void getProfileWithWatch(final WatchEntity[] watchs, final OnResultListener<StepProfile> listener) {
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Null is delivered both when the array is empty and when the watches have no rows
                // at all, because stepProfile is only created once the cursor has rows.
                StepProfile stepProfile = null;
                if(watchs.length == 0){
                    if(listener != null){
                        listener.onResult(stepProfile);
                    }
                    return;
                }
                // Builds a comma-separated id list and then drops the trailing comma, so ids 3 and
                // 7 give "3,7".
                StringBuffer sb = new StringBuffer(128);
                for(int i = 0 ;i < watchs.length ; i++){
                    sb.append(watchs[i].getId()+",");
                }
                String QUERY_TOTALS_SQL = "SELECT totalStep,totalKcal,totalMetre FROM StepCount WHERE watchId in (" + sb.substring(0,sb.length()-1) + ")";
                Cursor cs = readDb.rawQuery(QUERY_TOTALS_SQL, null);
                try{
                    if(cs.getCount() > 0){
                        boolean isFirst = true;
                        int dayMaxStep = 0;
                        int totalStep = 0;
                        int kcal = 0;
                        int distance = 0;
                        stepProfile = new StepProfile();
                        for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                            String totalStepStr = cs.getString(cs.getColumnIndex("totalStep"));
                            String totalKcal = cs.getString(cs.getColumnIndex("totalKcal"));
                            String totalMetre = cs.getString(cs.getColumnIndex("totalMetre"));
                            // For rows with totalStep "3000", "8000" and "x", totalStep ends at
                            // 11000 and dayMaxStep at 8000. An unparsable step value adds nothing
                            // and leaves the maximum unchanged.
                            int stepNum = 0;
                            try {
                                stepNum = Integer.parseInt(totalStepStr);

                                // The first row seeds the maximum and later rows keep the larger
                                // value. isFirst is cleared after the first row even if its value
                                // failed to parse, and in that case the maximum starts from 0.
                                if (isFirst) {
                                    dayMaxStep = stepNum;
                                } else {
                                    dayMaxStep =  Math.max(dayMaxStep, stepNum);
                                }
                                totalStep += stepNum;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Values that fail to parse add nothing to the kcal and metre sums.
                                kcal += Integer.parseInt(totalKcal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                distance += Integer.parseInt(totalMetre);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(isFirst){
                                isFirst = false;
                            }
                        }
                        stepProfile.setDayMaxStep(dayMaxStep);
                        stepProfile.setKcal(kcal);
                        stepProfile.setTotalStep(totalStep);
                        // distance is the summed metre values divided by 1000 as a float, so a sum
                        // of 2500 becomes 2.5.
                        stepProfile.setDistance(distance/1000.0f);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    if (cs != null) {
                        cs.close();
                    }
                }
                if(listener != null){
                    listener.onResult(stepProfile);
                }
            }
        });
    }

    /**
     * 查询对应watch列表的最后同步时间
     */
    public String queryLastSyncTime(WatchEntity[] watchs) {
        // With no watches to ask about, the result is "0".
        if(watchs == null || watchs.length == 0){
            return "0";
        }
        StringBuffer sb = new StringBuffer(128);
        for(int i = 0 ;i < watchs.length ; i++){
            sb.append(watchs[i].getId()+",");
        }
        // Sorting by syncTime descending puts the largest syncTime across all given watches in the
        // first row.
        String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM StepCount WHERE watchId in (" + sb.substring(0,sb.length()-1) + ") ORDER BY syncTime DESC";
        Cursor cs = readDb.rawQuery(QUERY_LAST_SYNC_TIME_SQL, null);
        long lastSyncTime = 0;
        try{
            if(cs.getCount() > 0){
                // Only the first row is read, because the loop breaks at once. When there are no
                // rows, lastSyncTime stays 0 and "0" is returned.
                for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                    lastSyncTime =  cs.getLong(cs.getColumnIndex("syncTime"));
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        // The long is returned as its decimal string.
        return lastSyncTime + "";
    }

    /**
     * 查询最后一天的日期，无数据时返回"0"
     */
    public String getLastDay(String watchId){
        // Unlike queryLastDay, this takes the newest day regardless of totalStep. It reads every
        // row of the watch and uses only the first.
        Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_SQL, new String[]{watchId + ""});
        List<StepCount> stepCountList = resolveCursor(cs);
        if(stepCountList != null && stepCountList.size() > 0){
            return stepCountList.get(0).getDay();
        }
        else{
            return "0";
        }
    }

    /**
     * 判断 - 判断当前天的数据是否存在
     */
    public boolean existDay(String watchId, String day) {
        // Only the row count is used, so any row with this watchId and day makes the result true;
        // a query error leaves it false.
        Cursor cs = readDb.rawQuery(EXISTS_DAY_SQL, new String[]{watchId + "", day});
        boolean exists = false;
        try{
            if(cs.getCount() > 0){
                exists = true;
            }
            else{
                exists = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        return exists;
    }

    /**
     * 查询 - 查询对应watchId和day的数据
     */
    public List<StepCount> queryWithIdAndDay(String watchId, String day) {
        // Returns every row for that watch and day. Inserts made through this class remove
        // matching rows before adding one.
        Cursor cs = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[]{watchId + "" , day});
        return resolveCursor(cs);
    }

    /**
     * 查询 - 查询对应watchId和某一天范围的数据
     */
    public List<StepCount> queryBetweenDaySync(String watchId, String low, String high) {
        // Synchronous form of queryBetweenDay; watchId is bound exactly as given.
        Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_SQL , new String[]{watchId, low, high});
        return resolveCursor(cs);
    }

    /**
     * 查询 - 查询对应watchId和某一天范围的数据
     */
    public void queryBetweenDay(final String watchId, final String low, final String high, final OnResultListener<List<StepCount>> listener) {
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs the same range query as queryBetweenDaySync, inside the submitted task.
                Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_SQL , new String[]{watchId, low, high});
                if(listener != null){
                    listener.onResult(resolveCursor(cs));
                }
            }
        });
    }

    public void queryHasDataMonth(final String watchId, final OnResultListener<List<String>> listener){
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Cursor cs = readDb.rawQuery(QUERY_HAS_DATA_MONTH_SQL , new String[]{watchId + ""});
                List<String> months = new ArrayList<String>();
                try{
                    // Collects the month column of each row in order; on an error, the months read
                    // so far are still delivered.
                    for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                        months.add(cs.getString(cs.getColumnIndex("month")));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    if (cs != null) {
                        cs.close();
                    }
                }
                if(listener != null){
                    listener.onResult(months);
                }
            }
        });

    }

    /**
     * 插入 - 插入一条
     */
    public void addOrUpdate(StepCount step) {
        // Writes outside any transaction; batchAddOrUpdate groups many records into one.
        SQLiteDatabase writeDb = dbHelper.getWriteDB();
        ContentValues values = new ContentValues();
        insert(step, values, writeDb);
    }

    private void insert(StepCount step, ContentValues values, SQLiteDatabase writeDb){
        // Deleting every row with this watchId and day before the insert makes the call a replace,
        // leaving only the new row for that pair. The id field is not put into values.
        delData(step, writeDb);
        values.put("watchId", step.getWatchId());
        values.put("day", step.getDay());
        values.put("startTime", step.getStartTime());
        values.put("endTime", step.getEndTime());
        values.put("timeZone", step.getTimeZone());
        values.put("stepDetail", step.getStepDetail());
        values.put("totalStep", step.getTotalStep());
        values.put("totalMinute", step.getTotalMinute());
        values.put("totalKcal", step.getTotalKCal());
        values.put("totalMetre", step.getTotalMetre());
        values.put("sportGoal", step.getSportGoal());
        values.put("syncTime", step.getSyncTime());
        writeDb.insert("StepCount", null, values);
    }

    /**
     * 批量插入
     */
    public void batchAddOrUpdate(List<StepCount> datas){
        // A null or empty list returns without touching the write database.
        if(datas == null || datas.size() == 0){
            return;
        }

        SQLiteDatabase writeDb = dbHelper.getWriteDB();
        long time = System.currentTimeMillis();

        // All deletes and inserts share one transaction. If any step throws,
        // setTransactionSuccessful is skipped, and endTransaction rolls all of them back.
        writeDb.beginTransaction();
        try{
            // Locking is turned off for the batch and turned back on in finally, before the
            // transaction ends, even when an insert fails.
            writeDb.setLockingEnabled(false);
            ContentValues values = new ContentValues();
            for (StepCount step : datas) {
                // One ContentValues is reused for every record; clearing it stops the previous
                // record's values from carrying into the next.
                values.clear();
                insert(step, values, writeDb);
            }
            writeDb.setTransactionSuccessful();
        }finally{
            writeDb.setLockingEnabled(true);
            writeDb.endTransaction();
        }
        // Logs the elapsed milliseconds for the whole batch, transaction included.
        LogPrinter.i("insert userTime :" + (System.currentTimeMillis() - time) );
    }

    /**
     * Removes every row matching the record's watchId and day. It runs on the handle passed in, so
     * calls made from batchAddOrUpdate stay inside its transaction.
     */
    private void delData(StepCount step, SQLiteDatabase db){
        db.delete("StepCount", "watchId = ? AND day = ? ", new String[]{step.getWatchId() + "" , step.getDay()});
    }
	
}

/*
 * Reads and writes per-day heart-rate rows in the BPMCount table of the shared encrypted database.
 * The constructor makes sure the table exists before any query runs. Reads bind parameters into
 * fixed SQL, and resolveCursor turns each cursor into BPMCount objects and closes it. A write
 * deletes any row with the same watchId, day and timeZone and then inserts; batch writes do this
 * inside one transaction. queryHasDataMonth does its work through HttpEnvironment's submit and
 * reports through a listener.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BpmCountDao {

    private DBHelper dbHelper;
    private SQLiteDatabase readDb;

    /**
     * The read handle is taken once here and reused by every query; the table check has to come
     * after it because it queries through readDb.
     */
    protected BpmCountDao(Context ctx){
        dbHelper = DBManager.getDBHelper(ctx);
        readDb = dbHelper.getReadDB();

        this.createTableIfNotexist();
    }
    /**
     * Probes the table with a watchId of 0. Any exception from the query, such as a missing table,
     * leads to creating the table from the entity class name; a returned value is read but not
     * used.
     */
    private void createTableIfNotexist(){
        Cursor cs = null;

        try{
            cs = readDb.rawQuery(TEST_TABLE_EXIST, new String[]{"0"});

            cs.moveToFirst();
            if(!cs.isAfterLast()){
                getCsValue(cs,"watchId");
            }
        }catch(Exception e){
            e.printStackTrace();
            dbHelper.createTable("com.elbevik.android4g2.entities.sync.BPMCount");
        }finally{
            if(cs!=null){
                cs.close();
            }
        }
    }

    private String getCsValue(Cursor cs,String columnName){
        return cs.getString(cs.getColumnIndex(columnName));
    }

    /**
     * Builds one BPMCount per row, starting at the first row, and always closes the cursor, so
     * callers must not reuse it. An empty cursor gives an empty list; if a row fails to read, the
     * rows built before it are still returned.
     */
    private List<BPMCount> resolveCursor(Cursor cs){
        List<BPMCount> data = new ArrayList<BPMCount>();

        try{
            cs.moveToFirst();

            while(!cs.isAfterLast()){
                BPMCount bpmCount = new BPMCount();
                bpmCount.setId(cs.getInt(cs.getColumnIndex("id")));
                bpmCount.setWatchId(getCsValue(cs,"watchId"));
                bpmCount.setDay(getCsValue(cs,"day"));
                bpmCount.setTimeZone(getCsValue(cs,"timeZone"));
                bpmCount.setBpmDetail(getCsValue(cs,"bpmDetail"));
                // syncTime is read as a long; queryUnSyncData treats rows whose syncTime is 0 as
                // not yet synced.
                bpmCount.setSyncTime(cs.getLong(cs.getColumnIndex("syncTime")));
                
                // Max, average and min are carried as strings; queryHasDataMonth parses them with
                // Integer.parseInt.
                bpmCount.setMaxBpm(getCsValue(cs,"maxBpm"));
                bpmCount.setAvgBpm(getCsValue(cs,"avgBpm"));
                bpmCount.setMinBpm(getCsValue(cs,"minBpm"));
                
                data.add(bpmCount);

                cs.moveToNext();
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cs!=null){
                cs.close();
            }
        }

        return data;
    }
    /**
     * 查询所有数据
     * @return
     */
    public List<BPMCount> queryAllData(){
        Cursor cs = readDb.rawQuery(QUERY_ALL_SQL,null);

        return resolveCursor(cs);
    }

    /**
     * 查询基础数据数据
     * @return
     */
    public List<BPMCount> queryByWatchId(int watchId){
        Cursor cs = readDb.rawQuery(QUERY_BY_WATCHID_SQL,new String[]{watchId+""});

        return resolveCursor(cs);
    }

    /**
     * 查询未同步的数据
     * @param userWatchs
     * @return
     */
    public List<BPMCount> queryUnSyncData(WatchEntity[] userWatchs){
        // Runs one query per watch with syncTime bound to 0 and appends the results in array
        // order; a null or empty array gives an empty list.
        List<BPMCount> list = null;

        if(userWatchs==null || userWatchs.length==0){
            list = new ArrayList<BPMCount>();
        }else{
            list = new ArrayList<BPMCount>();

            for(int i=0;i<userWatchs.length;i++){
                Cursor cs = readDb.rawQuery(QUERY_UNSYNC_DATA_SQL,new String[]{userWatchs[i].getId()+"",0+""});

                list.addAll(resolveCursor(cs));
            }
        }

        return list;
    }

    /**
     * 查询最后的同步时间
     * @param userWatchs
     * @return
     */
    public String queryLastSyncTime(WatchEntity[] userWatchs){
        String value = "0";

        if(userWatchs!=null && userWatchs.length!=0){
            // Joins the watch ids with commas and drops the trailing one, so ids 3 and 7 give
            // "3,7," and then "3,7". The ids are placed in the SQL text directly rather than bound
            // as parameters.
            StringBuffer sb = new StringBuffer(128);
            for(int i=0;i<userWatchs.length;i++){
                sb.append(userWatchs[i].getId()+",");
            }

            String QUERY_LAST_SYNC_TIME_SQL = "SELECT syncTime FROM BPMCount WHERE watchId in (" + sb.substring(0,sb.length()-1) + ") ORDER BY syncTime DESC";
            Cursor cs = readDb.rawQuery(QUERY_LAST_SYNC_TIME_SQL, null);

            // Rows come sorted by syncTime descending, so the first row holds the latest time.
            // With no rows the value stays 0, and it also stays 0 if reading throws.
            long maxValue = 0;
            try{
                if(cs.getCount()>0){
                    cs.moveToFirst();
                    if(!cs.isAfterLast()){
                        maxValue = cs.getLong(cs.getColumnIndex("syncTime"));
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(cs!=null){
                    cs.close();
                }
            }

            value = maxValue+"";
        }

        return value;
    }

    /**
     * 获取原有数据的最新日期
     * @param watchId
     * @return
     */
    public String getLastDay(String watchId){
        // Rows are sorted by day descending, so the first row is the latest day; "0" is returned
        // when the watch has no rows or reading fails.
        Cursor cs = readDb.rawQuery(QUERY_LAST_DAY_WITH_WATCH, new String[]{watchId+""});

        String day = "0";
        try{
            if(cs.getCount()>0){
                cs.moveToFirst();
                if(!cs.isAfterLast()){
                    day = getCsValue(cs,"day");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cs!=null){
                cs.close();
            }
        }

        return day;
    }
    
    public void queryHasDataMonth(  final String watchId,final OnResultListener<List<String>> listener){
    	// The query and the month filter run inside the Runnable passed to HttpEnvironment's
    	// submit. If the listener is not null, it receives the filtered list from inside that
    	// Runnable.
    	HttpEnvironment.getInstance().submit(new Runnable(){
			@Override
			public void run() {
		    	// In SQLite, substr(day,0,5) yields the first four characters, because a start of
		    	// 0 counts one position before the string. Each key therefore holds a two-digit
		    	// year and a two-digit month.
		    	Cursor cs = readDb.rawQuery(QUERY_HAS_DATA_MONTH_SQL, new String[]{watchId+""});
		    	List<String> months = new ArrayList<String>();
		    	try{
					cs.moveToFirst();
					while(!cs.isAfterLast()){
						months.add(cs.getString(cs.getColumnIndex("month")));
						cs.moveToNext();
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cs!=null){
						cs.close();
					}
				}
		    	
		    	// drop months without any day that has a positive average and max bpm
		    	List<String> removeList = new ArrayList<String>();
		    	for(int i=0; i<months.size(); i++){
		    		try{
			    		String monthKey = months.get(i);
			    		// The year is built by prefixing "20" to the first two digits. A key that
			    		// does not parse throws here; the exception is caught below and the month
			    		// stays in the list.
			    		int year = Integer.parseInt("20"+ monthKey.substring(0, 2));
			    		int month =  Integer.parseInt(monthKey.substring(2, 4));
			    		int high = DateUtils.getMonthLastDay(year, month);
			    		// The range runs from key+"01" to the key plus the month's last day, such
			    		// as key+"30" for a 30-day month. It relies on day strings of fixed width
			    		// comparing in order.
			    		List<BPMCount> bpmList = queryBetweenDay(watchId, monthKey+"01", monthKey+ high);
			    		boolean needRemove = true;
			    		for(BPMCount bpm : bpmList){
			    			bpm.countBpm();
			    			try{
			    				// A row whose values do not parse as integers is skipped. One row
			    				// with both average and max above 0 is enough to keep the month.
			    				if( Integer.parseInt(bpm.getAvgBpm()) > 0){
			    					if(Integer.parseInt(bpm.getMaxBpm()) > 0){
			    						needRemove = false;
			    						break;
			    					}
			    				}
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		if(needRemove){
			    			removeList.add(monthKey);
			    		}
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    	months.removeAll(removeList);
		    	
		    	if(listener!=null){
		    		listener.onResult(months);
		    	}
			}});
    }

    /**
     * 判断某天是否有记录
     * @param watchId
     * @param day
     * @return
     */
    public boolean existDay(String watchId,String day){
        // Any matching row makes the day exist; if counting throws, false is returned.
        Cursor cs = readDb.rawQuery(EXISTS_DAY_SQL, new String[]{watchId+"",day});

        boolean exists = false;
        try{
            if(cs.getCount()>0){
                exists = true;
            }else{
                exists = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cs!=null){
                cs.close();
            }
        }

        return exists;
    }

    public List<BPMCount> queryWithIdAndDay(String watchId,String day){
        Cursor cs = readDb.rawQuery(QUERY_WITH_ID_AND_DAY_SQL, new String[]{watchId+"",day});

        return resolveCursor(cs);
    }

    public List<BPMCount> queryBetweenDay(String watchId,String lowDay,String highDay){
        Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_SQL, new String[]{watchId+"",lowDay,highDay});

        return resolveCursor(cs);
    }
    
    public List<BPMCount> queryBetweenDayDesc(String watchId,String lowDay,String highDay){
        Cursor cs = readDb.rawQuery(QUERY_BETWEEN_DAY_DESC_SQL, new String[]{watchId+"",lowDay,highDay});

        return resolveCursor(cs);
    }

    /**
     * Acts as an upsert by deleting and then inserting through insert. Here the two statements are
     * not wrapped in a transaction, unlike in batchAddOrUpdate.
     */
    public void  addOrUpdate(BPMCount count){
        SQLiteDatabase writeDb = dbHelper.getWriteDB();

        insert(count, writeDb);
    }
    private void insert(BPMCount count,SQLiteDatabase writeDb){
    	// Deleting first means that writing the same watchId, day and timeZone again replaces the
    	// earlier row instead of adding a second one.
    	delData(count, writeDb);
        ContentValues contentValues = new ContentValues();
        contentValues.put("watchId",count.getWatchId());
        contentValues.put("day",count.getDay());
        contentValues.put("timeZone",count.getTimeZone());
        contentValues.put("bpmDetail",count.getBpmDetail());
        contentValues.put("syncTime",count.getSyncTime());
        contentValues.put("maxBpm",count.getMaxBpm());
        contentValues.put("avgBpm",count.getAvgBpm());
        contentValues.put("minBpm",count.getMinBpm());

        // 插入表中
        writeDb.insert("BPMCount", null,contentValues);
    }

    /**
     * A null or empty list returns without opening the write handle. If any insert throws,
     * endTransaction runs without setTransactionSuccessful, so the whole batch is rolled back and
     * the exception reaches the caller.
     */
    public void batchAddOrUpdate(List<BPMCount> datas){
        if(datas==null || datas.size()==0){
            return;
        }

        SQLiteDatabase writeDb = dbHelper.getWriteDB();
       	writeDb.beginTransaction();
        try{
            for(BPMCount bpmCount : datas){
            	insert(bpmCount, writeDb);
            }
            writeDb.setTransactionSuccessful();
        }finally{
        	writeDb.endTransaction();
        }
    }
    
    
    private void delData(BPMCount count,SQLiteDatabase writeDb){
    	writeDb.delete("BPMCount", "watchId = ? AND day = ? AND timeZone = ?", new String[]{count.getWatchId()+"",count.getDay(),count.getTimeZone()});
    }
    
    /**
     * Unlike the private overload, this one ignores timeZone and removes every row for that watch
     * and day.
     */
    public void delData(String watchId, String day){
    	SQLiteDatabase writeDb = dbHelper.getWriteDB();
    	writeDb.delete("BPMCount", "watchId = ? AND day = ?", new String[]{watchId, day});
    }
    
    
    /**
     * These are compile-time constants, so they are already set when the constructor calls
     * createTableIfNotexist.
     */
    private final String TEST_TABLE_EXIST = "SELECT watchId FROM BPMCount WHERE watchId = ?";

    private final String QUERY_ALL_SQL = "SELECT * FROM BPMCount";
    private final String QUERY_BY_WATCHID_SQL = "SELECT * FROM BPMCount WHERE watchId = ?";
    private final String QUERY_UNSYNC_DATA_SQL = "SELECT * FROM BPMCount WHERE watchId = ? AND syncTime = ? ";
    private final String QUERY_LAST_DAY_WITH_WATCH = "SELECT day,syncTime FROM BPMCount WHERE watchId = ? ORDER BY day DESC";

    private final String EXISTS_DAY_SQL = "SELECT watchId FROM BPMCount WHERE watchId = ? AND day = ?";
    private final String QUERY_WITH_ID_AND_DAY_SQL = "SELECT * FROM BPMCount WHERE watchId = ? AND day = ?";
    private final String QUERY_BETWEEN_DAY_SQL = "SELECT * FROM BPMCount WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY ASC";
    private final String QUERY_BETWEEN_DAY_DESC_SQL = "SELECT * FROM BPMCount WHERE watchId = ? AND day BETWEEN ? AND ? ORDER BY DAY DESC";
    private final String QUERY_HAS_DATA_MONTH_SQL = "SELECT DISTINCT substr(day,0,5) as month FROM BPMCount where watchId=?  group by day order by day desc";
}

/*
 * Caches CommentMsg records per user login id in the CommentMsg table and returns them newest
 * first. The constructor caches a read handle and creates the table if a probe query fails.
 * queryUnReadMsg and queryMsgLimit run on the HttpEnvironment executor and hand their lists to an
 * OnResultListener, and reading unread messages also marks all of that user's messages as read.
 * Writes replace a stored row that matches user, shareId, loginId and createTime.
 */
package com.elbevik.android4g2.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.DBHelper;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.CommentMsg;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class CommentMsgDao {
	private DBHelper dbHelper;
	private SQLiteDatabase readDb;
	// 下列语句格式不能改变
	private final String TEST_TABLE_EXIST = "SELECT shareId FROM CommentMsg";
	private final String QUERY_ALL_SQL = "SELECT * FROM CommentMsg";
	private final String QUERY_UNREAD_ALL_SQL = "SELECT * FROM CommentMsg WHERE userLoginId = ? AND isRead = 0 ORDER BY createTime DESC ";
	private final String QUERY_LIMIT_SQL = "SELECT * FROM CommentMsg WHERE  userLoginId = ?  ORDER BY createTime DESC Limit ? Offset ?";

	protected CommentMsgDao(Context ctx) {
		dbHelper = DBManager.getDBHelper(ctx);
		readDb = dbHelper.getReadDB();
		createTableIfNotexist();
	}

	// 建表
	private void createTableIfNotexist() {
		Cursor cs = null;
		try {
			// Any exception from this probe, not only a missing table, leads to createTable.
			cs = readDb.rawQuery(TEST_TABLE_EXIST, null);
			cs.moveToFirst();
			if (!cs.isAfterLast()) {
				getCsValue(cs, "shareId");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 查询失败说明表不存在，创建表
			dbHelper.createTable("com.elbevik.android4g2.entities.sync.CommentMsg");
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
	 * Each row maps to a CommentMsg by column name; the cursor is always closed, and on a read
	 * error the rows mapped so far are returned.
	 */
	private List<CommentMsg> resolveCursor(Cursor cs) {
		List<CommentMsg> data = new ArrayList<CommentMsg>();
		try {
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				CommentMsg commentMsg = new CommentMsg();
				commentMsg.setId(cs.getInt(cs.getColumnIndex("id")));
				commentMsg.setIsPraise(cs.getInt(cs.getColumnIndex("isPraise")));
				commentMsg.setShareId(cs.getInt(cs.getColumnIndex("shareId")));
				commentMsg.setLoginId(getCsValue(cs, "loginId"));
				commentMsg.setUserLoginId(getCsValue(cs, "userLoginId"));
				commentMsg.setNickName(getCsValue(cs, "nickName"));
				commentMsg.setCreateTime(getCsValue(cs, "createTime"));
				commentMsg.setContent(getCsValue(cs, "content"));
				commentMsg.setRetLoginId(getCsValue(cs, "retLoginId"));
				commentMsg.setRetNickName(getCsValue(cs, "retNickName"));
				commentMsg.setIsRead(cs.getInt(cs.getColumnIndex("isRead")));
				commentMsg.setShareContent(getCsValue(cs, "shareContent"));
				commentMsg.setType(cs.getInt(cs.getColumnIndex("type")));
				data.add(commentMsg);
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

	public void queryUnReadMsg(final String userLoginId, final OnResultListener<List<CommentMsg>> listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// The unread list is read before batchUpdateRead runs, so it still holds the
				// messages; afterwards every message of this user has isRead 1, and a second call
				// returns an empty list until new rows arrive.
				Cursor cs = readDb.rawQuery(QUERY_UNREAD_ALL_SQL, new String[] { userLoginId + "" });
				List<CommentMsg> list = resolveCursor(cs);
				batchUpdateRead(userLoginId);
				if (listener != null) {
					listener.onResult(list);
				}
			}
		});
	}

	public List<CommentMsg> queryAllData() {
		Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
		return resolveCursor(cs);
	}

	public void queryMsgLimit(final String userloginId, final int offset,
			final OnResultListener<List<CommentMsg>> listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// offset counts rows, not pages: with the limit of 10, offset 20 returns the 21st
				// to 30th newest messages.
				Cursor cs = readDb.rawQuery(QUERY_LIMIT_SQL,
						new String[] { userloginId + "", getMsgLimit() + "", offset + "" });
				List<CommentMsg> list = resolveCursor(cs);
				if (listener != null) {
					listener.onResult(list);
				}
			}
		});

	}

	/**
	 * Fixed value bound to the Limit parameter of queryMsgLimit.
	 */
	public int getMsgLimit() {
		return 10;
	}

	private void insert(CommentMsg data, SQLiteDatabase db) {
		delData(data, db);
		ContentValues values = new ContentValues();
		values.put("isPraise", data.getIsPraise());
		values.put("shareId", data.getShareId());
		values.put("loginId", data.getLoginId());
		values.put("userLoginId", data.getUserLoginId());
		values.put("nickName", data.getNickName());
		values.put("createTime", data.getCreateTime());
		values.put("content", data.getContent());
		values.put("retLoginId", data.getRetLoginId());
		values.put("retNickName", data.getRetNickName());
		values.put("isRead", data.getIsRead());
		values.put("shareContent", data.getShareContent());
		values.put("type", data.getType());
		db.insert("CommentMsg", null, values);
	}

	/**
	 * Each message is stamped with the current login user id, overwriting any value it had, before
	 * insert deletes the stored row with the same user, shareId, loginId and createTime, so a
	 * repeated batch does not duplicate rows. One transaction covers the batch, and an exception
	 * rolls it all back. Null or empty input writes nothing.
	 */
	public void batchAddOrUpdate(List<CommentMsg> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}

		SQLiteDatabase db = dbHelper.getWriteDB();
		db.beginTransaction();
		try {
			String userLoginId = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
			for (CommentMsg commentMsg : datas) {
				commentMsg.setUserLoginId(userLoginId);
				insert(commentMsg, db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Marks every message of the user as read in a single update, including those already read.
	 */
	private void batchUpdateRead(String userLoginId) {
		SQLiteDatabase db = dbHelper.getWriteDB();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("isRead", 1);
			db.update("CommentMsg", values, "userLoginId = ?",
					new String[] { userLoginId });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Matching uses userLoginId, shareId, loginId and createTime, so data must carry all four as
	 * they were stored.
	 */
	public void deleteMsg(CommentMsg data) {
		SQLiteDatabase db = dbHelper.getWriteDB();
		delData(data, db);
	}

	private void delData(CommentMsg data, SQLiteDatabase db) {
		db.delete(
				"CommentMsg",
				"userLoginId= ? AND shareId = ? AND loginId = ? AND createTime = ?",
				new String[] { data.getUserLoginId(), data.getShareId() + "", data.getLoginId(), data.getCreateTime() });
	}

	/**
	 * Removes all cached messages of one user and leaves other users' rows in place.
	 */
	public void delAllData(String userLoginId) {
		SQLiteDatabase db = dbHelper.getWriteDB();
		db.delete("CommentMsg", "userLoginId = ?", new String[] { userLoginId });
	}

}

/*
 * Keeps one static DBHelper, built from the first Context passed in; later contexts are ignored.
 * getDatabase returns the helper's cached write handle, and release closes the helper.
 */
package com.elbevik.android4g2.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @ClassName: DBManager
 * @Description: 数据库管理
 * 
 */
public class DBManager {

	private static DBHelper dbHelper;
 

	public static SQLiteDatabase getDatabase(Context ctx) {
		return getDBHelper(ctx).getWriteDB();
	}

	public static DBHelper getDBHelper(Context ctx) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(ctx);
		}
		return dbHelper;
	}

	public static void release() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}

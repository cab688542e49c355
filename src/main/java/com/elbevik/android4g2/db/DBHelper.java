/*
 * Opens the app's SQLCipher database through DataBaseHelper, with the name taken from string
 * resources, schema version 4 and a fixed key. It caches separate write and read handles and
 * reopens either one once it has been closed.
 */
package com.elbevik.android4g2.db;

import android.content.Context;

import com.elbevik.android4g2.R;

import net.sqlcipher.database.SQLiteDatabase;

public class DBHelper extends DataBaseHelper{
	
	private static final int VERSION = 4;
	private static final String PASSWORD = "DB_PASSWORD_PLACEHOLDER";
	
	private SQLiteDatabase writeDb;
	private SQLiteDatabase readDb;
	private Context context;
	
	public DBHelper(Context context){
		super(context, context.getString(R.string.db_name), VERSION, PASSWORD);
		this.context = context;
	}

	/**
	 * Table names come from an array resource, read through the stored context.
	 */
	@Override
	public String[] getDBTables() {
		return context.getResources().getStringArray(R.array.db_tables);
	}

 
	public SQLiteDatabase getWriteDB(){
		if(writeDb==null || !writeDb.isOpen()){
			writeDb = getWritableDatabase(PASSWORD);
		}
 
		return writeDb;
	}
	
	public SQLiteDatabase getReadDB(){
		if(readDb==null || !readDb.isOpen()){
			readDb = getReadableDatabase(PASSWORD);
		}
 
		return readDb;
	}
}

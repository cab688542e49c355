package cn.zalvelio.www.ezonrunning.migrate.db;

import android.content.Context;

/**
 * The one DBHelper of the migration, made on first request.
 */
public class DBHelperFactory {

    private static DBHelper dbHelper;

    public static synchronized DBHelper getDBHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    public static DBHelper getInstance(Context context) {
        return getDBHelper(context);
    }
}

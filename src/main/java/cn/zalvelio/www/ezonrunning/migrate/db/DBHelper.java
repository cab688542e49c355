package cn.zalvelio.www.ezonrunning.migrate.db;

import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.utils.DbColumn;
import cn.zalvelio.www.ezonrunning.migrate.db.utils.TableHelper;
import cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount;
import cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin;
import cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity;

import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.zalvelio.sportwatch.entity.LoginEntity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The older app's database as the migration reads and writes it: the same database, through the
 * same helper, as the older app's DAOs (DBManager). When the helper is made, each table the
 * migration reads is made from its entity (TableHelper) if there is none, and a table the older
 * app made without the columns the migration's entities add (e-mail, resting heart rate...) gets
 * them added.
 */
public class DBHelper {

    private static final Class<?>[] TABLES = {BPMCount.class, GpsCheckin.class, GpsLocus.class, LoginEntity.class,
            SleepHistoryItem.class, SportPauseTimeEntity.class, StepCount.class};

    private final com.elbevik.android4g2.db.DBHelper helper;

    DBHelper(Context context) {
        helper = DBManager.getDBHelper(context);
        completeTables();
    }

    public SQLiteDatabase getReadableDb() {
        return helper.getReadDB();
    }

    public SQLiteDatabase getReadDatabase() {
        return helper.getReadDB();
    }

    public SQLiteDatabase getWritableDb() {
        return helper.getWriteDB();
    }

    public SQLiteDatabase getWriteDatabase() {
        return helper.getWriteDB();
    }

    /** Makes the table of the entity class with this name, if there is none. */
    public void createTable(String entityClassName) {
        TableHelper.createTable(entityClass(entityClassName), getWritableDb());
    }

    /** Drops the table of the entity class with this name and makes it anew. */
    public void recreateTable(String entityClassName) {
        Class<?> entity = entityClass(entityClassName);
        getWritableDb().execSQL("DROP TABLE IF EXISTS " + entity.getSimpleName());
        TableHelper.createTable(entity, getWritableDb());
    }

    private static Class<?> entityClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no entity class " + name, e);
        }
    }

    private void completeTables() {
        SQLiteDatabase db = getWritableDb();
        for (Class<?> entity : TABLES) {
            Set<String> columns = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + entity.getSimpleName() + ")", null)) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ROOT));
                }
            }
            if (columns.isEmpty()) {
                TableHelper.createTable(entity, db);
                continue;
            }
            for (DbColumn column : TableHelper.parseColumns(entity)) {
                if (!columns.contains(column.getColumnName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + entity.getSimpleName() + " ADD COLUMN " + column.getColumnName() + " "
                            + column.sqlType(false));
                }
            }
        }
    }
}

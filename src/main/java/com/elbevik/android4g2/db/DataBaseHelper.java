package com.elbevik.android4g2.db;

import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.utils.DbColumn;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.lang.reflect.Field;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Creates the tables from the entity classes: a table is named after the entity's simple name and
 * holds one column for each field marked with DatabaseField (the same design and column types as
 * the migration's TableHelper, through its DbColumn).
 */
public abstract class DataBaseHelper extends SQLiteOpenHelper {

    private final String password;

    public DataBaseHelper(Context context, String name, int version, String password) {
        super(context, name, null, version);
        this.password = password;
    }

    /** Fully qualified names of the entity classes that get a table when the database is created. */
    public abstract String[] getDBTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : getDBTables()) {
            createTable(table, db);
        }
    }

    /** Tables are created with IF NOT EXISTS, so an upgrade only adds the tables a version lacks. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void createTable(String entityClassName) {
        createTable(entityClassName, getWritableDatabase(password));
    }

    private void createTable(String entityClassName, SQLiteDatabase db) {
        Class<?> entity;
        try {
            entity = Class.forName(entityClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no entity class " + entityClassName, e);
        }
        StringBuilder sql = new StringBuilder(256);
        sql.append("CREATE TABLE IF NOT EXISTS ").append(entity.getSimpleName()).append("(");
        boolean first = true;
        for (Field field : entity.getDeclaredFields()) {
            DatabaseField databaseField = field.getAnnotation(DatabaseField.class);
            if (databaseField == null) {
                continue;
            }
            DbColumn column = new DbColumn();
            column.setColumnName(field.getName());
            column.setFieldType(field.getType());
            column.setPrimaryKey(databaseField.id());
            if (!first) {
                sql.append(",");
            }
            first = false;
            sql.append(column.getColumnName()).append(" ").append(column.sqlType(column.isPrimaryKey()));
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }
}

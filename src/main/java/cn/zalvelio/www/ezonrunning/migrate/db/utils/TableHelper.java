/*
 * Builds and runs a CREATE TABLE IF NOT EXISTS statement for an entity class by reflection.
 * parseColumns turns each field that carries a DatabaseField annotation into a DbColumn.
 * createTable then joins their names and SQL types into the statement and executes it on the given
 * SQLCipher database. The table is named after the class's simple name.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.elbevik.android4g2.db.utils.DatabaseField;

import net.sqlcipher.database.SQLiteDatabase;

public class TableHelper {
    public static void createTable(Class<?> entityClass, SQLiteDatabase sqLiteDatabase) {
        List<DbColumn> columns = parseColumns(entityClass);
        StringBuffer createTabbleSql = new StringBuffer(256);
        createTabbleSql.append("CREATE TABLE IF NOT EXISTS ");
        createTabbleSql.append(entityClass.getSimpleName());//表名为类名
        createTabbleSql.append("(");
        boolean isFirst = true;
        // Columns follow getDeclaredFields order, which Java leaves unspecified; with no annotated
        // fields the list is empty and the statement ends in "()", which SQLite rejects, so
        // execSQL throws.
        for (DbColumn column : columns) {
            if (isFirst) {
                isFirst = false;
            } else {
                createTabbleSql.append(",");
            }
            createTabbleSql.append(column.getColumnName());
            createTabbleSql.append(" ");
            createTabbleSql.append(column.sqlType(column.isPrimaryKey()));
        }
        createTabbleSql.append(")");
        sqLiteDatabase.execSQL(createTabbleSql.toString());
    }

    /**
     * Only fields declared on the class itself are read, not inherited ones, and of the annotation
     * only id() is used, to set the primary-key flag.
     */
    public static List<DbColumn> parseColumns(Class<?> entityClass) {
        Field[] fields = entityClass.getDeclaredFields();
        List<DbColumn> columns = new ArrayList<>();
        for (Field field : fields) {
            Annotation[] annotations = field.getDeclaredAnnotations();
            if (annotations != null && annotations.length > 0) {
                DatabaseField databaseField = null;
                for (Annotation annotation : annotations) {
                    if (annotation.annotationType() == DatabaseField.class) {
                        databaseField = (DatabaseField) annotation;
                        break;
                    }
                }
                if (databaseField != null) {
                    DbColumn column = new DbColumn();
                    column.setPrimaryKey(databaseField.id());
                    column.setColumnName(field.getName());
                    column.setFieldType(field.getType());
                    columns.add(column);
                }
            }
        }
        return columns;
    }
}

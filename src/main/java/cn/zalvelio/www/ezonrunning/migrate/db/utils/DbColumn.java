/*
 * Holds one table column's name, Java field type and primary-key flag, and maps the type to a SQL
 * column type when a table is created.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.utils;

public class DbColumn {
    private String columnName;
    private Class<?> fieldType;
    private boolean primaryKey = false;

    public String getColumnName() {
        return this.columnName;
    }

    /**
     * Only boxed Integer and Long are matched, so primitives and every other type become VARCHAR2;
     * isPrimary adds PRIMARY KEY AUTOINCREMENT only for Integer.
     */
    public String sqlType(boolean isPrimary) {
        if (this.fieldType == Integer.class) {
            if (isPrimary) {
                return "INTEGER PRIMARY KEY AUTOINCREMENT";
            }
            return "INTEGER";
        } else if (this.fieldType == Long.class) {
            return "NUMBER default 0";
        } else {
            return "VARCHAR2";
        }
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setFieldType(Class<?> fieldType) {
        this.fieldType = fieldType;
    }
}

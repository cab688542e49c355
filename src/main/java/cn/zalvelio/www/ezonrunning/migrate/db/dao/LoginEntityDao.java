/*
 * Reads the saved login record from the LoginEntity table, where it is stored under the fixed id
 * "ghostLoginEntity". The watch, user and userExtend columns hold Java-serialized blobs, which
 * readEntity turns back into objects through deserialize. The constructor opens the readable
 * handle and then calls ensureTable, which creates the table when the probe throws.
 * findLoginEntity reads the record through readEntities, which closes the cursor.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import android.content.Context;

import cn.zalvelio.www.ezonrunning.migrate.db.DBHelper;
import cn.zalvelio.www.ezonrunning.migrate.db.DBHelperFactory;
import com.zalvelio.sportwatch.entity.LoginEntity;

import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.yxy.lib.base.utils.EZLog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class LoginEntityDao {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public LoginEntityDao(Context context) {
        this.dbHelper = DBHelperFactory.getDBHelper(context);
        this.database = this.dbHelper.getReadableDb();
        ensureTable();
    }

    private byte[] getBlobColumn(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    private String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private Object deserialize(byte[] data) {
        // A null blob makes this constructor throw before the try. That exception reaches
        // readEntities, which stops reading at that row.
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        Object result = null;
        try {
            ObjectInputStream objectIn = new ObjectInputStream(in);
            result = objectIn.readObject();
            objectIn.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            EZLog.d("读取 " + data + " 失败 e = " + e.getMessage());
        }
        return result;
    }

    private List<LoginEntity> readEntities(Cursor cursor){
        List<LoginEntity>  list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LoginEntity loginEntity = new LoginEntity();
                readEntity(cursor,loginEntity);
                list.add(loginEntity);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void readEntity(Cursor cursor,LoginEntity loginEntity){
        loginEntity.setId(getStringColumn(cursor,"id"));
        // A blob that deserializes to another type throws ClassCastException here. This ends
        // readEntities' loop for this row and all later rows.
        loginEntity.setWatch((WatchEntity[]) deserialize(getBlobColumn(cursor,"watch")));
        loginEntity.setUser((UserEntity) deserialize(getBlobColumn(cursor,"user")));
        loginEntity.setUserExtend((UserExtend) deserialize(getBlobColumn(cursor,"userExtend")));
    }

    // Probes the table and creates it when the query fails
    public void ensureTable() {
        Cursor cursor = null;
        try {
            // Probes with the same fixed id that findLoginEntity uses; finally closes the cursor
            // whether or not the probe failed.
            cursor = this.database.rawQuery("SELECT id FROM LoginEntity WHERE id = ?", new String[] { "ghostLoginEntity" });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                getStringColumn(cursor, "id");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.dbHelper.createTable("com.zalvelio.sportwatch.entity.LoginEntity");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public LoginEntity findLoginEntity() {
        List<LoginEntity> list = readEntities(this.database.rawQuery("SELECT * FROM LoginEntity WHERE id = ?", new String[]{"ghostLoginEntity"}));
        // Returns the first matching row in cursor order, or null when none exists or reading the
        // first row failed.
        return list.size() > 0 ? list.get(0) : null;
    }
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

import cn.zalvelio.www.database.entity.DeviceEntity;

@Dao
public abstract class DeviceDao {

    @Query("SELECT * FROM device ORDER BY deviceId")
    public abstract List<DeviceEntity> queryAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<DeviceEntity> list);

    @Query("DELETE FROM device")
    public abstract void deleteAll();

    /**
     * The account's device list replaces the stored one as a whole.
     */
    @Transaction
    public void replaceAll(List<DeviceEntity> list) {
        deleteAll();
        insertAll(list);
    }
}

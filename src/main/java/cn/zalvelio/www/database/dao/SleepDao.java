package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.SleepEntity;

@Dao
public interface SleepDao {

    @Insert
    void insert(SleepEntity entity);

    @Query("SELECT * FROM sleep WHERE synced = 0 AND userId = :userId")
    List<SleepEntity> queryUnsynced(String userId);

    @Query("UPDATE sleep SET synced = 1 WHERE id IN (:ids)")
    void markSynced(List<Long> ids);
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.StepCount;

@Dao
public interface StepCountDao {

    @Insert
    void insert(StepCount entity);

    @Query("SELECT * FROM step_count WHERE synced = 0 AND userId = :userId")
    List<StepCount> queryUnsynced(String userId);

    @Query("UPDATE step_count SET synced = 1 WHERE id IN (:ids)")
    void markSynced(List<Long> ids);
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.SportPauseTimeEntity;

@Dao
public interface SportPauseTimeDao {

    @Insert
    void insertAll(List<SportPauseTimeEntity> list);

    @Query("SELECT * FROM sport_pause_time WHERE flowId = :flowId ORDER BY pauseStartTime")
    List<SportPauseTimeEntity> queryByFlowId(String flowId);
}

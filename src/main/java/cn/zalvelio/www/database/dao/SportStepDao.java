package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.SportStepEntity;

@Dao
public interface SportStepDao {

    @Insert
    void insertAll(List<SportStepEntity> list);

    /**
     * Gives the rows recorded between start and end (inclusive) that belong to no sport yet the
     * sport's flowId.
     */
    @Query("UPDATE sport_step SET flowId = :flowId WHERE flowId IS NULL AND time BETWEEN :start AND :end")
    void bindFlowId(String flowId, long start, long end);

    @Query("SELECT * FROM sport_step WHERE flowId = :flowId ORDER BY time")
    List<SportStepEntity> queryByFlowId(String flowId);
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.HeartRateEntity;

@Dao
public interface HeartRateDao {

    @Insert
    void insertAll(List<HeartRateEntity> list);

    /**
     * Gives the rows recorded between start and end (inclusive) that belong to no sport yet the
     * sport's flowId.
     */
    @Query("UPDATE heart_rate SET flowId = :flowId WHERE flowId IS NULL AND time BETWEEN :start AND :end")
    void bindFlowId(String flowId, long start, long end);

    @Query("SELECT * FROM heart_rate WHERE flowId = :flowId ORDER BY time")
    List<HeartRateEntity> queryByFlowId(String flowId);
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.LocationEntity;

@Dao
public interface LocationDao {

    @Insert
    void insertAll(List<LocationEntity> list);

    /**
     * Gives the rows recorded between start and end (inclusive) that belong to no sport yet the
     * sport's flowId.
     */
    @Query("UPDATE location SET flowId = :flowId WHERE flowId IS NULL AND time BETWEEN :start AND :end")
    void bindFlowId(String flowId, long start, long end);

    @Query("SELECT * FROM location WHERE flowId = :flowId ORDER BY time")
    List<LocationEntity> queryByFlowId(String flowId);
}

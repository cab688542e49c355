package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;

@Dao
public interface GpsLapInfoDao {

    @Insert
    void insert(GPSLapInfoEntity entity);

    @Query("SELECT * FROM gps_lap_info WHERE flowId = :flowId ORDER BY id")
    List<GPSLapInfoEntity> queryByFlowId(String flowId);
}

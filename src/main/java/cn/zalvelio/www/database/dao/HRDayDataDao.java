package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.HRDayDataEntity;

@Dao
public interface HRDayDataDao {

    /** A day (the migration's copy), in place of the stored one of that date. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HRDayDataEntity entity);

    @Query("SELECT * FROM hr_day_data ORDER BY date")
    List<HRDayDataEntity> queryAll();

    @Query("SELECT * FROM hr_day_data WHERE date >= :start AND date <= :end ORDER BY date")
    List<HRDayDataEntity> queryRange(String start, String end);
}

package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.HistoryPhoneDayStepEntity;
import cn.zalvelio.www.database.entity.StepDayDataEntity;

/** The day totals of steps and kcal, the watch's and the phone's, from start to end (yyyyMMdd). */
@Dao
public interface DayStepDao {

    @Query("SELECT * FROM step_day_data WHERE date >= :start AND date <= :end ORDER BY date")
    List<StepDayDataEntity> queryDeviceDays(String start, String end);

    /** A watch's day (the migration's copy), in place of the stored one of that date. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceDay(StepDayDataEntity entity);

    @Query("SELECT * FROM phone_day_step WHERE date >= :start AND date <= :end ORDER BY date")
    List<HistoryPhoneDayStepEntity> queryPhoneDays(String start, String end);
}

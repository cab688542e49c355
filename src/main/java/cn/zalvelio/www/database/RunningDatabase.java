package cn.zalvelio.www.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cn.zalvelio.www.database.dao.AdDao;
import cn.zalvelio.www.database.dao.BpmCountDao;
import cn.zalvelio.www.database.dao.DayStepDao;
import cn.zalvelio.www.database.dao.DeviceDao;
import cn.zalvelio.www.database.dao.GpsLapInfoDao;
import cn.zalvelio.www.database.dao.HRDayDataDao;
import cn.zalvelio.www.database.dao.HeartRateDao;
import cn.zalvelio.www.database.dao.LocationDao;
import cn.zalvelio.www.database.dao.SleepDao;
import cn.zalvelio.www.database.dao.SportDataDao;
import cn.zalvelio.www.database.dao.SportMovementEntityDao;
import cn.zalvelio.www.database.dao.SportPauseTimeDao;
import cn.zalvelio.www.database.dao.SportStepDao;
import cn.zalvelio.www.database.dao.StepCountDao;
import cn.zalvelio.www.database.entity.AdEntity;
import cn.zalvelio.www.database.entity.AdShowEntity;
import cn.zalvelio.www.database.entity.BPMCount;
import cn.zalvelio.www.database.entity.CommentEntity;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.database.entity.HRDayDataEntity;
import cn.zalvelio.www.database.entity.HeartRateEntity;
import cn.zalvelio.www.database.entity.HistoryPhoneDayStepEntity;
import cn.zalvelio.www.database.entity.IndicatorDayEntity;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SleepEntity;
import cn.zalvelio.www.database.entity.SleepEvalEntity;
import cn.zalvelio.www.database.entity.SportDataEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.SportPauseTimeEntity;
import cn.zalvelio.www.database.entity.SportStepEntity;
import cn.zalvelio.www.database.entity.StepCount;
import cn.zalvelio.www.database.entity.StepDayDataEntity;
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;

/**
 * The newer app's database (Room). The older app keeps its own in com.elbevik.android4g2.db; the
 * migration copies from there into this one.
 */
@Database(entities = {AdEntity.class, AdShowEntity.class, DeviceEntity.class, SportMovementEntity.class,
        SportDataEntity.class, SportPauseTimeEntity.class, LocationEntity.class, HeartRateEntity.class,
        SportStepEntity.class, GPSLapInfoEntity.class, StepCount.class, BPMCount.class, SleepEntity.class,
        SleepEvalEntity.class, HRDayDataEntity.class, StepDayDataEntity.class, HistoryPhoneDayStepEntity.class,
        IndicatorDayEntity.class, CommentEntity.class}, version = 1, exportSchema = false)
public abstract class RunningDatabase extends RoomDatabase {

    private static final String NAME = "ezon_running.db";
    private static volatile RunningDatabase instance;

    public static RunningDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RunningDatabase.class) {
                if (instance == null) {
                    // The screens read small rows (the ad, the device list) on the main thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), RunningDatabase.class, NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract AdDao adDao();

    public abstract DeviceDao deviceDao();

    public abstract SportMovementEntityDao sportMovementDao();

    public abstract SportDataDao sportDataDao();

    public abstract SportPauseTimeDao sportPauseTimeDao();

    public abstract LocationDao locationDao();

    public abstract HeartRateDao heartRateDao();

    public abstract SportStepDao sportStepDao();

    public abstract GpsLapInfoDao gpsLapInfoDao();

    public abstract StepCountDao stepCountDao();

    public abstract BpmCountDao bpmCountDao();

    public abstract SleepDao sleepDao();

    public abstract HRDayDataDao hrDayDataDao();

    public abstract DayStepDao dayStepDao();
}

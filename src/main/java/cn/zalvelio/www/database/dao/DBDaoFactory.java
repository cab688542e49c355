package cn.zalvelio.www.database.dao;

import com.yxy.lib.base.app.LibApplication;

import cn.zalvelio.www.database.RunningDatabase;

/**
 * The DAOs of the newer app's database, opened on the application context.
 */
public class DBDaoFactory {

    private DBDaoFactory() {
    }

    private static RunningDatabase db() {
        return RunningDatabase.getInstance(LibApplication.getContext());
    }

    public static AdDao getAdDao() {
        return db().adDao();
    }

    public static DeviceDao getDeviceDao() {
        return db().deviceDao();
    }

    public static SportMovementEntityDao getSportMovementDao() {
        return db().sportMovementDao();
    }

    public static SportDataDao getSportDataDao() {
        return db().sportDataDao();
    }

    public static SportPauseTimeDao getSportPauseTimeDao() {
        return db().sportPauseTimeDao();
    }

    public static LocationDao getLocationDao() {
        return db().locationDao();
    }

    public static HeartRateDao getHeartRateDao() {
        return db().heartRateDao();
    }

    /**
     * The steps of a sport; getStepDao is the same DAO under the name RestoreManager uses.
     */
    public static SportStepDao getSportStepDao() {
        return db().sportStepDao();
    }

    public static SportStepDao getStepDao() {
        return getSportStepDao();
    }

    public static GpsLapInfoDao getGpsLapInfoDao() {
        return db().gpsLapInfoDao();
    }

    public static StepCountDao getStepCountDao() {
        return db().stepCountDao();
    }

    public static BpmCountDao getBpmCountDao() {
        return db().bpmCountDao();
    }

    public static SleepDao getSleepDao() {
        return db().sleepDao();
    }

    public static HRDayDataDao getHrDayDataDao() {
        return db().hrDayDataDao();
    }

    public static DayStepDao getDayStepDao() {
        return db().dayStepDao();
    }
}

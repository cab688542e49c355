package cn.zalvelio.www.database;

import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SportDataEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.SportPauseTimeEntity;
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;

/**
 * The stored side of a sport recorded on the phone: the configuration the sport screen sets before
 * the sport service starts, the points written as they come, and the finished sport.
 */
public class SportDataManager {

    private static final SportDataManager instance = new SportDataManager();

    private volatile SportConfig sportConfig;

    private SportDataManager() {
    }

    public static SportDataManager getInstance() {
        return instance;
    }

    /** Opens the database before the sport's first point is written. */
    public void prepare() {
        DBDaoFactory.getSportMovementDao();
    }

    public SportConfig getSportConfig() {
        return sportConfig;
    }

    public void setSportConfig(SportConfig sportConfig) {
        this.sportConfig = sportConfig;
    }

    /** A point of the running sport; it belongs to no sport until saveSport binds it. */
    public void saveLocation(LocationEntity location) {
        DBDaoFactory.getLocationDao().insertAll(Collections.singletonList(location));
    }

    /**
     * Saves a finished sport: the points, heart rates and steps taken between its start and end
     * (phone startup times) are bound to its flowId, and its summary, details, pauses and laps are
     * written.
     */
    public void saveSport(SportMovementEntity movement, SportDataEntity data, List<SportPauseTimeEntity> pauses,
                          List<GPSLapInfoEntity> laps) {
        String flowId = movement.getFlowId();
        long start = data.getStartSportStartupTime();
        long end = data.getEndSportStartupTime();
        DBDaoFactory.getLocationDao().bindFlowId(flowId, start, end);
        DBDaoFactory.getHeartRateDao().bindFlowId(flowId, start, end);
        DBDaoFactory.getStepDao().bindFlowId(flowId, start, end);
        if (!pauses.isEmpty()) {
            DBDaoFactory.getSportPauseTimeDao().insertAll(pauses);
        }
        for (GPSLapInfoEntity lap : laps) {
            DBDaoFactory.getGpsLapInfoDao().insert(lap);
        }
        DBDaoFactory.getSportDataDao().insert(data);
        DBDaoFactory.getSportMovementDao().insert(movement);
    }

    /**
     * What the sport screen asks for: the sport type and its training mode (a
     * SportTrainningModeParams, or null).
     */
    public static class SportConfig {
        private final int sportType;
        private final Parcelable trainningModeParams;

        public SportConfig(int sportType, Parcelable trainningModeParams) {
            this.sportType = sportType;
            this.trainningModeParams = trainningModeParams;
        }

        public int getSportType() {
            return sportType;
        }

        public Parcelable getTrainningModeParams() {
            return trainningModeParams;
        }
    }
}

package cn.zalvelio.www.ezonrunning.manager.sport;

import android.content.Context;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.ezonrunning.manager.SportTrainningModeParams;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.entity.SportParams;

/**
 * Turns the sport screen's configuration into the params of the sport to record. When a snapshot of
 * a sport cut off by a crash is kept and is of the configured type (or nothing is configured, as
 * after the system restarted the sport service), the params continue it.
 */
public class SportParamsFactory {

    private SportParamsFactory() {
    }

    public static SportParams create(Context context, SportDataManager.SportConfig config) {
        RestoreManager restoreManager = RestoreManager.getInstance();
        DataRestoreEntity restore = restoreManager.hasTempData(context) ? restoreManager.readTempData(context) : null;
        if (restore != null && (config == null || config.getSportType() == restore.getSportType())) {
            return new SportParams(restore.getSportType(), restore.getSportTrainningModeParams(), restore);
        }
        if (config == null) {
            return new SportParams(SportTypes.SPORT_TYPE_OUTDOOR_RUN, null, null);
        }
        SportTrainningModeParams trainning = config.getTrainningModeParams() instanceof SportTrainningModeParams
                ? (SportTrainningModeParams) config.getTrainningModeParams() : null;
        return new SportParams(config.getSportType(), trainning, null);
    }
}

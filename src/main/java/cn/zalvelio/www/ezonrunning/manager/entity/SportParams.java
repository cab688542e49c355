package cn.zalvelio.www.ezonrunning.manager.entity;

import cn.zalvelio.www.ezonrunning.manager.SportTrainningModeParams;

/**
 * What a phone sport runs with: its type, its training mode, and the snapshot it continues when it
 * resumes a sport cut off by a crash (null for a new sport).
 */
public class SportParams {

    private final int sportType;
    private final SportTrainningModeParams trainningModeParams;
    private final DataRestoreEntity restoreEntity;

    public SportParams(int sportType, SportTrainningModeParams trainningModeParams, DataRestoreEntity restoreEntity) {
        this.sportType = sportType;
        this.trainningModeParams = trainningModeParams;
        this.restoreEntity = restoreEntity;
    }

    public int getSportType() {
        return sportType;
    }

    public SportTrainningModeParams getTrainningModeParams() {
        return trainningModeParams;
    }

    public DataRestoreEntity getRestoreEntity() {
        return restoreEntity;
    }
}

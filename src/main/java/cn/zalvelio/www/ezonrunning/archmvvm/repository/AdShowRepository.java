package cn.zalvelio.www.ezonrunning.archmvvm.repository;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.AdShowEntity;

/**
 * How often each splash ad was shown, for the repeat rules of the splash screens.
 */
public class AdShowRepository {

    /**
     * Null when the ad was never shown.
     */
    public AdShowEntity getAdShow(int adId) {
        return DBDaoFactory.getAdDao().queryAdShow(adId);
    }

    public void saveAdShow(AdShowEntity entity) {
        DBDaoFactory.getAdDao().insertAdShow(entity);
    }
}

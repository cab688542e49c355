package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.zalvelio.www.database.entity.AdEntity;
import cn.zalvelio.www.database.entity.AdShowEntity;

@Dao
public interface AdDao {

    /**
     * The newest ad, or null when none is stored.
     */
    @Query("SELECT * FROM ad ORDER BY id DESC LIMIT 1")
    AdEntity queryAd();

    @Query("SELECT * FROM ad_show WHERE adId = :adId")
    AdShowEntity queryAdShow(int adId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAdShow(AdShowEntity entity);
}

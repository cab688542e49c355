package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How often and when an ad was last shown, one row per ad id.
 */
@Entity(tableName = "ad_show")
public class AdShowEntity {

    @PrimaryKey
    private int adId;
    private long lastShowTime;
    private int showNum;

    public AdShowEntity(int adId, long lastShowTime, int showNum) {
        this.adId = adId;
        this.lastShowTime = lastShowTime;
        this.showNum = showNum;
    }

    public int getAdId() {
        return adId;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getShowNum() {
        return showNum;
    }
}

package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The app's own splash ad. A repeat count of 0 means no limit; a repeat day of 0 limits by total
 * shows, otherwise by days since the last show (see SplashActivity.checkAdShouldShow).
 */
@Entity(tableName = "ad")
public class AdEntity {

    @PrimaryKey
    private int id;
    private String picPath;
    private String webUrl;
    private int showRepeatCount;
    private int showRepeatDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getShowRepeatCount() {
        return showRepeatCount;
    }

    public void setShowRepeatCount(int showRepeatCount) {
        this.showRepeatCount = showRepeatCount;
    }

    public int getShowRepeatDay() {
        return showRepeatDay;
    }

    public void setShowRepeatDay(int showRepeatDay) {
        this.showRepeatDay = showRepeatDay;
    }
}

package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Heart rate of one day (yyyyMMdd), one value a minute in minDatas, comma-separated.
 */
@Entity(tableName = "hr_day_data")
public class HRDayDataEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String date;
    private String minDatas;

    public HRDayDataEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMinDatas() {
        return minDatas;
    }

    public void setMinDatas(String minDatas) {
        this.minDatas = minDatas;
    }

    @Override
    public String toString() {
        return "HRDayDataEntity{" + "id=" + id + ", " + "date=" + date + ", " + "minDatas=" + minDatas + "}";
    }
}

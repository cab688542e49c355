package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Heart rate of one day (yyyyMMdd), one value a minute in minDatas, comma-separated.
 */
@Entity(tableName = "hr_day_data", indices = {@Index(value = "date", unique = true)})
public class HRDayDataEntity implements IValueGetable {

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

    /** The day's average of the minutes that have a reading (above zero); null when none has. */
    @Override
    public Integer getEntityValue() {
        if (minDatas == null) {
            return null;
        }
        int sum = 0;
        int count = 0;
        for (String part : minDatas.split(",")) {
            try {
                int value = Integer.parseInt(part.trim());
                if (value > 0) {
                    sum += value;
                    count++;
                }
            } catch (NumberFormatException ignored) {
                // an empty minute
            }
        }
        return count == 0 ? null : sum / count;
    }
}

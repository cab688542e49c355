package cn.zalvelio.www.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Training load of one day (yyyyMMdd) with its upper and lower bound.
 */
@Entity(tableName = "indicator_day")
public class IndicatorDayEntity {

    @PrimaryKey
    @NonNull
    private String date = "";
    private Float sport_load;
    private Float sport_load_upper;
    private Float sport_load_lower;

    public IndicatorDayEntity() {
    }

    @NonNull
    public String getDate() {
        return date;
    }

    public void setDate(@NonNull String date) {
        this.date = date;
    }

    public Float getSport_load() {
        return sport_load;
    }

    public void setSport_load(Float sport_load) {
        this.sport_load = sport_load;
    }

    public Float getSport_load_upper() {
        return sport_load_upper;
    }

    public void setSport_load_upper(Float sport_load_upper) {
        this.sport_load_upper = sport_load_upper;
    }

    public Float getSport_load_lower() {
        return sport_load_lower;
    }

    public void setSport_load_lower(Float sport_load_lower) {
        this.sport_load_lower = sport_load_lower;
    }

    @Override
    public String toString() {
        return "IndicatorDayEntity{" + "date=" + date + ", " + "sport_load=" + sport_load + ", " + "sport_load_upper=" + sport_load_upper + ", " + "sport_load_lower=" + sport_load_lower + "}";
    }
}

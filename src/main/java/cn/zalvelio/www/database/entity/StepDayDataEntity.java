package cn.zalvelio.www.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device's step and kcal totals of one day (yyyyMMdd).
 */
@Entity(tableName = "step_day_data")
public class StepDayDataEntity {

    @PrimaryKey
    @NonNull
    private String date = "";
    private Integer value;
    private Integer kcal;

    public StepDayDataEntity() {
    }

    @NonNull
    public String getDate() {
        return date;
    }

    public void setDate(@NonNull String date) {
        this.date = date;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getKcal() {
        return kcal;
    }

    public void setKcal(Integer kcal) {
        this.kcal = kcal;
    }

    @Override
    public String toString() {
        return "StepDayDataEntity{" + "date=" + date + ", " + "value=" + value + ", " + "kcal=" + kcal + "}";
    }
}

package cn.zalvelio.www.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The phone's step and kcal totals of one day (yyyyMMdd).
 */
@Entity(tableName = "phone_day_step")
public class HistoryPhoneDayStepEntity {

    @PrimaryKey
    @NonNull
    private String date = "";
    private Integer step;
    private Integer kcal;

    public HistoryPhoneDayStepEntity() {
    }

    @NonNull
    public String getDate() {
        return date;
    }

    public void setDate(@NonNull String date) {
        this.date = date;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Integer getKcal() {
        return kcal;
    }

    public void setKcal(Integer kcal) {
        this.kcal = kcal;
    }

    @Override
    public String toString() {
        return "HistoryPhoneDayStepEntity{" + "date=" + date + ", " + "step=" + step + ", " + "kcal=" + kcal + "}";
    }
}

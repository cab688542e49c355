package cn.zalvelio.www.database.entity.query;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One lap of a sport: its end point, cumulative metres and its own duration.
 */
@Entity(tableName = "gps_lap_info")
public class GPSLapInfoEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String flowId;
    private int auto;
    private double latitude;
    private double longtitude;
    private int altitude;
    private int metres;
    private float kcal;
    private int steps;
    private int duration;
    private long actual_duration;
    private int avg_pace;
    private int avg_hr;
    private int avg_step_freq;

    public GPSLapInfoEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getMetres() {
        return metres;
    }

    public void setMetres(int metres) {
        this.metres = metres;
    }

    public float getKcal() {
        return kcal;
    }

    public void setKcal(float kcal) {
        this.kcal = kcal;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getActual_duration() {
        return actual_duration;
    }

    public void setActual_duration(long actual_duration) {
        this.actual_duration = actual_duration;
    }

    public int getAvg_pace() {
        return avg_pace;
    }

    public void setAvg_pace(int avg_pace) {
        this.avg_pace = avg_pace;
    }

    public int getAvg_hr() {
        return avg_hr;
    }

    public void setAvg_hr(int avg_hr) {
        this.avg_hr = avg_hr;
    }

    public int getAvg_step_freq() {
        return avg_step_freq;
    }

    public void setAvg_step_freq(int avg_step_freq) {
        this.avg_step_freq = avg_step_freq;
    }

    @Override
    public String toString() {
        return "GPSLapInfoEntity{" + "id=" + id + ", " + "flowId=" + flowId + ", " + "auto=" + auto + ", " + "latitude=" + latitude + ", " + "longtitude=" + longtitude + ", " + "altitude=" + altitude + ", " + "metres=" + metres + ", " + "kcal=" + kcal + ", " + "steps=" + steps + ", " + "duration=" + duration + ", " + "actual_duration=" + actual_duration + ", " + "avg_pace=" + avg_pace + ", " + "avg_hr=" + avg_hr + ", " + "avg_step_freq=" + avg_step_freq + "}";
    }
}

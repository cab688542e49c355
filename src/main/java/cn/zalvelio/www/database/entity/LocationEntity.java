package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One GPS point. flowId stays null while a sport records and is bound when it is saved.
 */
@Entity(tableName = "location")
public class LocationEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String flowId;
    private long time;
    private double lat;
    private double lng;
    private float altitude;
    private float speed;
    private int hasSpeed;
    private int accuracy;
    private int bearing;
    private int location_type;
    private int isPauseLocation;

    public LocationEntity() {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getHasSpeed() {
        return hasSpeed;
    }

    public void setHasSpeed(int hasSpeed) {
        this.hasSpeed = hasSpeed;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getBearing() {
        return bearing;
    }

    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    public int getLocation_type() {
        return location_type;
    }

    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }

    public int getIsPauseLocation() {
        return isPauseLocation;
    }

    public void setIsPauseLocation(int isPauseLocation) {
        this.isPauseLocation = isPauseLocation;
    }

    @Override
    public String toString() {
        return "LocationEntity{" + "id=" + id + ", " + "flowId=" + flowId + ", " + "time=" + time + ", " + "lat=" + lat + ", " + "lng=" + lng + ", " + "altitude=" + altitude + ", " + "speed=" + speed + ", " + "hasSpeed=" + hasSpeed + ", " + "accuracy=" + accuracy + ", " + "bearing=" + bearing + ", " + "location_type=" + location_type + ", " + "isPauseLocation=" + isPauseLocation + "}";
    }
}

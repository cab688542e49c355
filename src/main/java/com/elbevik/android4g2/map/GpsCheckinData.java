package com.elbevik.android4g2.map;

/**
 * One row of a track's check-in list: its number (or start/end label), clock time, distance in
 * km, time since the previous check-in and pace, all as shown.
 */
public class GpsCheckinData {
    public String index;
    public String checkinTime;
    public String distance;
    public String seconds;
    public String pace;

    public GpsCheckinData(String index, String checkinTime, String distance, String seconds, String pace) {
        this.index = index;
        this.checkinTime = checkinTime;
        this.distance = distance;
        this.seconds = seconds;
        this.pace = pace;
    }
}

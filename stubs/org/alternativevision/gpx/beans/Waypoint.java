/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.beans;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** A point: position, elevation (m), time, texts and extension values by key. */
public class Waypoint {
    double latitude;
    double longitude;
    Double elevation;
    Date time;
    String name;
    String comment;
    String description;
    String sym;
    final Map<String, Object> extensionData = new LinkedHashMap<>();

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSym(String sym) {
        this.sym = sym;
    }

    public void addExtensionData(String key, Object value) {
        extensionData.put(key, value);
    }

    public Object getExtensionData(String key) {
        return extensionData.get(key);
    }
}

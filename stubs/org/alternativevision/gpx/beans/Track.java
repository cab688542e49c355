/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.beans;

import java.util.ArrayList;

/** A track: texts, number and its points (one segment). */
public class Track {
    String name;
    String description;
    String comment;
    Integer number;
    ArrayList<Waypoint> trackPoints = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTrackPoints(ArrayList<Waypoint> trackPoints) {
        this.trackPoints = trackPoints;
    }
}

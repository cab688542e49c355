/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.beans;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A GPX document: creator, version, waypoints and tracks. */
public class GPX {
    String creator;
    String version = "1.1";
    final List<Waypoint> waypoints = new ArrayList<>();
    HashSet<Track> tracks = new HashSet<>();

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addWaypoint(Waypoint waypoint) {
        waypoints.add(waypoint);
    }

    public void setTracks(HashSet<Track> tracks) {
        this.tracks = tracks;
    }
}

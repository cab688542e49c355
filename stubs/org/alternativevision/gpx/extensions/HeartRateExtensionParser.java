/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.extensions;

import org.alternativevision.gpx.beans.Waypoint;

/** The "heartrate" value of a point as a Garmin track point extension (gpxtpx:hr). */
public class HeartRateExtensionParser implements IExtensionParser {

    @Override
    public String getNamespace() {
        return "xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\"";
    }

    @Override
    public String writeWaypointExtensionData(Waypoint waypoint) {
        Object hr = waypoint.getExtensionData("heartrate");
        return hr == null ? null : "<gpxtpx:TrackPointExtension><gpxtpx:hr>" + hr + "</gpxtpx:hr></gpxtpx:TrackPointExtension>";
    }
}

/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.extensions;

import org.alternativevision.gpx.beans.Waypoint;

/** Writes a point's extension values as XML inside its <extensions> element. */
public interface IExtensionParser {
    /** The namespace declaration it needs on the root element, e.g. xmlns:x="...", or null. */
    String getNamespace();

    /** XML for the point's values that it handles, or null when the point has none. */
    String writeWaypointExtensionData(Waypoint waypoint);
}

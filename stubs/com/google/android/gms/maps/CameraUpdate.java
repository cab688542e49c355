// Stand-in for Google Maps (com.google.android.gms.maps; play-services-maps is not served): a plain
// map that holds its camera and draws a blank background for the app's own overlay.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new centre and, unless it keeps the zoom, a new zoom level. */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, zoom != null ? zoom : from.zoom);
    }
}

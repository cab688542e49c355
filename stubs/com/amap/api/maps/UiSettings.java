// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry: a plain map
// view that holds its camera, markers and polylines and draws them over a blank background.
package com.amap.api.maps;

/** The map's on-screen controls; this map shows none and does not rotate, so these change nothing. */
public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

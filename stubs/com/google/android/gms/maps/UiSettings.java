// Stand-in for Google Maps (com.google.android.gms.maps; play-services-maps is not served): a plain
// map that holds its camera and draws a blank background for the app's own overlay.
package com.google.android.gms.maps;

/** The map's on-screen controls; this map shows none and does not rotate, so these change nothing. */
public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

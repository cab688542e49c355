// Stand-in for Google Maps (com.google.android.gms.maps; play-services-maps is not served): a plain
// map that holds its camera and draws a blank background for the app's own overlay.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

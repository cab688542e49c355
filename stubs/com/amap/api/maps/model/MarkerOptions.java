// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry: a plain map
// view that holds its camera, markers and polylines and draws them over a blank background.
package com.amap.api.maps.model;

/** What a new marker starts with. */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}

// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry: a plain map
// view that holds its camera, markers and polylines and draws them over a blank background.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Moves the centre and keeps the zoom. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }
}

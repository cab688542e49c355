package com.elbevik.android4g2.map.google;

import com.google.android.gms.maps.model.LatLng;

/**
 * Google Maps' side of the WGS-84 to GCJ-02 conversion (the grid the Chinese map tiles use).
 */
public class LatLngConverter {

    public static LatLng convert(LatLng latLng) {
        return convert(latLng.latitude, latLng.longitude);
    }

    public static LatLng convert(double lat, double lng) {
        double[] p = com.elbevik.android4g2.map.gaode.LatLngConverter.wgs84ToGcj02(lat, lng);
        return new LatLng(p[0], p[1]);
    }
}

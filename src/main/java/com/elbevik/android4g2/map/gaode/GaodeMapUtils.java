/*
 * Computes a center point and zoom level that frame a list of Gaode coordinates. getCenterPoint
 * takes the bounding box of the points, puts the center in its middle, measures the box diagonal
 * in meters with AMapUtils, and maps that distance onto the SCALE steps to choose a zoom.
 */
package com.elbevik.android4g2.map.gaode;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class GaodeMapUtils {

    /**
     * Ascending distances in meters; the first entry larger than the diagonal, at index i, gives
     * zoom 22 - i.
     */
    public static final int[] SCALE = { 1, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000 };

    public static GaodeMapLocation getCenterPoint(List<LatLng> points) {
        GaodeMapLocation location = new GaodeMapLocation();
        double minLat = 0;
        double maxLat = 0;

        double minLng = 0;
        double maxLng = 0;

        // An empty list leaves every bound at 0, so the center is (0,0), the distance is 0, and
        // the zoom becomes 22.
        for (int i = 0; i < points.size(); i ++) {
            LatLng point = points.get(i);

            if (i == 0) {
                minLat = point.latitude;
                maxLat = point.latitude;

                minLng = point.longitude;
                maxLng = point.longitude;
            }
            else {
                if (point.latitude < minLat) minLat = point.latitude;
                if (point.latitude > maxLat) maxLat = point.latitude;

                if (point.longitude < minLng) minLng = point.longitude;
                if (point.longitude > maxLng) maxLng = point.longitude;
            }
        }

        double latRad = (maxLat - minLat) / 2;
        double lngRad = (maxLng - minLng) / 2;
        LatLng centerPoint = new LatLng(minLat + latRad, minLng + lngRad);
        location.setCenterPoint(centerPoint);

        // Diagonal from the south-west corner to the north-east corner; GetDistance takes
        // longitude before latitude.
        double distance = GetDistance(minLng, minLat, maxLng, maxLat);
        // Fallback zoom when the diagonal is at least 5,000,000 m and no SCALE entry exceeds it.
        location.setZoom(3);

        // Example: a diagonal of 1500 m first falls below 2000 at index 7, so the zoom is 22 - 7 =
        // 15.
        for (int i = 0; i < SCALE.length; i ++) {
            if (distance < SCALE[i]) {
                location.setZoom(22 - i);
                break;
            }
        }

        return location;
    }

    /**
     * Swaps each pair into LatLng(lat, lng) order before calling AMapUtils; the result is in
     * meters.
     */
    public static double GetDistance( double lng, double lat, double preLng, double preLat) {
        return AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(preLat, preLng));
    }

    /**
     * Plain holder for the computed center and zoom.
     */
    public static class GaodeMapLocation {
        LatLng centerPoint;
        int zoom;

        public LatLng getCenterPoint() {
            return centerPoint;
        }

        public void setCenterPoint(LatLng centerPoint) {
            this.centerPoint = centerPoint;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }
    }
}

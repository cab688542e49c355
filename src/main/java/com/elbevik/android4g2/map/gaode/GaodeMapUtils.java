package com.elbevik.android4g2.map.gaode;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class GaodeMapUtils {

    public static final int[] SCALE = { 1, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000 };

    public static GaodeMapLocation getCenterPoint(List<LatLng> points) {
        GaodeMapLocation GCenter = new GaodeMapLocation();
        double minLat = 0;
        double maxLat = 0;

        double minLot = 0;
        double maxLot = 0;

        for (int i = 0; i < points.size(); i ++) {
            LatLng point = points.get(i);

            if (i == 0) {
                minLat = point.latitude;
                maxLat = point.latitude;

                minLot = point.longitude;
                maxLot = point.longitude;
            }
            else {
                if (point.latitude < minLat) minLat = point.latitude;
                if (point.latitude > maxLat) maxLat = point.latitude;

                if (point.longitude < minLot) minLot = point.longitude;
                if (point.longitude > maxLot) maxLot = point.longitude;
            }
        }

        double latRad = (maxLat - minLat) / 2;
        double lotRad = (maxLot - minLot) / 2;
        LatLng centerPoint = new LatLng(minLat + latRad, minLot + lotRad);
        GCenter.setCenterPoint(centerPoint);

        double distance = GetDistance(minLot, minLat, maxLot, maxLat);
        GCenter.setZoom(3);

        for (int i = 0; i < SCALE.length; i ++) {
            if (distance < SCALE[i]) {
                GCenter.setZoom(22 - i);
                break;
            }
        }

        return GCenter;
    }

    public static double GetDistance( double lng, double lat, double preLng, double preLat) {
        return AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(preLat, preLng));
    }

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

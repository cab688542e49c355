/*
 * Works out where to centre a map, and how far to zoom it, so that a list of points fits. It takes
 * the points' bounding box, uses the box's midpoint as the centre and picks a zoom level from the
 * length of the box's diagonal.
 */
package com.elbevik.android4g2.map.google;

import com.amap.api.maps.AMapUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GoogleMapUtils {
	/**
	 * Ascending distance thresholds, one per zoom level: index i stands for zoom 22 - i, so the 19
	 * entries cover zooms 22 down to 4.
	 */
	public static final int[] SCALE = { 1,20,50,100,200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000
		};

	public static GoogleMapLocation getCenterPoint(List<LatLng> points) {
		GoogleMapLocation location = new GoogleMapLocation();

		// With an empty list these stay 0.0, which gives a centre of (0,0) and a zero distance,
		// and therefore zoom 22.
		double leftTopLatitude = 0.0, rightBottomLatitude = 0.0;
		double leftTopLongtitude = 0.0, rightBottomLongtitude = 0.0;

		// bounding box of all points
		for (int i = 0; i < points.size(); i++) {
			LatLng point = points.get(i);
			if (i == 0) {
				leftTopLatitude = point.latitude;
				rightBottomLatitude = point.latitude;
				leftTopLongtitude = point.longitude;
				rightBottomLongtitude = point.longitude;
			} else {
				if (point.latitude < leftTopLatitude) {
					leftTopLatitude = point.latitude;
				}
				if (point.latitude > rightBottomLatitude) {
					rightBottomLatitude = point.latitude;
				}
				if (point.longitude < leftTopLongtitude) {
					leftTopLongtitude = point.longitude;
				}
				if (point.longitude > rightBottomLongtitude) {
					rightBottomLongtitude = point.longitude;
				}
			}
		}

		double latPr = (rightBottomLatitude - leftTopLatitude) / 2;
		double lngPr = (rightBottomLongtitude - leftTopLongtitude) / 2;

		LatLng center = new LatLng(leftTopLatitude + latPr, leftTopLongtitude + lngPr);
		location.setCenterPoint(center);

		// pick the zoom level from the diagonal distance of the bounding box
		double distance = GetDistance(leftTopLongtitude, leftTopLatitude, rightBottomLongtitude, rightBottomLatitude);
		// This is the fallback when the distance is at or beyond the last threshold. Example: a
		// distance of 150 first falls below SCALE[4] = 200, giving zoom 18; a distance of exactly
		// 200 fails the strict test there and gives zoom 17.
		location.setZoom(3);
		for (int i = 0; i < SCALE.length; i++) {
			if (distance < SCALE[i]) {
				location.setZoom(22 - i);
				break;
			}
		}
		return location;
	}

	/**
	 * Takes longitude before latitude, whereas the AMap LatLng constructor takes latitude first.
	 */
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		return AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(lat1, lng1), new com.amap.api.maps.model.LatLng(lat2, lng2));
	}

	public static class GoogleMapLocation {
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

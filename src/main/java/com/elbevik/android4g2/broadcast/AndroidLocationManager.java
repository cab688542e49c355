package com.elbevik.android4g2.broadcast;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * A GPS fix from the phone's own location service, for the altitude the watch is calibrated with.
 * The listener gets every fix (or one failure when GPS can't be used) until stop().
 */
public class AndroidLocationManager {

    public interface OnLocationListener {
        void onResult(boolean isSuccess, LocationResultEntry result);
    }

    /** Where the phone is: latitude, longitude and altitude in metres. */
    public static class LocationResultEntry {
        private final double latitude;
        private final double altitute;

        LocationResultEntry(Location location) {
            latitude = location.getLatitude();
            altitute = location.getAltitude();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getAltitute() {
            return altitute;
        }
    }

    private static AndroidLocationManager mInstance;

    private final LocationManager locationManager;
    private OnLocationListener onLocationListener;
    private boolean isLocationing = false;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onLocationListener != null) {
                onLocationListener.onResult(true, new LocationResultEntry(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AndroidLocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AndroidLocationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AndroidLocationManager(context);
        }
        return mInstance;
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.onLocationListener = listener;
    }

    public boolean isLocationing() {
        return isLocationing;
    }

    public void startLocation() {
        if (isLocationing) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
            isLocationing = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or the phone has no GPS.
            e.printStackTrace();
            if (onLocationListener != null) {
                onLocationListener.onResult(false, null);
            }
        }
    }

    public void stop() {
        locationManager.removeUpdates(gpsListener);
        isLocationing = false;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location), not served by any registry: a
// location client over the platform's LocationManager; each fix is handed on as an AMapLocation
// with its place from the platform Geocoder where there is one. Error codes as AMap's:
// 12 no location permission, 13 no provider to locate with.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, 0);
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 2000, 0, platformListener, Looper.getMainLooper());
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        deliver(last, 0);
                    }
                    return;
                }
            }
            deliver(new Location(LocationManager.NETWORK_PROVIDER), 13);
        } catch (SecurityException e) {
            deliver(new Location(LocationManager.NETWORK_PROVIDER), 12);
        }
    }

    public void stopLocation() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location, int errorCode) {
        AMapLocation fix = new AMapLocation(location);
        fix.setErrorCode(errorCode);
        if (errorCode == 0 && Geocoder.isPresent()) {
            try {
                List<Address> places = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (places != null && !places.isEmpty()) {
                    fix.setCountry(places.get(0).getCountryName());
                    fix.setProvince(places.get(0).getAdminArea());
                    fix.setCity(places.get(0).getLocality());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}

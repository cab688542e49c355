package com.elbevik.android4g2.broadcast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.elbevik.android4g2.application.AppStudio;

/**
 * The app's one AMap location client (city and country for the weather, nearby groups). The last
 * good fix is kept, so a later caller can use it without locating again.
 */
public class AMapLocationManager {

    private static AMapLocationManager mInstance;

    private AMapLocationClient locationClient;
    private AMapLocationListener outerListener;
    private AMapLocation lastAMapLocation;

    private final AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == 0) {
                lastAMapLocation = location;
            }
            if (outerListener != null) {
                outerListener.onLocationChanged(location);
            }
        }
    };

    private AMapLocationManager() {
    }

    public static synchronized AMapLocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new AMapLocationManager();
        }
        return mInstance;
    }

    /** The listener that gets the fixes (and failures) from now on; one at a time. */
    public void setAMapLocationListener(AMapLocationListener listener) {
        this.outerListener = listener;
    }

    public AMapLocation getLastAMapLocation() {
        return lastAMapLocation;
    }

    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppStudio.getInstance());
            locationClient.setLocationListener(listener);
        }
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /** Releases the client; the next startLocation makes a new one. */
    public void destory() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        outerListener = null;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location), not served by any registry.
package com.amap.api.location;

/** Told each new location fix (or failure, with a non-zero error code). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

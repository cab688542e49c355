package com.elbevik.android4g2.map;

import android.app.Application;

import com.amap.api.maps.MapsInitializer;

/**
 * Initialises the AMap SDK once before the first Gaode map is made.
 */
public class MapIniter {
    private static boolean inited = false;

    public static synchronized void initMap(Application application) {
        if (inited) {
            return;
        }
        try {
            MapsInitializer.initialize(application);
            inited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

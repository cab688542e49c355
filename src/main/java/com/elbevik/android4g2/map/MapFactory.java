/*
 * Picks the map implementation from the stored map type. A value of 0 initialises the Gaode map
 * through MapIniter and returns a Gaode manager; any other value returns a Google manager, which
 * also receives the fragment manager.
 */
package com.elbevik.android4g2.map;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.map.gaode.GaodeMapManager;
import com.elbevik.android4g2.map.google.GoogleMapManager;

public class MapFactory {

    public static IMapManager getMapManager(Context context , View mapRootView, FragmentManager fm) {
        int mapType = ShareData.getMapType(context);
        if (mapType == 0) {//0.gaode 1.google
            MapIniter.initMap(AppStudio.getInstance());
            return new GaodeMapManager(context, mapRootView);
        } else {
            return new GoogleMapManager(context, mapRootView, fm);
        }
    }
}

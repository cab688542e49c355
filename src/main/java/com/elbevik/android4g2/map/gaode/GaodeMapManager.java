/*
 * Adapts the Gaode (AMap) MapView to the app's IMapManager interface. The constructor creates the
 * MapView and adds it, full size, into the parent_map layout. onCreate must run next, because it
 * forwards the saved state to the MapView and creates the GaodeMapProxy that every drawing, marker
 * and camera call delegates to. Lifecycle calls resume and pause the MapView directly, while
 * onDestroy releases the proxy.
 */
package com.elbevik.android4g2.map.gaode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.widget.MapGpsLocusView;

public class GaodeMapManager implements IMapManager {


    private MapView mapView;
    private Context context;
    private LinearLayout mapParent;
    private GaodeMapProxy gaodeMapProxy;


    /**
     * rootView must contain a LinearLayout with id parent_map; the new MapView is added to it with
     * MATCH_PARENT in both directions.
     */
    public GaodeMapManager(Context context, View rootView ) {

        this.context = context;
        mapParent = rootView.findViewById(R.id.parent_map);
        mapView = new MapView(context);
        mapParent.addView(mapView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // The proxy exists only from this point, so bind and the other delegating methods need
        // onCreate to have run first.
        gaodeMapProxy = new GaodeMapProxy(context);
    }


    @Override
    public void bind( MapGpsLocusView mapGpsLocusView, GpsLocus gps, GpsCheckin gpsCheckin, boolean showCheckin, boolean isUserData ) {
        gaodeMapProxy.bind(mapView,mapGpsLocusView,gps,gpsCheckin,showCheckin,isUserData );
    }


    @Override
    public void onResume()
    {
        if(mapView != null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        if(mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy arriving before onCreate created the proxy.
        if (gaodeMapProxy!=null)
            gaodeMapProxy.destroy();
    }

    /**
     * Requires parent_map's parent to be a RelativeLayout; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public RelativeLayout.LayoutParams getLayoutParams() {
        return  (RelativeLayout.LayoutParams)mapParent.getLayoutParams();
    }

    /**
     * Only the single-argument AMap callback forwards the bitmap; the two-argument variant does
     * nothing. A null listener is tolerated.
     */
    @Override
    public void getMapScreenShot(final OnMapShotListener listener) {
        AMap map = mapView.getMap();
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (listener!=null){
                    listener.onMapScreenShot(bitmap);
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * This and the following methods pass straight through to the proxy without null checks.
     */
    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        gaodeMapProxy.setOnCameraChangeListener(listener);
    }

    @Override
    public void showMarkerPoint(int index, String infoPre) {
        gaodeMapProxy.showMarkerPoint(index,infoPre);
    }

    @Override
    public void showMarkers() {
        gaodeMapProxy.showMarkers();
    }

    @Override
    public void removeMarkers() {
        gaodeMapProxy.removeMarkers();
    }

    @Override
    public boolean isDefaultLocationAndZoom() {
        return gaodeMapProxy.isDefaultLocationAndZoom();
    }

    @Override
    public boolean isMapLoaded() {
        return gaodeMapProxy.isMapLoaded();
    }

    @Override
    public void resetLocationAndZoom() {
        gaodeMapProxy.resetLocationAndZoom();
    }

    @Override
    public void resetLocationAndZoomAnim() {
        gaodeMapProxy.resetLocationAndZoomAnim();
    }

    @Override
    public void setCurrLocIndex(int currLocIndex) {
        gaodeMapProxy.setCurrLocIndex(currLocIndex);
    }

    /**
     * The listener is handed to the proxy, which decides when to call it.
     */
    @Override
    public void redrawGps(OnDataCalCompletedListener onDataCalCompletedListener) {
        gaodeMapProxy.redrawGps(onDataCalCompletedListener);
    }

}

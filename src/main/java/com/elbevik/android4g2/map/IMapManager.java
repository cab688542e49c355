package com.elbevik.android4g2.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.widget.MapGpsLocusView;

/**
 * One map engine showing a GPS track (Gaode, Google or Google in a WebView): what the detail
 * screens call on the manager that MapFactory picks.
 */
public interface IMapManager {

    void onCreate(Bundle savedInstanceState);

    void bind(MapGpsLocusView mapGpsLocusView, GpsLocus gps, GpsCheckin gpsCheckin, boolean showCheckin, boolean isUserData);

    void onResume();

    void onPause();

    void onDestroy();

    RelativeLayout.LayoutParams getLayoutParams();

    void getMapScreenShot(OnMapShotListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void showMarkerPoint(int index, String infoPre);

    void showMarkers();

    void removeMarkers();

    boolean isDefaultLocationAndZoom();

    boolean isMapLoaded();

    void resetLocationAndZoom();

    void resetLocationAndZoomAnim();

    void setCurrLocIndex(int currLocIndex);

    void redrawGps(OnDataCalCompletedListener onDataCalCompletedListener);

    interface OnMapShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    interface OnCameraChangeListener {
        void onCameraChangeFinish();
    }
}

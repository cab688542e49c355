// Stand-in for Google Maps (com.google.android.gms.maps; play-services-maps is not served): a plain
// map that holds its camera and draws a blank background for the app's own overlay.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

/** The view of a SupportMapFragment: a blank map that pans when dragged; loaded once it has a size. */
class PlainMapView extends FrameLayout {
    final GoogleMap map = new GoogleMap(this);
    private boolean loaded;
    private float lastX;
    private float lastY;

    PlainMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(242, 239, 233));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            loaded = true;
            notifyLoadedIfReady();
        }
    }

    void notifyLoadedIfReady() {
        if (loaded) {
            final GoogleMap.OnMapLoadedCallback callback = map.takeMapLoadedCallback();
            if (callback != null) {
                post(callback::onMapLoaded);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                CameraPosition camera = map.getCameraPosition();
                map.setCamera(new CameraPosition(map.getProjection().fromScreenLocation(
                        getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY)), camera.zoom));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

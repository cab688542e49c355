// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry: a plain map
// view that holds its camera, markers and polylines and draws them over a blank background.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Draws the lines and markers of its map by Web Mercator around the camera, shows a marker's info
 * window above it, pans when dragged and reports taps on markers. The map is "loaded" once the view
 * has a size.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(242, 239, 233);

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View infoWindow;
    private Marker infoMarker;
    private boolean loaded;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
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
            final AMap.OnMapLoadedListener listener = map.takeMapLoadedListener();
            if (listener != null) {
                post(listener::onMapLoaded);
            }
        }
    }

    void onCameraMoved() {
        invalidate();
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylines) {
            path.reset();
            boolean first = true;
            for (LatLng p : line.getPoints()) {
                Point s = projection.toScreenLocation(p);
                if (first) {
                    path.moveTo(s.x, s.y);
                    first = false;
                } else {
                    path.lineTo(s.x, s.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : new ArrayList<>(map.markers)) {
            if (marker.getPosition() == null) {
                continue;
            }
            Point s = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, s.x - icon.getWidth() / 2f, s.y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    void showInfoWindow(Marker marker, View view) {
        hideInfoWindow();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindow = view;
        infoMarker = marker;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Keeps the info window just above its marker's icon. */
    void placeInfoWindow() {
        if (infoWindow == null || infoMarker.getPosition() == null) {
            return;
        }
        final View view = infoWindow;
        Point s = map.getProjection().toScreenLocation(infoMarker.getPosition());
        Bitmap icon = infoMarker.getIcon() == null ? null : infoMarker.getIcon().getBitmap(getContext());
        int iconHeight = icon == null || icon.isRecycled() ? 0 : icon.getHeight();
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.setTranslationX(s.x - view.getMeasuredWidth() / 2f);
        view.setTranslationY(s.y - iconHeight - view.getMeasuredHeight());
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
            infoMarker = null;
        }
    }

    void hideInfoWindowOf(Marker marker) {
        if (infoMarker == marker) {
            hideInfoWindow();
        }
    }

    /** Dragging pans the map; a tap on a marker's icon goes to the marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = 8 * getResources().getDisplayMetrics().density;
                if (dragging || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                    CameraPosition camera = map.getCameraPosition();
                    LatLng target = map.getProjection().fromScreenLocation(
                            getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    map.setCamera(new CameraPosition(target, camera.zoom));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker tapped = markerAt(event.getX(), event.getY());
                    if (tapped != null && map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(tapped);
                    }
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        float reach = 16 * getResources().getDisplayMetrics().density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point s = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            float halfW = icon == null || icon.isRecycled() ? reach : icon.getWidth() / 2f;
            float height = icon == null || icon.isRecycled() ? reach : icon.getHeight();
            if (x >= s.x - halfW && x <= s.x + halfW && y >= s.y - height && y <= s.y + reach / 2) {
                return marker;
            }
        }
        return null;
    }
}

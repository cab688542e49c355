// Stand-in for Google Maps (com.google.android.gms.maps; play-services-maps is not served): a plain
// map that holds its camera and draws a blank background for the app's own overlay.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The map of a SupportMapFragment: its camera and listeners. Camera moves, animated or not, take
 * effect at once; the animation callback is told just after.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final PlainMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;

    GoogleMap(PlainMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        setCamera(update.applyTo(camera));
        if (callback != null) {
            handler.post(callback::onFinish);
        }
    }

    void setCamera(CameraPosition position) {
        boolean changed = !position.equals(camera);
        camera = position;
        view.invalidate();
        if (changed && cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Called once the map view has its size; at once (posted) if it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        view.notifyLoadedIfReady();
    }

    OnMapLoadedCallback takeMapLoadedCallback() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        return callback;
    }

    /** Draws the map view into a bitmap and hands it to the callback. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }
}

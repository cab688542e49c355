// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry: a plain map
// view that holds its camera, markers and polylines and draws them over a blank background.
package com.amap.api.maps.model;

/** A marker on the map; the map it is on is told of each change. */
public class Marker {
    /** The map side of a marker: redraws it, moves it to the top, shows its window, removes it. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void bringToTop(Marker marker);

        void showInfoWindow(Marker marker);

        void removeMarker(Marker marker);
    }

    private static int nextId;

    private final String id = "Marker" + (++nextId);
    private final Host host;
    private LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private String snippet;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setToTop() {
        host.bringToTop(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.removeMarker(this);
    }

    /** Takes the marker off the map and lets it go. */
    public void destroy() {
        remove();
    }
}

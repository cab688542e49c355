/*
 * Draws a recorded GPS track on an AMap MapView in one of two modes, chosen by
 * openGpsLocusGradient, which starts true and is not reassigned in this class. In one mode the SDK
 * draws a polyline and markers. In the other, track and check-in coordinates are projected to
 * screen pixels and handed to a MapGpsLocusView overlay. bind must be called first: when the map
 * loads, a worker thread parses the track into pts, computes the default center and zoom, builds
 * markerList, and then draws natively or calls refreshData, whose projection pass sets
 * isMapLoaded. Camera callbacks keep the overlay in step: onCameraChange clears it, and onFinish
 * either re-projects after a zoom change or only shifts it after a pan. pts, markerList, mod,
 * lastZoom and isMapLoaded are written on worker threads and read by the public methods.
 */
package com.elbevik.android4g2.map.gaode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.MapGpsLocusTextHolder;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.MapGpsLocusView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GaodeMapProxy implements AMap.CancelableCallback, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {

    /**
     * One icon per check-in point, labelled 1 to n, built by createCheckinBtn; showMarkers picks
     * icon i for markerList entry i.
     */
    private List<BitmapDescriptor> bdCheckin;
    private BitmapDescriptor bdEnd;
    private BitmapDescriptor bdStart;
    private BitmapDescriptor locBmp;

    /**
     * Person marker used only in native mode; drawLocMarker creates, moves or removes it, and it
     * is null whenever no valid index is shown.
     */
    private Marker currLocMarker;
    private Marker markStart;
    private Marker markEnd;
    /**
     * Native markers in the order showMarkers added them; showMarkerPoint and the click listener
     * map positions in this list to check-in views.
     */
    private List<Marker> checkinMarkers = new ArrayList<>();
    /**
     * Replaced by gpsCheckin.getPoints() in calMarkerCoord; showCheckinPoint and getCheckinPoint
     * both index into it.
     */
    private List<GpsCheckin.GpsCheckinPoint> gpsCheckinPoints = new ArrayList<>();

    /**
     * Caches overlay text lines per check-in, keyed by the checkinTime string, so two points with
     * the same time share one entry.
     */
    private Map<String, List<MapGpsLocusTextHolder>> holderMap = new HashMap<String, List<MapGpsLocusTextHolder>>();
    /**
     * Info-window views for check-in markers keyed by marker id; filled by buildCheckinMarkerView
     * and read by getInfoWindow/getInfoContents.
     */
    private HashMap<String, View> checkinMap = new HashMap<String, View>();

    private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
    private SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Set in bind from whether the altitude detail string is non-empty; decides whether altitude
     * lines are shown in pop-ups and overlay text.
     */
    private boolean hasAltitude = false;
    /**
     * Converted, filtered track points; replaced on the load thread and indexed by drawing, marker
     * placement and setCurrLocIndex.
     */
    private List<LatLng> pts = new ArrayList<>();

    private AMap mGaodeMap;
    /**
     * true routes drawing through mapGpsLocusView, false through native polylines and markers.
     */
    private boolean openGpsLocusGradient = true;
    /**
     * Becomes true only at the end of a refreshData pass; until then setCurrLocIndex is ignored
     * and onFinish does not redraw.
     */
    private boolean isMapLoaded = false;
    /**
     * -1 means no current position; otherwise it counts in steps of 6 track points, so index 4
     * refers to pts.get(24).
     */
    private int currLocIndex = -1;
    /**
     * Zoom used for the last projection; onFinish compares the new zoom with it to choose between
     * re-projecting and translating.
     */
    private float lastZoom;
    /**
     * Default center and zoom from GaodeMapUtils.getCenterPoint(pts), used for the reset and
     * first-load camera moves.
     */
    private LatLng defaultMapCenter;
    private float defaultZoom;
    private GaodeMapUtils.GaodeMapLocation mapCenterLocation;
    private Handler handler;
    private MapView mapView;
    private Context context;
    private MapGpsLocusView mapGpsLocusView;
    /**
     * Converted positions of check-ins that have a usable locus; markerCheckinIndexes is parallel
     * and holds each one's index in gpsCheckinPoints.
     */
    private List<LatLng> markerList = new ArrayList<>();
    private List<Integer> markerCheckinIndexes = new ArrayList<>();
    private View startMarkView;
    private View endMarkView;
    /**
     * Width passed to the native polyline.
     */
    private float lineWidth = 10;
    private GpsLocus gpsLocus;
    private GpsCheckin gpsCheckin;
    /**
     * Sampling stride chosen in refreshData: 1 below 360 points, otherwise 2 or 3. setCurrLocIndex
     * reads it.
     */
    private int mod = 2;
    /**
     * Last camera seen by onCameraChange, used to ignore repeated identical positions.
     */
    private CameraPosition lastCamera;

    //文字
    private List<MapGpsLocusTextHolder> startTextlist;
    private List<MapGpsLocusTextHolder> endTextlist;
    /**
     * External listener told when a camera animation ends or is cancelled; if set before the map
     * loads, this class also registers itself for camera changes.
     */
    private IMapManager.OnCameraChangeListener mOnCameraChangeListener;
    /**
     * Cache for both track parsers; once built, later calls return it unchanged whatever arguments
     * they get.
     */
    private List<LatLng> baiduLatLngs;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the drawing and completion
     * callbacks posted from worker threads run on that thread.
     */
    public GaodeMapProxy(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /**
     * Renders a styled Button per check-in into a bitmap with BitmapDescriptorFactory.fromView;
     * labels are 1-based, so point 0 shows "1".
     */
    private void createCheckinBtn() {
        bdCheckin = new ArrayList<>();
        for (int i = 0; i < gpsCheckinPoints.size(); i++) {
            Button btnCheckin = new Button(context);
            btnCheckin.setBackgroundResource(R.drawable.records_center_blue_sign);
            btnCheckin.setTextColor(Color.WHITE);
            btnCheckin.setText(i + 1 + "");
            btnCheckin.setGravity(Gravity.CENTER);
            btnCheckin.setWidth(50);
            btnCheckin.setHeight(62);
            btnCheckin.setPadding(0, 0, 0, 5);
            BitmapDescriptor bdCheck = BitmapDescriptorFactory.fromView(btnCheckin);
            bdCheckin.add(bdCheck);
        }
    }

    // 开始点
    public void showStartPoint() {
        // The info view is rebuilt before showInfoWindow because the adapter returns whatever
        // startMarkView holds at that moment.
        if (markStart != null) {
            LatLng position = markStart.getPosition();
            buildStartMarkView();
            markStart.showInfoWindow();

            setMapCenter(position);
        }
    }

    /**
     * Reads characters 2–3, 4–5, 6–7 and 8–9 of the start time as month, day, hour and minute,
     * joined as "MM-DD HH:mm" after the start label; a string shorter than 10 characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getStartText() {
        String startTime = gpsLocus.getGpsLocusStartTime();
        String month = startTime.substring(2, 4);

        String day = startTime.substring(4, 6);

        String hour = startTime.substring(6, 8);

        String minute = startTime.substring(8, 10);
        return ResourceUtil.getString(context, R.string.start_point) + " " + month + "-" + day + " " + hour + ":" + minute;
    }

    /**
     * Built once and cached, so later changes to gpsLocus are not reflected; the altitude line
     * uses the first altitude and appears only when that list is non-empty.
     */
    private List<MapGpsLocusTextHolder> getStartTextList() {
        if (startTextlist == null) {
            startTextlist = new ArrayList<>();

            MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
            String text = getStartText();

            holder.setText(text);
            holder.setTypeFace(Typeface.DEFAULT_BOLD);
            holder.setTextSize(DeviceUtils.dip2px(context, 15));
            holder.setColor(Color.RED);
            startTextlist.add(holder);
            List<Integer> altList = gpsLocus.getAltitudes();
            if (altList != null && altList.size() > 0) {
                int altInt = altList.get(0);
                String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m"; // 海拔
                MapGpsLocusTextHolder altholder = new MapGpsLocusTextHolder();
                altholder.setText(altStr);
                altholder.setTextSize(DeviceUtils.dip2px(context, 13));
                altholder.setColor(Color.BLUE);
                startTextlist.add(altholder);
            }
        }
        return startTextlist;
    }

    /**
     * Inflates the start pop-up and sets the marker title and snippet to match; when hasAltitude
     * is true but the altitude list is empty, it shows 0 m.
     */
    private void buildStartMarkView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_map_endpoint, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView tvTitle = (TextView) view.findViewById(R.id.pop_map_endpoint_tv_title);
        TextView tvAltitude = (TextView) view.findViewById(R.id.pop_map_endpoint_altitude);

        String startTime = getStartText();

        tvTitle.setText(startTime);
        markStart.setTitle(startTime);

        if (!hasAltitude) {
            tvAltitude.setVisibility(View.GONE);
            markStart.setSnippet("snippet");
        } else {
            tvAltitude.setVisibility(View.VISIBLE);
            List<Integer> altList = gpsLocus.getAltitudes();
            int altInt = 0;
            if (altList != null && altList.size() > 0) {
                altInt = altList.get(0);
            }
            String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m"; // 海拔
            tvAltitude.setText(altStr); // 海拔
            markStart.setSnippet(altStr);
        }
        markStart.setToTop();

        startMarkView = view;
    }

    // 结束点
    public void showEndPoint(String time) {
        if (markEnd != null) {
            LatLng position = markEnd.getPosition();
            buildEndMarkView(time);

            markEnd.setToTop();
            markEnd.showInfoWindow();

            setMapCenter(position);
        }
    }

    /**
     * An empty or null time gives "MM/DD HH:mm" from the end time, while a non-empty time gives
     * "MM-DD " followed by that time as passed; both forms need the end time to be at least 10
     * characters.
     */
    private String getEndText(String time) {
        String endTime = gpsLocus.getGpsLocusEndTime();
        String month = endTime.substring(2, 4);

        String day = endTime.substring(4, 6);

        String hour = endTime.substring(6, 8);

        String minute = endTime.substring(8, 10);
        if (TextUtils.isEmpty(time))
            return ResourceUtil.getString(context, R.string.end_point) + " " + month + "/" + day + " " + hour + ":" + minute;
        else
            return ResourceUtil.getString(context, R.string.end_point) + " " + month + "-" + day + " " + time;
    }

    /**
     * Cached on the first call, so the time passed in later calls is ignored.
     */
    private List<MapGpsLocusTextHolder> getEndTextList(String time) {
        if (endTextlist == null) {
            endTextlist = new ArrayList<>();
            MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
            String text = getEndText(time);
            holder.setText(text);
            holder.setTypeFace(Typeface.DEFAULT_BOLD);
            holder.setTextSize(DeviceUtils.dip2px(context, 15));
            holder.setColor(Color.RED);
            endTextlist.add(holder);
            List<Integer> altList = gpsLocus.getAltitudes();
            if (altList != null && altList.size() > 0) {
                int altInt = altList.get(altList.size() - 1);
                String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m"; // 海拔
                MapGpsLocusTextHolder altholder = new MapGpsLocusTextHolder();
                altholder.setText(altStr);
                altholder.setTextSize(DeviceUtils.dip2px(context, 13));
                altholder.setColor(Color.BLUE);
                endTextlist.add(altholder);
            }
        }
        return endTextlist;
    }

    /**
     * Same as buildStartMarkView but for the end marker, using the last altitude in the list.
     */
    private void buildEndMarkView(String time) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_map_endpoint, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView tvTitle = (TextView) view.findViewById(R.id.pop_map_endpoint_tv_title);
        TextView tvAltitude = (TextView) view.findViewById(R.id.pop_map_endpoint_altitude);

        String text = getEndText(time);

        tvTitle.setText(text);
        markEnd.setTitle(text);

        if (!hasAltitude) {
            tvAltitude.setVisibility(View.GONE);
            markEnd.setSnippet("snippet");
        } else {
            tvAltitude.setVisibility(View.VISIBLE);
            List<Integer> altList = gpsLocus.getAltitudes();
            int altInt = 0;
            if (altList != null && altList.size() > 0) {
                altInt = altList.get(altList.size() - 1);
            }
            String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m"; // 海拔
            tvAltitude.setText(altStr);
            markEnd.setSnippet(altStr);

        }

        endMarkView = view;
    }

    /**
     * Index scheme: 0 is the start, n+1 is the end, and 1..n are check-ins, where n is
     * markerList.size() in gradient mode and checkinMarkers.size() otherwise. With 3 gradient
     * markers, index 2 pans to markerList.get(1) and draws the pop-up for gpsCheckinPoints index
     * markerCheckinIndexes.get(1).
     */
    public void showMarkerPoint(int index, String time) {
        if (openGpsLocusGradient) {
            if (index == 0) {
                animToLatLng(pts.get(0));
                mapGpsLocusView.drawStartPoint(getStartTextList());
            } else if (index == markerList.size() + 1) {
                animToLatLng(pts.get(pts.size() - 1));
                mapGpsLocusView.drawEndPoint(getEndTextList(time));
            } else if ((index - 1 >= 0) && (index - 1 < markerList.size())) {
                animToLatLng(markerList.get(index - 1));
                mapGpsLocusView.drawPop(index - 1, getCheckinPoint(markerCheckinIndexes.get(index - 1)));
            }
        } else {
            // In native mode, any index other than 0 and n+1 is passed to showCheckinPoint as
            // index-1 without a range check.
            if (index == 0) {
                showStartPoint();
            } else if (index == checkinMarkers.size() + 1) {
                showEndPoint(time);
            } else {
                int position = index - 1;
                showCheckinPoint(position);
            }
        }
    }

    /**
     * The index refers to gpsCheckinPoints, not markerList. It builds the title, time, distance,
     * optional altitude and speed lines and caches them by checkinTime; distance must parse as a
     * double or NumberFormatException is thrown.
     */
    public List<MapGpsLocusTextHolder> getCheckinPoint(int index) {
        GpsCheckin.GpsCheckinPoint checkinPoint = gpsCheckinPoints.get(index);
        List<MapGpsLocusTextHolder> holderList = holderMap.get(checkinPoint.checkinTime);

        if (holderList == null) {
            holderList = new ArrayList<>();
            MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
            String text = checkinPoint.checkinTime;
            holder.setText(text);
            holder.setTypeFace(Typeface.DEFAULT_BOLD);
            holder.setTextSize(DeviceUtils.dip2px(context, 15));
            holder.setColor(Color.RED);

            holderList.add(holder);

            MapGpsLocusTextHolder timeHolder = createTextHolder(ResourceUtil.getString(context, R.string.use_time) + DateUtils.secondsToHHMMSS(checkinPoint.seconds));

            holderList.add(timeHolder);

            MapGpsLocusTextHolder disHolder = createTextHolder(ResourceUtil.getString(context, R.string.dis) + Double.parseDouble(checkinPoint.distance) + "km");
            holderList.add(disHolder);

            if (hasAltitude) {
                MapGpsLocusTextHolder altHolder = createTextHolder(ResourceUtil.getString(context, R.string.alt_height) + checkinPoint.altitude + "m");
                holderList.add(altHolder);
            }

            MapGpsLocusTextHolder speedHolder = createTextHolder(ResourceUtil.getString(context, R.string.speed) + DataUtils.getFormatDouble(checkinPoint.speed) + "km/h");
            holderList.add(speedHolder);

            holderMap.put(checkinPoint.checkinTime, holderList);
        }

        return holderList;
    }

    /**
     * Secondary overlay line: 13 dp, black, default typeface, unlike the 15 dp bold red title
     * lines.
     */
    private MapGpsLocusTextHolder createTextHolder(String text) {
        MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
        holder.setText(text);
        holder.setTextSize(DeviceUtils.dip2px(context, 13));
        holder.setColor(Color.BLACK);
        return holder;
    }

    /**
     * The same index selects both the marker and its check-in data, so checkinMarkers and
     * gpsCheckinPoints are assumed to line up; the view is stored under the marker id before
     * showInfoWindow asks the adapter for it.
     */
    public void showCheckinPoint(final int index) {
        Marker marker = checkinMarkers.get(index);
        GpsCheckin.GpsCheckinPoint checkinPoint = gpsCheckinPoints.get(index);

        LatLng position = marker.getPosition();
        buildCheckinMarkerView(marker.getId(), checkinPoint);
        marker.setTitle(checkinPoint.checkinTime);
        marker.setSnippet("snippet");
        marker.setToTop();
        marker.showInfoWindow();

        setMapCenter(position);
    }

    /**
     * Fills the pop_checkin layout with the same fields getCheckinPoint produces for the overlay,
     * hiding the altitude row when hasAltitude is false.
     */
    private void buildCheckinMarkerView(String id, GpsCheckin.GpsCheckinPoint checkinPoint) {
        View checkinPop = LayoutInflater.from(context).inflate(R.layout.pop_checkin, null);
        checkinPop.setBackgroundColor(Color.TRANSPARENT);
        TextView tvTitle = (TextView) checkinPop.findViewById(R.id.pop_map_checkin_tv_title);
        TextView tvSeconds = (TextView) checkinPop.findViewById(R.id.pop_map_checkin_tv_seconds);
        TextView tvDistance = (TextView) checkinPop.findViewById(R.id.pop_map_checkin_tv_distance);
        TextView tvAltitude = (TextView) checkinPop.findViewById(R.id.pop_map_checkin_tv_altitude);
        TextView tvSpeed = (TextView) checkinPop.findViewById(R.id.pop_map_checkin_tv_speed);

        tvTitle.setText(checkinPoint.checkinTime);
        tvSeconds.setText(ResourceUtil.getString(context, R.string.use_time) + DateUtils.secondsToHHMMSS(checkinPoint.seconds));
        tvDistance.setText(ResourceUtil.getString(context, R.string.dis) + Double.parseDouble(checkinPoint.distance) + "km");

        if (hasAltitude) {
            tvAltitude.setVisibility(View.VISIBLE);
            tvAltitude.setText(ResourceUtil.getString(context, R.string.alt_height) + checkinPoint.altitude + "m");
        } else {
            tvAltitude.setVisibility(View.GONE);
        }

        tvSpeed.setText(ResourceUtil.getString(context, R.string.speed) + DataUtils.getFormatDouble(checkinPoint.speed) + "km/h");
        checkinMap.put(id, checkinPop);
    }

    public boolean openGpsLocusGradient() {
        return openGpsLocusGradient;
    }

    /**
     * Entry point: gps must be non-null because it is dereferenced at once. The rest of the setup
     * (parsing, centering, drawing) waits for the map's onMapLoaded callback.
     */
    public void bind(final MapView mapView, MapGpsLocusView mapGpsLocusView, final GpsLocus gps, final GpsCheckin gpsCheckin, final boolean showCheckin, final boolean isUserData) {
        this.mapView = mapView;
        this.gpsLocus = gps;
        this.gpsCheckin = gpsCheckin;

        this.mapGpsLocusView = mapGpsLocusView;

        hasAltitude = gpsLocus.getAltitudeDetail() != null && !gpsLocus.getAltitudeDetail().isEmpty();
        mGaodeMap = mapView.getMap();

        mGaodeMap.getUiSettings().setRotateGesturesEnabled(false);
        mGaodeMap.getUiSettings().setCompassEnabled(false);
        mGaodeMap.getUiSettings().setZoomControlsEnabled(false);

        // Forward touches on the overlay to the map underneath
        this.mapGpsLocusView.setOnTouchEventListener(new MapGpsLocusView.OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
                if (mapView != null) mapView.dispatchTouchEvent(ev);
            }
        });

        mGaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // Clicks are routed by identity: start, end, or otherwise the marker's position in
        // checkinMarkers; returning true marks the click as handled.
        mGaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markStart == marker) {
                    showStartPoint();

                } else if (marker == markEnd) {
                    showEndPoint(null);
                } else {
                    showCheckinPoint(checkinMarkers.indexOf(marker));
                }
                return true;
            }
        });

        // Makes getInfoWindow/getInfoContents supply the prebuilt views stored by the build*
        // methods.
        mGaodeMap.setInfoWindowAdapter(this);

        mGaodeMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Parsing runs off the main thread; native drawing is posted back through handler,
                // and gradient drawing goes through refreshData.
                new Thread() {
                    @Override
                    public void run() {
                        boolean isMapValid = true;
                        if (isUserData) {
                            // isUserData selects the parser; both fill and return the shared
                            // baiduLatLngs cache.
                            pts = getBaiduLatLngs(gps.getLocusDetail());
                        } else {
                            pts = getBaiduLatLngsFromShare(gps.getLocusDetail(), gpsCheckin);
                        }

                        // With fewer than two points nothing else happens: no center is computed,
                        // nothing is drawn, and isMapLoaded stays false.
                        if (pts.size() < 2)
                            isMapValid = false;
                        if (isMapValid) {
                            if (gpsLocus != null) {
                                mapCenterLocation = GaodeMapUtils.getCenterPoint(pts);
                                defaultMapCenter = mapCenterLocation.getCenterPoint();
                                defaultZoom = mapCenterLocation.getZoom();
                                // Sets lastZoom to the default zoom and starts a 200 ms animation
                                // to the default center.
                                firstLocationAndZoom();
                            }

                            // Must run before any drawing, because showMarkers and refreshData
                            // both read markerList.
                            calMarkerCoord();

                            // Registered only if a listener was already set, so
                            // setOnCameraChangeListener must come before the map loads for
                            // onCameraChange clearing to work.
                            if (mOnCameraChangeListener != null)
                                mGaodeMap.setOnCameraChangeListener(GaodeMapProxy.this);

                            // Removes any overlays added to the map before the new drawing.
                            mGaodeMap.clear();

                            if (!openGpsLocusGradient) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Order matters: drawCheckinPoint creates markStart and
                                        // markEnd, which the info-window adapter needs, and it
                                        // fills bdCheckin, which showMarkers needs.
                                        drawGpsLine();
                                        drawCheckinPoint();
                                        drawLocMarker();

                                    }
                                });
                            } else {
                                // The 100 ms post plus the 300 ms sleep in refreshData delay the
                                // first projection past the 200 ms animation started by
                                // firstLocationAndZoom.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshData(300);
                                    }
                                }, 100);
                            }
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Parses comma-separated "lat lon" pairs and skips "*" entries and unparsable ones. Each
     * step's speed is distance × 3.6 / 10, which treats points as 10 s apart; a step of 50 gives
     * 18. From the third entry on, points that DataUtils.speedInValid rejects are dropped, but the
     * final entry is always kept. A single surviving point is duplicated so later code always has
     * two.
     */
    public List<LatLng> getBaiduLatLngs(String locusDetail) {
        if (baiduLatLngs == null) {
            baiduLatLngs = new ArrayList<>();
            if (TextUtils.isEmpty(locusDetail))
                return baiduLatLngs;
            String[] locuses = locusDetail.split(",");
            LatLng preLatLng = null;
            double avgSpeed = gpsLocus.getAvgSpeed();
            Map<String, double[]> speedMap = new HashMap<>();

            double speed = 0;
            double preSpeed = 0;
            for (int i = 0; i < locuses.length; i++) {
                String locus = locuses[i];
                try {
                    if (locus.equals("*")) {
                        continue;
                    }
                    String[] values = locus.split(" ");
                    LatLng thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                    boolean isAdd = true;
                    speed = 0;
                    if (i > 0) {
                        // preLatLng is still null here only if the first entry was "*" or failed,
                        // which makes the distance 0.
                        if (preLatLng == null)
                            preLatLng = thisLatLng;
                        double distance = GaodeMapUtils.GetDistance(thisLatLng.longitude, thisLatLng.latitude, preLatLng.longitude, preLatLng.latitude);
                        speed = (distance * 3.6 / 10);
                        if (i > 1 && DataUtils.speedInValid(speed, preSpeed, avgSpeed)) {
                            isAdd = false;
                        }
                    }
                    // The previous position advances even when the point is dropped, but preSpeed
                    // changes only for kept points.
                    preLatLng = thisLatLng;
                    if (isAdd || (i == locuses.length - 1)) {
                        baiduLatLngs.add(LatLngConverter.convert(thisLatLng));
                        preSpeed = speed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (baiduLatLngs.size() == 1) {
                baiduLatLngs.add(baiduLatLngs.get(0));
            }
        }
        return baiduLatLngs;
    }

    /**
     * Parses and filters the track exactly as getBaiduLatLngs does, filling the same cache.
     */
    public List<LatLng> getBaiduLatLngsFromShare(String locusDetail, GpsCheckin checkin) {
        if (baiduLatLngs == null) {
            baiduLatLngs = new ArrayList<>();
            if (TextUtils.isEmpty(locusDetail))
                return baiduLatLngs;

            double avgSpeed = gpsLocus.getAvgSpeed();
            String[] locuses = locusDetail.split(",");
            LatLng preLatLng = null;
            double speed = 0;
            double preSpeed = 0;

            Map<String, LatLng> checkPoints = new HashMap<String, LatLng>();
            if (checkin != null && checkin.isAvaid() && !TextUtils.isEmpty(checkin.getpCheckins())) {
                String[] times = checkin.getpCheckins().split(",");
                if (times.length > 0) {
                    String[] checkinLocuses = checkin.getpCheckins().split(",");
                    String[] checkinSeconds = checkin.getpSeconds().split(",");
                    int seconds = 0;
                    for (int i = 0; i < checkinLocuses.length; i++) {
                        try {
                            seconds += Integer.parseInt(checkinSeconds[i]);
                            String[] checkinLocus = checkinLocuses[i].split(" ");
                            checkPoints.put((seconds / 10) + "", new LatLng(Double.parseDouble(checkinLocus[0]), Double.parseDouble(checkinLocus[1])));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            for (int i = 0; i < locuses.length; i++) {
                String locus = locuses[i];
                try {
                    if (locus.equals("*")) {
                        continue;
                    }
                    String[] values = locus.split(" ");
                    LatLng thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                    speed = 0;
                    boolean isAdd = true;
                    if (i > 0) {
                        if (preLatLng == null)
                            preLatLng = thisLatLng;
                        double distance = GaodeMapUtils.GetDistance(thisLatLng.longitude, thisLatLng.latitude, preLatLng.longitude, preLatLng.latitude);
                        speed = (distance * 3.6 / 10);
                        if (i > 1 && DataUtils.speedInValid(speed, preSpeed, avgSpeed)) {
                            isAdd = false;
                        }
                    }
                    preLatLng = thisLatLng;
                    if (isAdd || (i == locuses.length - 1)) {
                        baiduLatLngs.add(LatLngConverter.convert(thisLatLng));
                        preSpeed = speed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (baiduLatLngs.size() == 1) {
                baiduLatLngs.add(baiduLatLngs.get(0));
            }
        }
        return baiduLatLngs;
    }

    public boolean isMapLoaded() {
        return isMapLoaded;
    }

    /**
     * In gradient mode the overlay holds every mod-th point, so the index becomes index*6/mod. For
     * example, index 10 with mod 3 gives track point 60 and overlay point 20. Out-of-range indexes
     * leave the overlay as is, while in native mode drawLocMarker removes the marker.
     */
    public void setCurrLocIndex(int index) {
        if (isMapLoaded) {
            this.currLocIndex = index;
            if (openGpsLocusGradient) {
                if (currLocIndex != -1 && currLocIndex * 6 < pts.size()) {
                    mapGpsLocusView.setCurrRedPoint(mod == 1 ? (currLocIndex * 6) : (currLocIndex * 6 / mod));
                }
            } else {
                drawLocMarker();
            }
        }
    }

    /**
     * Creates the marker lazily from the ic_person bitmap, moves it on later calls, and keeps it
     * above other markers.
     */
    private void drawLocMarker() {
        if (currLocIndex != -1 && currLocIndex * 6 < pts.size()) {
            if (locBmp == null) {
                locBmp = BitmapDescriptorFactory.fromResource(R.drawable.ic_person);
            }
            if (currLocMarker == null && currLocIndex != -1) {
                MarkerOptions ooLocIcon = new MarkerOptions().position(pts.get(currLocIndex * 6)).icon(locBmp);
                currLocMarker = mGaodeMap.addMarker(ooLocIcon);
                currLocMarker.setToTop();
            } else if (currLocIndex != -1) {
                currLocMarker.setPosition(pts.get(currLocIndex * 6));
                currLocMarker.setToTop();
            }
        } else {
            if (currLocMarker != null) {
                currLocMarker.remove();
                currLocMarker = null;
            }
        }
    }

    /**
     * Renders the start icon the same way as the check-in buttons, but with a green background and
     * the start label.
     */
    private void initStartView() {
        Button btnStart = new Button(context);
        btnStart.setBackgroundResource(R.drawable.records_center_green_sign);
        btnStart.setTextColor(Color.WHITE);
        btnStart.setText(R.string.start);
        btnStart.setGravity(Gravity.CENTER);
        btnStart.setWidth(50);
        btnStart.setHeight(62);
        btnStart.setPadding(0, 0, 0, 5);
        bdStart = BitmapDescriptorFactory.fromView(btnStart);
    }

    /**
     * Renders the end icon with a red background and the end label.
     */
    private void initEndView() {
        Button btnEnd = new Button(context);
        btnEnd.setBackgroundResource(R.drawable.records_center_red_sign);
        btnEnd.setTextColor(Color.WHITE);
        btnEnd.setText(R.string.end);
        btnEnd.setGravity(Gravity.CENTER);
        btnEnd.setWidth(50);
        btnEnd.setHeight(62);
        btnEnd.setPadding(0, 0, 0, 5);
        bdEnd = BitmapDescriptorFactory.fromView(btnEnd);
    }

    /**
     * Needs a non-empty pts; it places start and end markers at the first and last points and
     * builds the check-in icons.
     */
    private void drawCheckinPoint() {
        if (bdStart == null)
            initStartView();
        if (bdEnd == null)
            initEndView();
        MarkerOptions ooStartIcon = new MarkerOptions().position(pts.get(0)).title(ResourceUtil.getString(context, R.string.start)).icon(bdStart);
        markStart = mGaodeMap.addMarker(ooStartIcon);

        MarkerOptions ooEndIcon = new MarkerOptions().position(pts.get(pts.size() - 1)).title(ResourceUtil.getString(context, R.string.end)).icon(bdEnd);
        markEnd = mGaodeMap.addMarker(ooEndIcon);
        createCheckinBtn();
    }

    /**
     * Skips check-ins whose locus is empty, "*" or unparsable, so markerList can be shorter than
     * gpsCheckinPoints. For example, [A("*"), B, C] gives markerList [B', C'] and
     * markerCheckinIndexes [1, 2].
     */
    private void calMarkerCoord() {
        if (gpsCheckin != null) {
            gpsCheckinPoints = gpsCheckin.getPoints();
            if (gpsCheckinPoints != null && gpsCheckinPoints.size() > 0) {
                markerList.clear();
                markerCheckinIndexes.clear();
                for (GpsCheckin.GpsCheckinPoint point : gpsCheckinPoints) {
                    if (!TextUtils.isEmpty(point.locus) && !"*".equals(point.locus)) {
                        try {
                            String[] locusValues = point.locus.split(" ");
                            markerList.add(LatLngConverter.convert(Double.parseDouble(locusValues[0]), Double.parseDouble(locusValues[1])));
                            markerCheckinIndexes.add(gpsCheckinPoints.indexOf(point));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


    }

    /**
     * Gradient mode only toggles the overlay flag; native mode adds one marker per markerList
     * entry and needs bdCheckin from drawCheckinPoint first.
     */
    public void showMarkers() {
        if (openGpsLocusGradient) {
            mapGpsLocusView.setDrawCheckinPoint(true);
        } else {
            if (markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    MarkerOptions ooCheckin = new MarkerOptions().position(markerList.get(i)).icon(bdCheckin.get(i));
                    Marker marker = mGaodeMap.addMarker(ooCheckin);
                    checkinMarkers.add(marker);
                }
            }
        }
    }

    /**
     * Native markers are removed and destroyed, and their cached info views are dropped along with
     * them.
     */
    public void removeMarkers() {
        if (openGpsLocusGradient) {
            mapGpsLocusView.setDrawCheckinPoint(false);
        } else {
            if (checkinMarkers.size() != 0) {
                for (int i = 0; i < checkinMarkers.size(); i++) {
                    checkinMarkers.get(i).remove();
                    checkinMarkers.get(i).destroy();
                }
                checkinMarkers.clear();
                checkinMap.clear();
            }
        }
    }

    private void drawGpsLine() {
        // Draws all pts as one red geodesic line of lineWidth.
        mGaodeMap.addPolyline(new PolylineOptions().addAll(pts).color(Color.RED).geodesic(true).width(lineWidth));
    }

    /**
     * Resets lastZoom to the default so the first comparison in onFinish starts from the zoom
     * being animated to.
     */
    public void firstLocationAndZoom() {
        lastZoom = defaultZoom;
        animToCenter(200);
    }

    public void clearMapGpsLocusView() {
        mapGpsLocusView.clearDraw();
    }

    /**
     * The layout listener removes itself after its first call, so each redrawGps causes one
     * refresh: onStart runs before it and onCompleted is posted after. In native mode onCompleted
     * is called at once.
     */
    public void redrawGps(final OnDataCalCompletedListener listener) {
        if (openGpsLocusGradient) {
            mapGpsLocusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (listener != null)
                        listener.onStart();
                    refreshData(50, listener);
                    mapGpsLocusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            clearMapGpsLocusView();
        } else {
            if (listener != null)
                listener.onCompleted();
        }

    }

    private void refreshData(final long sleep) {
        refreshData(sleep, null);
    }

    /**
     * Waits sleep ms, then projects with the current projection. With fewer than 360 points, all
     * points and speeds are used and mod is 1. Otherwise mod is size/360 clamped to 2..3; for
     * example, 800 points give mod 2 and 1500 give mod 3. Every mod-th point is kept, plus the
     * last if it was not already included, so 800 points give 401.
     */
    private void refreshData(final long sleep, final OnDataCalCompletedListener listener) {
        new Thread() {
            @Override
            public void run() {
                if (sleep > 0)
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                long startTime = System.currentTimeMillis();
                Projection projection = mGaodeMap.getProjection();
                List<Point> points = new ArrayList<Point>();
                List<Double> speeds = new ArrayList<Double>();
                List<Double> speedList = gpsLocus.getSpeedDoubleList();
                if (pts.size() < 360) {
                    mod = 1;
                    if (pts.size() > 0) {
                        for (int i = 0; i < pts.size(); i++) {
                            LatLng latLng = pts.get(i);
                            Point point = projection.toScreenLocation(latLng);
                            points.add(point);
                        }
                        if (speedList != null && speedList.size() > 0) {
                            for (int i = 0; i < speedList.size(); i++) {

                                double speed = speedList.get(i);
                                speeds.add(speed);
                            }
                        }
                    }
                } else {
                    // Sample every mod-th point to limit the number of drawn points
                    mod = Math.min(3, Math.max(2, pts.size() / 360));
                    if (pts.size() > 0) {

                        for (int i = 0; i < pts.size(); i += mod) {
                            LatLng latLng = pts.get(i);
                            Point point = projection.toScreenLocation(latLng);
                            points.add(point);
                        }
                        if ((pts.size() - 1) % mod != 0) {
                            LatLng latLng = pts.get(pts.size() - 1);
                            Point point = projection.toScreenLocation(latLng);
                            points.add(point);
                        }
                    }

                    List<Double> areaSpeed = new ArrayList<>();
                    areaSpeed.clear();
                    if (speedList != null && speedList.size() > 0) {
                        double countSpeed;
                        for (int i = 0; i < speedList.size(); i++) {
                            // At each group boundary the previous group of mod speeds collapses to
                            // its maximum if it rose (first < last) or its minimum otherwise;
                            // index 0 emits its raw speed. For speeds [5,7,6,4] with mod 2 this
                            // emits 5, then 7, and the unaligned tail adds the raw last value 4,
                            // giving [5,7,4].
                            if (i % mod == 0) {
                                countSpeed = 0;
                                if (i > 0) {
                                    if (areaSpeed.size() > 0) {
                                        boolean isUp = areaSpeed.get(0) < areaSpeed.get(areaSpeed.size() - 1);
                                        if (isUp) {
                                            for (double rawSpeed : areaSpeed) {
                                                countSpeed = Math.max(rawSpeed, countSpeed);
                                            }
                                        } else {
                                            for (int j = 0; j < areaSpeed.size(); j++) {
                                                double rawSpeed = areaSpeed.get(j);
                                                if (j == 0)
                                                    countSpeed = rawSpeed;
                                                else
                                                    countSpeed = Math.min(rawSpeed, countSpeed);
                                            }
                                        }
                                    }
                                } else {
                                    countSpeed = speedList.get(i);
                                }
                                speeds.add(countSpeed);
                                areaSpeed.clear();
                            }
                            areaSpeed.add(speedList.get(i));
                        }
                        if ((speedList.size() - 1) % mod != 0) {
                            speeds.add(speedList.get(speedList.size() - 1));
                        }

                    }
                }

                // 速度
                double maxSpeed = gpsLocus.getMaxSpeed();

                // Records the default center's screen position at this projection; translateMap
                // later sends its moved position.
                Point center = projection.toScreenLocation(defaultMapCenter);
                mapGpsLocusView.setDefaultCenterLocation(center.x, center.y);

                long endTime = System.currentTimeMillis();
                LogPrinter.e("time convert : " + (endTime - startTime));

                List<Point> checkInPoint = new ArrayList<Point>();
                for (LatLng latLng : markerList) {
                    checkInPoint.add(projection.toScreenLocation(latLng));
                }
                mapGpsLocusView.setCheckinPoint(checkInPoint);
                mapGpsLocusView.setData(points, speeds, maxSpeed);

                // Storing the zoom and then setting isMapLoaded enables the redraw logic in
                // onFinish and setCurrLocIndex.
                lastZoom = mGaodeMap.getCameraPosition().zoom;
                isMapLoaded = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onCompleted();
                    }
                });
            }
        }.start();
    }

    /**
     * moveCamera gets no CancelableCallback, so onFinish runs only through onCameraChangeFinish
     * when this object is registered for camera changes.
     */
    public void resetLocationAndZoom() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultMapCenter, defaultZoom);
        mGaodeMap.moveCamera(cameraUpdate);
    }

    public void resetLocationAndZoomAnim() {
        animToCenter(300);
    }

    /**
     * Passes this as the callback, so onFinish or onCancel runs when the animation ends.
     */
    private void animToCenter(long time) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultMapCenter, defaultZoom);
        mGaodeMap.animateCamera(cameraUpdate, time, this);
    }

    /**
     * Keeps lastZoom, so the following onFinish sees an unchanged zoom and only translates the
     * overlay instead of re-projecting it.
     */
    private void animToLatLng(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, lastZoom);
        mGaodeMap.animateCamera(cameraUpdate, 300, this);
    }

    /**
     * Matches when latitude and longitude are each within 0.001° of the default and the zoom is
     * exactly equal; it also returns true before any default center exists.
     */
    public boolean isDefaultLocationAndZoom() {
        if (defaultMapCenter != null) {
            LatLng target = mGaodeMap.getCameraPosition().target;
            if (Math.abs(target.latitude - defaultMapCenter.latitude) <= 0.001 && Math.abs(target.longitude - defaultMapCenter.longitude) <= 0.001 && mGaodeMap.getCameraPosition().zoom == defaultZoom)
                return true;
            return false;
        }
        return true;
    }

    /**
     * Pans without changing zoom over 1000 ms.
     */
    private void setMapCenter(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        mGaodeMap.animateCamera(cameraUpdate, 1000, this);
    }

    /**
     * Destroys the map view and recycles every bitmap descriptor created so far; descriptors that
     * were never created stay null and are skipped.
     */
    public void destroy() {
        if (mapView != null)
            mapView.onDestroy();
        if (bdStart != null)
            bdStart.recycle();
        if (locBmp != null)
            locBmp.recycle();
        if (bdEnd != null)
            bdEnd.recycle();
        if (bdCheckin != null) {
            for (BitmapDescriptor item : bdCheckin) {
                item.recycle();
            }
        }
    }

    @Override
    public void onCancel() {
        // A cancelled animation only notifies the listener and does not redraw.
        if (mOnCameraChangeListener != null)
            mOnCameraChangeListener.onCameraChangeFinish();
    }

    /**
     * After a camera change a changed zoom alters all screen distances, so the track is fully
     * re-projected on a worker thread. An unchanged zoom means only a pan, handled cheaply by
     * translateMap. Before the first projection, only the listener is notified.
     */
    @Override
    public void onFinish() {
        if (mOnCameraChangeListener != null)
            mOnCameraChangeListener.onCameraChangeFinish();
        if (openGpsLocusGradient && isMapLoaded) {
            float newZoom = mGaodeMap.getCameraPosition().zoom;
            if (lastZoom != newZoom)
                refreshData(0);
            else
                translateMap();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Relies on markStart and markEnd existing, which drawCheckinPoint ensures; any other
        // marker gets its view from checkinMap.
        return marker.getId().equals(markStart.getId()) ? startMarkView : (marker.getId().equals(markEnd.getId()) ? endMarkView : checkinMap.get(marker.getId()));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a view here supplies the whole window; both adapter methods use the same
        // lookup.
        return marker.getId().equals(markStart.getId()) ? startMarkView : (marker.getId().equals(markEnd.getId()) ? endMarkView : checkinMap.get(marker.getId()));
    }

    @Override
    public void onCameraChange(CameraPosition camera) {

        // Repeated identical positions are ignored; otherwise the overlay is cleared while the
        // camera moves, and it is redrawn in onFinish.
        if (openGpsLocusGradient && camera != null) {
            if (lastCamera == null) {
                lastCamera = camera;
            } else {
                if ((lastCamera.zoom == camera.zoom && lastCamera.equals(camera)))
                    return;
                else
                    lastCamera = camera;
            }
            if (isMapLoaded) {
                System.out.println("onCameraChange >>>>>>>>>> clearMapGpsLocusView");
                clearMapGpsLocusView();
            }
        }

    }

    @Override
    public void onCameraChangeFinish(CameraPosition camera) {
        // Lets gesture-driven camera changes go through the same redraw path as animations.
        onFinish();
    }

    public void translateMap() {
        // Sends the default center's current screen position, which pairs with the one recorded by
        // refreshData, so the overlay follows a pan without re-projecting the track.
        Projection projection = mGaodeMap.getProjection();
        Point center = projection.toScreenLocation(defaultMapCenter);
        mapGpsLocusView.setCurrCenterLocation(center.x, center.y);
    }

    /**
     * Must be called before the map loads for the camera-change listener to be registered by bind.
     */
    public void setOnCameraChangeListener(IMapManager.OnCameraChangeListener listener) {
        this.mOnCameraChangeListener = listener;
    }
}

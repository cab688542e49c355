/*
 * Draws a recorded GPS track on a GoogleMap by projecting its points onto a MapGpsLocusView
 * overlay drawn above the map. Once the map has loaded, a worker thread parses the track into
 * LatLngs, drops speed outliers and passes each point through LatLngConverter. It then moves the
 * camera to the computed center and zoom and, after a delay, projects the points (thinned when
 * there are many) and their speeds to screen coordinates for the overlay. Camera changes clear the
 * overlay and are debounced into onFinish, which reprojects when the zoom changed and otherwise
 * only shifts the overlay. pts, mod, lastZoom and isMapLoaded are written from worker threads and
 * read on the main thread; isMapLoaded gates most public calls until the first projection
 * finishes.
 */
package com.elbevik.android4g2.map.google;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleMapProxy implements GoogleMap.CancelableCallback, GoogleMap.OnCameraChangeListener {

	private View mapView;
	private GoogleMap mGoogleMap;
	private GpsLocus gpsLocus;
	private GpsCheckin gpsCheckin;
	private MapGpsLocusView mapGpsLocusView;
	private GoogleMapUtils.GoogleMapLocation mapCenterLocation;
	/**
	 * Zoom chosen by GoogleMapUtils for the whole track; resets return to it and
	 * isDefaultLocationAndZoom compares against it.
	 */
	private float currZoom;
	/**
	 * Zoom at which the overlay's screen points were last projected; onFinish reprojects only when
	 * the camera zoom differs from it.
	 */
	private float lastZoom;
	private LatLng mapCenter;
	private List<GpsCheckin.GpsCheckinPoint> gpsCheckinPoints = new ArrayList<GpsCheckin.GpsCheckinPoint>();
	private IMapManager.OnCameraChangeListener mOnCameraChangeListener;

	private final int MSG_FIRST_LOCATION = 1;
	private final int MSG_CLEAR_AND_REFRESH = 2;

	/**
	 * Debounce handler: any message it receives calls onFinish, and onCameraChange keeps at most
	 * one message pending.
	 */
	private Handler cameraHandler;
	private Handler handler;

	/**
	 * Popup text for each checkin, cached by checkinTime so it is built once; checkins sharing a
	 * time share one entry.
	 */
	private Map<String, List<MapGpsLocusTextHolder>> holderMap = new HashMap<String, List<MapGpsLocusTextHolder>>();
	private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
	private SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private boolean hasAltitude = false;
	/**
	 * Parsed and converted track points; assigned on the map-loaded worker thread and read by
	 * refreshData and showMarkerPoint.
	 */
	private List<LatLng> pts = new ArrayList<LatLng>();
	/**
	 * Becomes true only at the end of the first refreshData worker, so touch, marker and reset
	 * calls are ignored until the track has been projected.
	 */
	private boolean isMapLoaded = false;
	/**
	 * -1 means no current position is selected.
	 */
	private int currLocIndex = -1;
	/**
	 * Parallel to markerPoints: calMarkerCoord adds to both in the same step, so the same index
	 * refers to the same checkin.
	 */
	private List<LatLng> markerList = new ArrayList<LatLng>();
	private List<GpsCheckin.GpsCheckinPoint> markerPoints = new ArrayList<GpsCheckin.GpsCheckinPoint>();
	/**
	 * Built once and cached; the start and end lists ignore any later change in their inputs.
	 */
	private List<MapGpsLocusTextHolder> startTextlist;
	private List<MapGpsLocusTextHolder> endTextlist;
	private CameraPosition lastCamera;
	private Context context;
	/**
	 * Cache shared by both track parsers: once filled, either parser returns it whatever arguments
	 * it gets.
	 */
	private List<LatLng> baiduLatLngs;

	/**
	 * Sampling stride from the last refreshData: 1 keeps every point, 2 or 3 keeps every second or
	 * third.
	 */
	private int mod = 2;

	public boolean isMapLoaded() {
		return isMapLoaded;
	}

	/**
	 * Both handlers use the Looper of the thread that constructs this object, so construction must
	 * happen on the main thread for their callbacks to touch the map and views.
	 */
	public GoogleMapProxy(Context context) {
		this.context = context;
		this.cameraHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onFinish();
			}
		};
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_FIRST_LOCATION:
					// Copies the computed center and zoom into the fields used by every later
					// reset before moving the camera.
					mapCenter = mapCenterLocation.getCenterPoint();
					currZoom = mapCenterLocation.getZoom();
					firstLocationAndZoom();
					break;
				case MSG_CLEAR_AND_REFRESH:
					refreshData(300);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads fixed character positions of the start time: 2–3 month, 4–5 day, 6–7 hour, 8–9 minute;
	 * a string shorter than 10 characters throws StringIndexOutOfBoundsException.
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
	 * Holds a bold red title and, when altitudes exist, a smaller blue line with the first
	 * altitude sample.
	 */
	private List<MapGpsLocusTextHolder> getStartTextList() {

		if (startTextlist == null) {
			startTextlist = new ArrayList<MapGpsLocusTextHolder>();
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
				String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m";
				MapGpsLocusTextHolder altholder = new MapGpsLocusTextHolder();
				altholder.setText(altStr);
				altholder.setTextSize(DeviceUtils.dip2px(context, 13));
				altholder.setColor(Color.BLUE);
				startTextlist.add(altholder);
			}

		}
		return startTextlist;

	}

	private String getEndText(String time) {

		String endTime = gpsLocus.getGpsLocusEndTime();
		String month = endTime.substring(2, 4);
		String day = endTime.substring(4, 6);
		String hour = endTime.substring(6, 8);
		String minute = endTime.substring(8, 10);

		// With no time given, the label uses a slash and the end time's own hour and minute;
		// otherwise a dash and the given time text.
		if (TextUtils.isEmpty(time)) {
			return ResourceUtil.getString(context, R.string.end_point) + " " + month + "/" + day + " " + hour + ":" + minute;
		} else {
			return ResourceUtil.getString(context, R.string.end_point) + " " + month + "-" + day + " " + time;
		}
	}

	private List<MapGpsLocusTextHolder> getEndTextList(String time) {

		if (endTextlist == null) {
			endTextlist = new ArrayList<MapGpsLocusTextHolder>();
			MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
			String text = getEndText(time);
			holder.setText(text);
			holder.setTypeFace(Typeface.DEFAULT_BOLD);
			holder.setTextSize(DeviceUtils.dip2px(context, 15));
			holder.setColor(Color.RED);
			endTextlist.add(holder);

			List<Integer> altList = gpsLocus.getAltitudes();
			if (altList != null && altList.size() > 0) {
				// Uses the last altitude sample, matching the end of the track.
				int altInt = altList.get(altList.size() - 1);
				String altStr = ResourceUtil.getString(context, R.string.alt_height) + altInt + "m";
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
	 * Index 0 is the start point, markerList.size() + 1 the end point, and 1 to markerList.size()
	 * the checkins shifted down by one; with 3 checkins, index 2 shows checkin 1 and index 4 the
	 * end. Any other index only clears the overlay.
	 */
	public void showMarkerPoint(int index, String time) {

		if (isMapLoaded) {
			clearMapGpsLocusView();
			if (index == 0) {
				animToLatLng(pts.get(0));
				mapGpsLocusView.drawStartPoint(getStartTextList());
			} else if (index == markerList.size() + 1) {
				animToLatLng(pts.get(pts.size() - 1));
				mapGpsLocusView.drawEndPoint(getEndTextList(time));
			} else {
				if (index - 1 >= 0 && index - 1 < markerList.size()) {
					animToLatLng(markerList.get(index - 1));
					mapGpsLocusView.drawPop(index - 1, getCheckinPoint(index - 1));
				}
			}
		}

	}

	/**
	 * index counts into markerPoints, which lines up with markerList.
	 */
	private List<MapGpsLocusTextHolder> getCheckinPoint(int index) {

		GpsCheckin.GpsCheckinPoint gpsCheckinPoint = markerPoints.get(index);

		List<MapGpsLocusTextHolder> holderList = holderMap.get(gpsCheckinPoint.checkinTime);
		if (holderList == null) {
			holderList = new ArrayList<MapGpsLocusTextHolder>();
			MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
			String text = gpsCheckinPoint.checkinTime;
			holder.setText(text);
			holder.setTypeFace(Typeface.DEFAULT_BOLD);
			holder.setTextSize(DeviceUtils.dip2px(context, 15));
			holder.setColor(Color.RED);
			holderList.add(holder);
			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.use_time) + DateUtils.secondsToHHMMSS(gpsCheckinPoint.seconds)));
			// distance must be numeric text, otherwise Double.parseDouble throws
			// NumberFormatException here.
			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.dis) + Double.parseDouble(gpsCheckinPoint.distance)
					+ "km"));

			// The altitude line appears only when the track has altitude detail, as decided in
			// bind.
			if (hasAltitude) {
				holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.alt_height) + gpsCheckinPoint.altitude + "m"));
			}

			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.speed) + DataUtils.getFormatDouble(gpsCheckinPoint.speed)
					+ "km/h"));
			holderMap.put(gpsCheckinPoint.checkinTime, holderList);
		}
		return holderList;

	}

	private MapGpsLocusTextHolder createTextHolder(String text) {

		MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
		holder.setText(text);
		holder.setTextSize(DeviceUtils.dip2px(context, 13));
		holder.setColor(Color.BLACK);

		return holder;

	}

	/**
	 * Must be called before any other method that touches the map or overlay; it stores the views
	 * and track, turns off rotation, compass and zoom buttons, and defers all track work until the
	 * map reports it has loaded.
	 */
	public void bind(View mapView, GoogleMap googleMap, MapGpsLocusView mapGpsLocusView, final GpsLocus gps, final GpsCheckin gpsCheckin,
			boolean showCheckin, final boolean isUserData) {
		this.mapView = mapView;
		this.gpsLocus = gps;
		this.gpsCheckin = gpsCheckin;
		this.mapGpsLocusView = mapGpsLocusView;
		this.hasAltitude = gpsLocus.getAltitudeDetail() != null && !gpsLocus.getAltitudeDetail().isEmpty();
		mGoogleMap = googleMap;
		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
		mGoogleMap.getUiSettings().setCompassEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

		this.mapGpsLocusView.setOnTouchEventListener(new MapGpsLocusView.OnTouchEventListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				// While loaded, dragging clears the overlay, and lifting or cancelling asks the
				// overlay to redraw 200 ms later, after the map has settled.
				if (isMapLoaded) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						clearMapGpsLocusView();
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								GoogleMapProxy.this.mapGpsLocusView.redrawIfNeed();
							}
						}, 200);
					}
				}
				// Every touch is passed on to the map view, so the map still pans and zooms
				// beneath the overlay.
				if (GoogleMapProxy.this.mapView != null) {
					GoogleMapProxy.this.mapView.dispatchTouchEvent(event);
				}
			}
		});

		mGoogleMap.setOnCameraChangeListener(this);
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Parsing runs off the main thread; results reach the map through handler
				// messages.
				new Thread() {
					@Override
					public void run() {
						// Both parsers fill the same baiduLatLngs cache, so only the first call's
						// choice counts.
						if (isUserData) {
							pts = getBaiduLatLngs(gps.getLocusDetail());
						} else {
							pts = getBaiduLatLngsFromShare(gps.getLocusDetail(), gpsCheckin);
						}
						// Fewer than two points sends no messages, so isMapLoaded stays false and
						// most public calls do nothing.
						final boolean isMapValid = pts.size() >= 2;
						if (isMapValid) {
							mapCenterLocation = GoogleMapUtils.getCenterPoint(pts);
							// This is sent before the refresh message, so the camera sits at the
							// track center before refreshData reads the projection. The refresh
							// then waits 100 ms plus another 300 ms.
							handler.sendEmptyMessage(MSG_FIRST_LOCATION);
							// Fills markerList on this worker before the refresh message, so the
							// checkins are projected with the track.
							calMarkerCoord();
							handler.sendEmptyMessageDelayed(MSG_CLEAR_AND_REFRESH, 100);
						}
					}
				}.start();
			};
		});

	}

	/**
	 * locusDetail is a comma-separated list of "lat lon" entries, where "*" marks a gap and is
	 * skipped; entries that fail to parse are skipped after printing the stack trace.
	 */
	public List<LatLng> getBaiduLatLngs(String locusDetail) {
		if (baiduLatLngs == null) {
			baiduLatLngs = new ArrayList<LatLng>();
			if (TextUtils.isEmpty(locusDetail)) {
				return baiduLatLngs;
			}

			String[] locuses = locusDetail.split(",");
			double avgSpeed = gpsLocus.getAvgSpeed();
			double speed = 0;
			LatLng thisLatLng = null;
			LatLng preLatLng = null;
			String[] values = null;
			boolean isAdd;
			Map<String, LatLng> checkPoints = new HashMap<String, LatLng>();
			double preSpeed = 0;

			for (int i = 0; i < locuses.length; i++) {
				String locus = locuses[i];
				try {
					if (!locus.equals("*")) {
						values = locus.split(" ");
						thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
						isAdd = true;
						speed = 0;
						if (i > 0) {

							// When the entries before this one were all gaps or failed to parse,
							// the point is compared with itself and its speed is 0.
							if (preLatLng == null) {
								preLatLng = thisLatLng;
							}
							double distance = GoogleMapUtils.GetDistance(thisLatLng.longitude, thisLatLng.latitude, preLatLng.longitude, preLatLng.latitude);

							// Treats each step as 10 units of time and scales by 3.6; for example,
							// a distance of 50 gives 3.6 * 50 / 10 = 18.
							speed = 3.6 * distance / 10;

							// The outlier check starts at the third entry, comparing with the last
							// accepted speed and the track average.
							if (i > 1) {
								if (DataUtils.speedInValid(speed, preSpeed, avgSpeed)) {
									isAdd = false;
								}
							}
						}

						// A rejected point still becomes the previous point for the next distance,
						// but preSpeed moves only on accepted points.
						preLatLng = thisLatLng;
						// The last entry is always kept, so the track ends where the recording
						// ends.
						if (isAdd != false || i == locuses.length - 1) {
							baiduLatLngs.add(LatLngConverter.convert(thisLatLng));
							preSpeed = speed;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// A single point is doubled so the track passes the two-point check in onMapLoaded.
			if (baiduLatLngs.size() == 1) {
				baiduLatLngs.add(baiduLatLngs.get(0));
			}
		}
		return baiduLatLngs;
	}

	public List<LatLng> getBaiduLatLngsFromShare(String locusDetail, GpsCheckin checkin) {

		if (baiduLatLngs == null) {
			baiduLatLngs = new ArrayList<LatLng>();
			if (TextUtils.isEmpty(locusDetail)) {
				return baiduLatLngs;
			}
			double avgSpeed = gpsLocus.getAvgSpeed();

			String[] locuses = locusDetail.split(",");
			double speed = 0;
			LatLng thisLatLng = null;
			LatLng preLatLng = null;
			String[] values = null;
			boolean isAdd;

			double preSpeed = 0;

			Map<String, LatLng> checkPoints = new HashMap<String, LatLng>();

			if (checkin != null && checkin.isAvaid() && !TextUtils.isEmpty(checkin.getpCheckins())) {
				String[] times = checkin.getpCheckins().split(",");
				if (times.length > 0) {
					String[] checkinLocuses = checkin.getpCheckins().split(",");
					String[] checkinSeconds = checkin.getpSeconds().split(",");
					String[] checkinLocus;
					int seconds = 0;
					for (int i = 0; i < checkinLocuses.length; i++) {
						try {
							seconds += Integer.parseInt(checkinSeconds[i]);
							checkinLocus = checkinLocuses[i].split(" ");
							checkPoints.put(((seconds / 10) + ""), new LatLng(Double.parseDouble(checkinLocus[0]), Double
									.parseDouble(checkinLocus[1])));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			// Filtering here matches getBaiduLatLngs: gaps skipped, speed scaled from 10 units of
			// time, outliers dropped from the third entry, last entry kept.
			for (int i = 0; i < locuses.length; i++) {
				String locus = locuses[i];

				try {
				if (!locus.equals("*")) {
					values = locus.split(" ");
					thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
					speed = 0;
					isAdd = true;
					if (i > 0) {

						if (preLatLng == null) {
							preLatLng = thisLatLng;
						}
						double distance = GoogleMapUtils.GetDistance(thisLatLng.longitude, thisLatLng.latitude, preLatLng.longitude, preLatLng.latitude);

						speed = 3.6 * distance / 10;

						if (i > 1) {
							if (DataUtils.speedInValid(speed, preSpeed, avgSpeed)) {
								isAdd = false;
							}
						}
					}
					preLatLng = thisLatLng;

					if (isAdd != false || i == locuses.length - 1) {
						baiduLatLngs.add(LatLngConverter.convert(thisLatLng));
						preSpeed = speed;
					}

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
	 * Each index step covers 6 track points, divided by the sampling stride to address the
	 * overlay's thinned list; index 10 with mod 3 gives point 60 in pts and 20 in the overlay, and
	 * is sent only if 60 < pts.size().
	 */
	public void setCurrLocIndex(int index) {

		if (isMapLoaded) {
			currLocIndex = index;
			if (currLocIndex != -1) {
				if (currLocIndex * 6 < pts.size()) {
					mapGpsLocusView.setCurrRedPoint(mod == 1 ? currLocIndex * 6 : currLocIndex * 6 / mod);
				}
			}
		}

	}

	/**
	 * Entries with an empty or "*" locus, or with coordinates that do not parse, are skipped in
	 * both lists; the lists are cleared only when there are new points, so otherwise they keep
	 * their earlier content.
	 */
	private void calMarkerCoord() {
		if (gpsCheckin != null) {
			gpsCheckinPoints = gpsCheckin.getPoints();
			if (gpsCheckinPoints != null && gpsCheckinPoints.size() > 0) {
				markerList.clear();
				markerPoints.clear();
				for (GpsCheckin.GpsCheckinPoint point : gpsCheckinPoints) {
					try {
						if (!TextUtils.isEmpty(point.locus) && !"*".equals(point.locus)) {
							String[] locusValues = point.locus.split(" ");
							markerList.add(LatLngConverter.convert(Double.parseDouble(locusValues[0]), Double.parseDouble(locusValues[1])));
							markerPoints.add(point);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void showMarkers() {

		if (isMapLoaded()) {
			// Ignored before the first projection, since the overlay has no checkin points yet.
			mapGpsLocusView.setDrawCheckinPoint(true);
		}
	}

	public void removeMarkers() {

		if (isMapLoaded()) {
			mapGpsLocusView.setDrawCheckinPoint(false);
		}
	}

	/**
	 * Moves without animation, so no CancelableCallback runs; onCameraChange also does nothing
	 * here because isMapLoaded is still false.
	 */
	public void firstLocationAndZoom() {
		lastZoom = currZoom;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapCenter, currZoom);
		mGoogleMap.moveCamera(cameraUpdate);

	}

	public void clearMapGpsLocusView() {
		/* 清除画线效果 */
		mapGpsLocusView.clearDraw();
	}

	/**
	 * The layout listener removes itself after one call, so each redrawGps reprojects once, with a
	 * 50 ms delay, and reports onStart and onCompleted to the listener.
	 */
	public void redrawGps(final OnDataCalCompletedListener listener) {

		if (isMapLoaded()) {
			mapGpsLocusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (listener != null) {
						listener.onStart();
					}
					refreshData(50, listener);
					mapGpsLocusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			clearMapGpsLocusView();
		}

	}

	private void refreshData(long sleep) {

		refreshData(sleep, null);
	}

	/**
	 * The projection is taken on the calling thread and used later on the worker, so points match
	 * the camera as it was when this method was called, not after the delay.
	 */
	private void refreshData(final long sleep, final OnDataCalCompletedListener listener) {

		final Projection projection = mGoogleMap.getProjection();

		lastZoom = mGoogleMap.getCameraPosition().zoom;
		new Thread() {
			@Override
			public void run() {
				if (sleep > 0) {
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				long startTime = System.currentTimeMillis();
				List<Point> points = new ArrayList<Point>();
				List<Double> speeds = new ArrayList<Double>();
				List<Double> speedList = gpsLocus.getSpeedDoubleList();
				// Under 360 points every point and every speed are used as they are.
				if (pts.size() < 360) {
					mod = 1; // 不做舍掉

					if (pts.size() > 0) {

						for (int index = 0; index < pts.size(); index++) {
							LatLng latLng = pts.get(index);
							Point point = projection.toScreenLocation(latLng);
							points.add(point);
						}

						if (speedList != null && speedList.size() > 0) {
							for (int index = 0; index < speedList.size(); index++) {
								double speed = speedList.get(index);

								speeds.add(speed);
							}
						}

					}
				} else {
					// The stride is pts.size() / 360 clamped to 2..3: 400 points give 2, 1000 give
					// 2, 1500 give 3.
					mod = Math.min(3, Math.max(2, pts.size() / 360));
					if (pts.size() > 0) {

						for (int index = 0; index < pts.size(); index += mod) {
							LatLng latLng = pts.get(index);
							Point point = projection.toScreenLocation(latLng);
							points.add(point);
						}

						// Adds the last point when the stride skips it; 1000 points with stride 2
						// give indices 0, 2 … 998 plus 999, so 501 points.
						if ((pts.size() - 1) % mod != 0) {
							LatLng latLng = pts.get(pts.size() - 1);
							Point point = projection.toScreenLocation(latLng);
							points.add(point);
						}

					}

					List<Double> areaSpeed = new ArrayList<Double>();
					areaSpeed.clear();
					boolean isUp;
					// Each stride boundary after the first emits one value for the preceding
					// window; with stride 2 and speeds 5, 8, 6, 3, 4 the output is 5, then 8 for
					// the rising window [5, 8], then 3 for the falling window [6, 3].
					if (speedList != null && speedList.size() > 0) {

						for (int index = 0; index < speedList.size(); index++) {
							if (index % mod == 0) {
								double countSpeed = 0;
								double speed = 0;
								if (index > 0) {
									if (areaSpeed.size() > 0) {

										// rising segment keeps its maximum, otherwise its minimum
										isUp = areaSpeed.get(0) < areaSpeed.get(areaSpeed.size() - 1) ? true : false;
										double rawSpeed;
										if (isUp) {
											for (int i = 0; i < areaSpeed.size(); i++) {
												rawSpeed = areaSpeed.get(i);
												countSpeed = Math.max(rawSpeed, countSpeed);
											}
										} else {
											for (int i = 0; i < areaSpeed.size(); i++) {
												rawSpeed = areaSpeed.get(i);
												if (i == 0) {
													countSpeed = rawSpeed;
												} else {
													countSpeed = Math.min(rawSpeed, countSpeed);
												}
											}
										}
										speed = countSpeed;
									}
								} else {
									speed = speedList.get(index);
								}
								speeds.add(speed);
								areaSpeed.clear();
							}
							areaSpeed.add(speedList.get(index));
						}
						// A trailing window that does not end on a stride boundary contributes
						// only the last raw speed.
						if ((speedList.size() - 1) % mod != 0) {
							speeds.add(speedList.get(speedList.size() - 1));
						}
					}

				}
				double maxSpeed = gpsLocus.getMaxSpeed();
				// The track center's screen position becomes the overlay's reference for later
				// translateMap calls.
				Point center = projection.toScreenLocation(mapCenter);

				mapGpsLocusView.setDefaultCenterLocation(center.x, center.y);

				long endTime = System.currentTimeMillis();
				LogPrinter.e("time convert : " + (endTime - startTime));

				List<Point> checkInPoint = new ArrayList<Point>();
				for (LatLng latLng : markerList) {
					checkInPoint.add(projection.toScreenLocation(latLng));
				}

				mapGpsLocusView.setCheckinPoint(checkInPoint);
				mapGpsLocusView.setData(points, speeds, maxSpeed);
				// Set only after the overlay has its data, so the gated calls never act on an
				// empty overlay.
				isMapLoaded = true;

				// The completion callback is posted so it runs on the handler's thread, not this
				// worker.
				handler.post(new Runnable() {

					@Override
					public void run() {

						if (listener != null) {
							listener.onCompleted();
						}
					}
				});

			}
		}.start();

	}

	/**
	 * Jumps straight back to the stored center and zoom; the resulting camera change reaches
	 * onFinish through the debounce, which reprojects if the zoom changed.
	 */
	public void resetLocationAndZoom() {

		if (isMapLoaded()) {
			clearMapGpsLocusView();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapCenter, currZoom);
			mGoogleMap.moveCamera(cameraUpdate);
		}
	}

	public void resetLocationAndZoomAnim() {

		if (isMapLoaded()) {
			clearMapGpsLocusView();
			animToCenter(300);
		}
	}

	/**
	 * Passing this as the callback makes onFinish run when the animation ends.
	 */
	private void animToCenter(int time) {

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapCenter, currZoom);
		mGoogleMap.animateCamera(cameraUpdate, time, this);
	}

	/**
	 * Keeps the last projected zoom, so the finished move usually only translates the overlay
	 * without reprojecting.
	 */
	private void animToLatLng(LatLng latLng) {

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, lastZoom);
		mGoogleMap.animateCamera(cameraUpdate, 300, this);
	}

	/**
	 * The target must be within 0.001 degree of the center on both axes and the zoom must match
	 * exactly; before the first location is set this returns true.
	 */
	public boolean isDefaultLocationAndZoom() {
		boolean res = true;
		if (mapCenter != null) {
			LatLng target = mGoogleMap.getCameraPosition().target;
			res = Math.abs(target.latitude - mapCenter.latitude) <= 0.001 && Math.abs(target.longitude - mapCenter.longitude) <= 0.001
					&& mGoogleMap.getCameraPosition().zoom == currZoom;
		}
		return res;
	}

	private void setMapCenter(LatLng latLng) {

		/** 设置中心点 */
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 1000, this);
	}

	public void destroy() {

	}

	@Override
	public void onCancel() {

	}

	/**
	 * The outside listener is told first, even before the track has loaded.
	 */
	@Override
	public void onFinish() {
		if (mOnCameraChangeListener != null) {
			mOnCameraChangeListener.onCameraChangeFinish();
		}
		if (isMapLoaded) {
			float newZoom = mGoogleMap.getCameraPosition().zoom;
			LatLng target = mGoogleMap.getCameraPosition().target;
			LogPrinter.e("target lat :" + target.latitude + ", lon :" + target.longitude);
			// A zoom change means every screen point is out of date and is recomputed immediately;
			// a pan only needs the overlay shifted.
			if (lastZoom != newZoom) {
				refreshData(0);
			} else {
				translateMap();
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition camera) {
		System.out.println("onCameraChange...");
		if (lastCamera == null) {
			lastCamera = camera;
		} else {
			if (lastCamera.zoom == camera.zoom && lastCamera.equals(camera)) {
				return;
			}
		}

		// Each change clears the overlay and pushes the pending onFinish back to 100 ms later, so
		// a burst of changes triggers a single onFinish.
		if (isMapLoaded) {
			clearMapGpsLocusView();
			cameraHandler.removeMessages(0);
			cameraHandler.sendEmptyMessageDelayed(0, 100);
		}

	}

	/**
	 * Gives the overlay mapCenter's current screen position, next to the reference stored by
	 * refreshData, without reprojecting the track.
	 */
	public void translateMap() {
		Projection projection = mGoogleMap.getProjection();
		Point center = projection.toScreenLocation(mapCenter);
		mapGpsLocusView.setCurrCenterLocation(center.x, center.y);
	}

	public void setOnCameraChangeListener(IMapManager.OnCameraChangeListener listener) {
		this.mOnCameraChangeListener = listener;
	}

}

/*
 * Shows a GPS locus on a native Google map held in a SupportMapFragment, handing the actual
 * drawing to GoogleMapProxy. Two events must both happen before anything is drawn: the map
 * arriving through mOnMapReadyCallback, and a bind() call made while Google Play services are
 * available. Each event sets its own flag, and whichever comes second starts bindData. onCreate
 * must run before anything reaches googleMapProxy, because only onCreate creates the proxy. Most
 * other IMapManager calls are passed straight to that proxy.
 */
package com.elbevik.android4g2.map.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.widget.MapGpsLocusView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class GoogleMapManager implements IMapManager {

	/**
	 * Set once drawing has been triggered; it keeps onMapReady from binding a second time and
	 * gates getMapScreenShot.
	 */
	private boolean isBind = false;
	/**
	 * True only after bind() found Play services available and stored the data to draw.
	 */
	private boolean isValidData = false;
	private boolean isMapReady = false;
	private boolean isUserData;
	private boolean showCheckin;

	private Context context;
	private LinearLayout mapParent;
	private View mapView;
	private GoogleMapProxy googleMapProxy;
	private GoogleMap mGoogleMap;

	private MapGpsLocusView mapGpsLocusView;
	private GpsLocus gps;
	private GpsCheckin gpsCheckin;

	private OnMapReadyCallback mOnMapReadyCallback = new OnMapReadyCallback() {

		@Override
		public void onMapReady(GoogleMap googleMap) {
			System.out.println("onMapReady ............................");
			mGoogleMap = googleMap;
			isMapReady = true;

			// Covers the case where bind() came first: the data is waiting, so the map's arrival
			// starts the drawing. If bind() has not run yet, bind() will start the drawing itself.
			if (isValidData && !isBind) {
				isBind = true;
				bindData();
			}
		}
	};

	@Override
	public boolean isMapLoaded() {
		return googleMapProxy.isMapLoaded();
	}

	public GoogleMapManager(Context context, View rootView, FragmentManager fm) {
		this.context = context;
		mapParent = rootView.findViewById(R.id.parent_map);
		LayoutInflater.from(context).inflate(R.layout.fragment_googlemap,
				mapParent);

		SupportMapFragment mapFragment = (SupportMapFragment) fm
				.findFragmentById(R.id.google_map);
		// The map is delivered later on mOnMapReadyCallback, so mGoogleMap is still null when the
		// constructor returns.
		mapFragment.getMapAsync(mOnMapReadyCallback);
		mapView = mapFragment.getView();
	}

	@Override
	public void bind(MapGpsLocusView mapGpsLocusView, GpsLocus gps,
			GpsCheckin gpsCheckin, boolean showCheckin, boolean isUserData) {
		System.out.println("bind ............................");
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// In any other case nothing is stored and the locus view is hidden, so onMapReady will not
		// draw.
		if (code == ConnectionResult.SUCCESS) {
			isValidData = true;
			this.mapGpsLocusView = mapGpsLocusView;
			this.gps = gps;
			this.gpsCheckin = gpsCheckin;
			this.isUserData = isUserData;
			this.showCheckin = showCheckin;

			// Unlike onMapReady, this does not check isBind, so a later bind() on a ready map
			// draws again with the new data.
			if (isMapReady) {
				isBind = true;
				bindData();
			}
		} else {
			mapGpsLocusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Defers the proxy bind by 100 ms on the main looper. The runnable reads the fields when it
	 * runs, so a bind() call inside that window changes what gets drawn.
	 */
	private void bindData() {
		Handler handler = new Handler(AppStudio.getInstance().getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				googleMapProxy.bind(mapView, mGoogleMap, mapGpsLocusView, gps,
						gpsCheckin, showCheckin, isUserData);
			}
		}, 100);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		googleMapProxy = new GoogleMapProxy(context);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// Handles the case where onCreate never ran and no proxy exists.
		if (googleMapProxy != null) {
			googleMapProxy.destroy();
		}
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		return (RelativeLayout.LayoutParams) mapParent.getLayoutParams();
	}

	@Override
	public void getMapScreenShot(final OnMapShotListener listener) {
		// Before any binding there is no map to capture, so the listener gets null at once; a null
		// listener is tolerated in both branches.
		if (!isBind) {
			if (listener != null) {
				listener.onMapScreenShot(null);
			}
			return;
		}
		// The bitmap arrives later through the snapshot callback, not when this method returns.
		mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
			public void onSnapshotReady(Bitmap bitmap) {
				if (listener != null) {
					listener.onMapScreenShot(bitmap);
				}
			}
		});
	}

	@Override
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		googleMapProxy.setOnCameraChangeListener(listener);
	}

	@Override
	public void showMarkerPoint(int position, String infoPre) {
		googleMapProxy.showMarkerPoint(position, infoPre);
	}

	@Override
	public void showMarkers() {
		googleMapProxy.showMarkers();
	}

	@Override
	public void removeMarkers() {
		googleMapProxy.removeMarkers();
	}

	@Override
	public boolean isDefaultLocationAndZoom() {
		return googleMapProxy.isDefaultLocationAndZoom();
	}

	@Override
	public void resetLocationAndZoom() {
		googleMapProxy.resetLocationAndZoom();
	}

	@Override
	public void resetLocationAndZoomAnim() {
		googleMapProxy.resetLocationAndZoomAnim();
	}

	@Override
	public void setCurrLocIndex(int position) {
		googleMapProxy.setCurrLocIndex(position);
	}

	@Override
	public void redrawGps(OnDataCalCompletedListener listener) {
		googleMapProxy.redrawGps(listener);
	}
}

/*
 * Shows a GPS locus on a Google map rendered inside a WebView through WebGoogleMap, with a loading
 * panel and an error banner around it. bind() stores the data, registers the load callbacks and
 * posts the page load. A successful load is debounced through mHandler, and startShowData then
 * hands the data to GoogleMapWebProxy. A failed load turns the loading panel into a tap-to-retry
 * prompt. onCreate must run before the first successful load, because only onCreate creates the
 * proxy. The screenshot, camera listener and redraw calls do no map work.
 */
package com.elbevik.android4g2.map.googleweb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.bitmap.view.CircularProgressBar;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.MapGpsLocusView;

public class GoogleMapWebManager implements IMapManager {

	private Context context;
	private View mapParent;
	private WebView webViewMap;
	private WebGoogleMap webGoogleMap;
	private GoogleMapWebProxy googleMapWebProxy;

	private View parent_loading;
	private CircularProgressBar loading_progressBar;
	private TextView tv_loading;

	private TextView tv_error_msg;

	private GpsLocus gps;
	private GpsCheckin gpsCheckin;
	private boolean showCheckin;
	private boolean isUserData;

	/**
	 * Message codes for mHandler: one starts showing the data, the other hides the error banner.
	 */
	private static final int MSG_WHAT_LOADED = 0;
	private static final int MSG_WHAT_HIDE_ERROR_MSG = 1;

	public GoogleMapWebManager(Context context, View rootView, FragmentManager fm) {
		this.context = context;
		webViewMap = rootView.findViewById(R.id.webview_map);
		mapParent = rootView.findViewById(R.id.parent_map);

		parent_loading = rootView.findViewById(R.id.parent_loading);
		loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
		tv_loading = rootView.findViewById(R.id.tv_loading);

		tv_error_msg = rootView.findViewById(R.id.tv_error_msg);

		webGoogleMap = new WebGoogleMap(webViewMap);
	}

	private void startLoading() {
		parent_loading.setVisibility(View.VISIBLE);
		loading_progressBar.setVisibility(View.VISIBLE);
		tv_loading.setText(R.string.loading_msg);
	}

	private void loadingFail(int errorCode, String description) {
		// Clears any page error banner so that only the failure text shows.
		hideErrorMsg();
		parent_loading.setVisibility(View.VISIBLE);
		loading_progressBar.setVisibility(View.GONE);
		tv_loading.setText(ResourceUtil.getString(tv_loading.getContext(), R.string.load_fail) + "\n(" + description + " | " + errorCode + ")");
		// tap to retry
		parent_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the listener first means a second tap during the new load does nothing;
				// a further failure installs a fresh listener.
				parent_loading.setOnClickListener(null);
				startLoading();
				webGoogleMap.startLoad();
			}

		});
	}

	private void loadingSucceeded() {
		parent_loading.setVisibility(View.GONE);
		mapParent.setVisibility(View.VISIBLE);
		loading_progressBar.setVisibility(View.GONE);
		tv_loading.setText(R.string.load_fail);
	}

	private void hideErrorMsg() {
		tv_error_msg.setVisibility(View.GONE);
	}

	private void startShowData() {
		loadingSucceeded();
		googleMapWebProxy.bind(webGoogleMap, gps, gpsCheckin, showCheckin, isUserData);
	}

	@Override
	public void bind(MapGpsLocusView mapGpsLocusView, GpsLocus gps, GpsCheckin gpsCheckin, boolean showCheckin, boolean isUserData) {
		System.out.println("bind ............................");

		this.gps = gps;
		this.gpsCheckin = gpsCheckin;
		this.showCheckin = showCheckin;
		this.isUserData = isUserData;
		webGoogleMap.setOnMapLoadedCallback(new WebGoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Dropping any pending message before sending again means repeated load reports
				// within 100 ms lead to a single startShowData call.
				mHandler.removeMessages(MSG_WHAT_LOADED);
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADED, 100);
			}

			@Override
			public void onMapLoadFailue(int errorCode, String description) {
				loadingFail(errorCode, description);
			}

			@Override
			public void onErrorMsg(int errorCode, String description) {
				tv_error_msg.setText("The page has an error(" + errorCode + " | " + description + ")");
				tv_error_msg.setVisibility(View.VISIBLE);
				// Each new error restarts the 20 s timer, so the banner hides 20 s after the
				// latest error.
				mHandler.removeMessages(MSG_WHAT_HIDE_ERROR_MSG);
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_ERROR_MSG, 20000);
			}

		});

		// Posted to the main-looper handler, so the loading panel and the page load run on the
		// main thread wherever bind() is called from.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startLoading();
				webGoogleMap.startLoad();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		googleMapWebProxy = new GoogleMapWebProxy(context);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean isMapLoaded() {
		return googleMapWebProxy.isMapLoaded();
	}

	@Override
	public void onDestroy() {
		// Removing pending messages keeps startShowData and hideErrorMsg from running after the
		// map is destroyed.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_WHAT_LOADED);
			mHandler.removeMessages(MSG_WHAT_HIDE_ERROR_MSG);
		}
		if (webGoogleMap != null) {
			webGoogleMap.destory();
		}
		if (googleMapWebProxy != null) {
			googleMapWebProxy.destroy();
		}
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		return (RelativeLayout.LayoutParams) mapParent.getLayoutParams();
	}

	/**
	 * Field initialisers run before the constructor body, so this handler already exists when
	 * bind() uses it.
	 */
	private Handler mHandler = new Handler(AppStudio.getInstance().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_LOADED) {
				startShowData();
			} else if (msg.what == MSG_WHAT_HIDE_ERROR_MSG) {
				hideErrorMsg();
			}
		}
	};

	@Override
	public void getMapScreenShot(OnMapShotListener listener) {
		// Always answers null; unlike the native manager, this throws if the listener is null.
		listener.onMapScreenShot(null);
	}

	@Override
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
	}

	@Override
	public void showMarkerPoint(int position, String infoPre) {
		googleMapWebProxy.showMarkerPoint(position, infoPre);
	}

	@Override
	public void showMarkers() {
		googleMapWebProxy.showMarkers();
	}

	@Override
	public void removeMarkers() {
		googleMapWebProxy.removeMarkers();
	}

	@Override
	public boolean isDefaultLocationAndZoom() {
		return googleMapWebProxy.isDefaultLocationAndZoom();
	}

	@Override
	public void resetLocationAndZoom() {
		googleMapWebProxy.resetLocationAndZoom();
	}

	@Override
	public void resetLocationAndZoomAnim() {
		googleMapWebProxy.resetLocationAndZoomAnim();
	}

	@Override
	public void setCurrLocIndex(int position) {
		googleMapWebProxy.setCurrLocIndex(position);
	}

	@Override
	public void redrawGps(OnDataCalCompletedListener listener) {
		// Reports an immediate start and finish without drawing anything; the listener must not be
		// null.
		listener.onStart();
		listener.onCompleted();
	}

}

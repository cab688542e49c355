/*
 * Prepares a recorded GPS track and its check-in points for drawing on a WebGoogleMap, and
 * forwards later user actions to that map. bind must be called first. It stores the track, then on
 * a background thread parses the track string into converted coordinates and drops speed jumps.
 * Only when at least two points remain does it mark the map loaded and queue two Handler messages.
 * The first message centres the map, and the second, sent 100 ms later, hands over the polyline
 * and the start and end labels; check-in markers are pushed from the background thread before that
 * second message is posted. Start, end and check-in label lists are built lazily and cached in
 * fields.
 */
package com.elbevik.android4g2.map.googleweb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.MapGpsLocusTextHolder;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.map.google.GoogleMapUtils;
import com.elbevik.android4g2.map.google.LatLngConverter;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleMapWebProxy {

	private WebGoogleMap mGoogleMap;
	/**
	 * Cached parsed track. Once it is non-null, both parsing methods return it without parsing
	 * again.
	 */
	private List<LatLng> baiduLatLngs;
	/**
	 * Lazily built label lists for the start and end bubbles, reused after the first build.
	 */
	private List<MapGpsLocusTextHolder> startTextlist;
	private List<MapGpsLocusTextHolder> endTextlist;
	private GpsLocus gpsLocus;
	private GpsCheckin gpsCheckin;
	private List<GpsCheckin.GpsCheckinPoint> gpsCheckinPoints = new ArrayList<GpsCheckin.GpsCheckinPoint>();
	private final int MSG_FIRST_LOCATION = 1;
	private final int MSG_CLEAR_AND_REFRESH = 2;
	/**
	 * Check-in label lists keyed by check-in time, so points with equal times share one list.
	 */
	private Map<String,List<MapGpsLocusTextHolder>> holderMap= new HashMap<String,List<MapGpsLocusTextHolder>>();
	private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm",Locale.getDefault());
	private SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm",Locale.getDefault());
	/**
	 * Set in bind. When false, check-in labels leave out the altitude line.
	 */
	private boolean hasAltitude = false;
	/**
	 * Converted points that are drawn; the start and end labels use its first and last entries.
	 */
	private List<LatLng> pts = new ArrayList<LatLng>();
	private LatLng mapCenter;
	private float lastZoom;
	private float currZoom;
	private GoogleMapUtils.GoogleMapLocation mapCenterLocation;

	private boolean isMapLoaded = false;
	/**
	 * -1 means no current position has been set.
	 */
	private int currLocIndex = -1;

	private Handler handler;
	/**
	 * Marker positions in drawing order, and for each marker the position of its point in
	 * gpsCheckinPoints. The two lists grow together, so equal indexes belong to the same marker.
	 */
	private List<LatLng> markerList = new ArrayList<LatLng>();
	private List<Integer> markerCheckinIndexes = new ArrayList<Integer>();
	/**
	 * Divisor for the index that setCurrLocIndex sends, and multiplier in its bounds check.
	 */
	private int mod = 2; 
	private Context context;
	
	public GoogleMapWebProxy(Context context){
		this.context = context;
		// A Handler built with no Looper argument attaches to the constructing thread's Looper.
		// The proxy must therefore be created on a thread that has one, and the map calls in
		// handleMessage run there rather than on the parsing thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_FIRST_LOCATION:
					// Both fields are filled by bind's thread before this message is sent.
					mapCenter = mapCenterLocation.getCenterPoint();
					currZoom = mapCenterLocation.getZoom();
					firstLocationAndZoom();
					break;
				case MSG_CLEAR_AND_REFRESH:
					refreshData();
					break;
				}
			}
		};
	}
	
	public boolean isMapLoaded() {
		return isMapLoaded;
	}

	/**
	 * Reads the start time as a digit string: characters 2–3 are the month, 4–5 the day, 6–7 the
	 * hour and 8–9 the minute, shown as MM-dd HH:mm after the start text. A string shorter than
	 * ten characters makes substring throw.
	 */
	private String getStartText() {
		String startTime = gpsLocus.getGpsLocusStartTime();
		String month = startTime.substring(2, 4);
		String day = startTime.substring(4, 6);
		String hour = startTime.substring(6, 8);
		String minute = startTime.substring(8, 10);
		return ResourceUtil.getString(context, R.string.start_point) + " " + month + "-" + day + " " + hour + ":" + minute;
	}
	
	private List<MapGpsLocusTextHolder> getStartTextList() {
		// Built only on first use. The altitude line is added only when samples exist, and it
		// takes the first sample.
		if(startTextlist == null){
			startTextlist = new ArrayList<MapGpsLocusTextHolder>();
			//气泡
			MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
			String text = getStartText();
			holder.setText(text);
			holder.setTypeFace(Typeface.DEFAULT_BOLD);
			holder.setTextSize(DeviceUtils.dip2px(context, 15));
			holder.setColor(Color.RED);
			startTextlist.add(holder);

			//海拔
			List<Integer> altList = gpsLocus.getAltitudes();
			if(altList != null && altList.size() > 0){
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
	
	/**
	 * Same slicing as getStartText, but the month and day are joined with a slash.
	 */
	private String getEndText() {
		String endTime = gpsLocus.getGpsLocusEndTime();
		String month = endTime.substring(2, 4);
		String day = endTime.substring(4, 6);
		String hour = endTime.substring(6, 8);
		String minute = endTime.substring(8, 10);
		return ResourceUtil.getString(context, R.string.end_point) + " " + month + "/" + day + " " + hour + ":" + minute;
	}
	
	private List<MapGpsLocusTextHolder> getEndTextList() {
		if(endTextlist == null){
			endTextlist = new ArrayList<MapGpsLocusTextHolder>();
			//气泡
			MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
			String text = getEndText();
			holder.setText(text);
			holder.setTypeFace(Typeface.DEFAULT_BOLD);
			holder.setTextSize(DeviceUtils.dip2px(context, 15));
			holder.setColor(Color.RED);
			endTextlist.add(holder);

			//海拔
			List<Integer> altList = gpsLocus.getAltitudes();
			if(altList != null && altList.size() > 0){
				// The end label shows the last altitude sample, where the start label shows the
				// first.
				int altInt = altList.get(altList.size()-1);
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
	 * Index 0 selects the start point, markerList.size() + 1 the end point, and anything between
	 * selects marker index - 1. With three markers, 1 to 3 are markers and 4 is the end. Other
	 * values, and calls made before loading, do nothing.
	 */
	public void showMarkerPoint(int index,String infoPre){
		if(isMapLoaded){
			if(index == 0){
				mGoogleMap.clickStartAndEnd(pts.get(0), 0,getStartTextList());
			}else if(index == markerList.size() + 1){
				mGoogleMap.clickStartAndEnd(pts.get(pts.size()-1), 1,getEndTextList());
			}else if(index - 1 >= 0 && index-1 < markerList.size()){
				// markerCheckinIndexes maps the marker position back to its check-in point,
				// because points without a location have no marker.
				mGoogleMap.clickCheckInMarker(markerList.get(index-1), index-1,getCheckinPoint(markerCheckinIndexes.get(index-1)));
			}
		}
	}
	
	/**
	 * Caches by checkinTime. The first call builds a bold red time line, followed by black lines
	 * for elapsed time, distance, optional altitude and speed. Double.parseDouble on distance
	 * throws if the text is not numeric, and nothing is cached in that case.
	 */
	private List<MapGpsLocusTextHolder> getCheckinPoint(int index){
		GpsCheckin.GpsCheckinPoint checkPoint = gpsCheckinPoints.get(index);
		List<MapGpsLocusTextHolder> holderList = holderMap.get(checkPoint.checkinTime);
		if(holderList == null){
			holderList = new ArrayList<MapGpsLocusTextHolder>();
			//气泡
			MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
			String text = checkPoint.checkinTime;
			holder.setText(text);
			holder.setTypeFace(Typeface.DEFAULT_BOLD);
			holder.setTextSize(DeviceUtils.dip2px(context, 15));
			holder.setColor(Color.RED);
			holderList.add(holder);
			
			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.use_time) + DateUtils.secondsToHHMMSS(checkPoint.seconds)));
			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.dis) + Double.parseDouble(checkPoint.distance) + "km"));
			if(hasAltitude){
				holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.alt_height) + checkPoint.altitude + "m"));
			}
			
			holderList.add(createTextHolder(ResourceUtil.getString(context, R.string.speed) + DataUtils.getFormatDouble(checkPoint.speed) + "km/h"));
			holderMap.put(checkPoint.checkinTime, holderList);
		}

		return holderList;
	}
	
	private MapGpsLocusTextHolder createTextHolder(String text){
		MapGpsLocusTextHolder holder = new MapGpsLocusTextHolder();
		holder.setText(text);
		holder.setTextSize(DeviceUtils.dip2px(context, 13));
		holder.setColor(Color.BLACK);
		return holder;
	}
	
	/**
	 * Returns at once and finishes loading on a new thread. isUserData selects the plain parser;
	 * otherwise the share parser also reads check-in data. If fewer than two points survive,
	 * isMapLoaded stays false and nothing is drawn.
	 */
	public void bind(WebGoogleMap googleMap, final GpsLocus gps,final GpsCheckin gpsCheckin,final boolean showCheckin,final boolean isUserData){
		gpsLocus=gps;
		this.gpsCheckin = gpsCheckin;
		// Computed here so that check-in labels built later know whether to include altitude.
		hasAltitude = gpsLocus.getAltitudeDetail()!=null && !gpsLocus.getAltitudeDetail().isEmpty();
				
		mGoogleMap=googleMap;
		LogPrinter.i("WebGoogleMap ................... onMapLoaded");
		new Thread(){
			public void run() {	
				if(isUserData){
					pts=getBaiduLatLngs(gps.getLocusDetail());
				}else{
					pts=getBaiduLatLngsFromShare(gps.getLocusDetail(),gpsCheckin);
				}
				boolean isMapValid = pts.size() >= 2;
				if(isMapValid){
					mapCenterLocation = GoogleMapUtils.getCenterPoint(pts);
					// Set before the messages are posted, so the handler and later calls see the
					// map as loaded.
					isMapLoaded = true;
					handler.sendEmptyMessage(MSG_FIRST_LOCATION);
					calMarkerCoord();
					// The 100 ms delay makes the line and labels arrive after the centring
					// message.
					handler.sendEmptyMessageDelayed(MSG_CLEAR_AND_REFRESH, 100);
				}
			}
		}.start();
	}

	/**
	 * Entries are separated by commas, each holding "lat lon" separated by a space. "*" entries
	 * are skipped and malformed ones are dropped by the catch. A point is rejected when
	 * DataUtils.speedInValid judges its speed against the previous kept speed and the track
	 * average, but the check never runs for the first two entries and never rejects the last one.
	 */
	public List<LatLng> getBaiduLatLngs(String locusDetail) {
		if (baiduLatLngs == null) {
			baiduLatLngs = new ArrayList<LatLng>();
			if(TextUtils.isEmpty(locusDetail)){
				return baiduLatLngs;
			}
			String[] locuses = locusDetail.split(",");
			LatLng preLatLng = null;
			double avgSpeed = gpsLocus.getAvgSpeed();
			Map<String, LatLng> checkPoints = new HashMap<String, LatLng>();
			double preSpeed = 0;
			for (int i = 0; i < locuses.length; i++) {
				String locus = locuses[i];
				try {
					if (!locus.equals("*")) {
						String[] values = locus.split(" ");
						LatLng thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
						
						boolean isAdd=true;
						double speed = 0;
						if(i>0){//过滤速度异常的点
							if(preLatLng==null){//确保第一个点一定存在
								preLatLng=thisLatLng;
							}
							// When earlier entries were "*" or malformed, preLatLng was just
							// seeded with this point, so the distance is 0.
							double distance=GoogleMapUtils.GetDistance(thisLatLng.longitude,thisLatLng.latitude,preLatLng.longitude,preLatLng.latitude);
							// Speed is distance × 3.6 / 10; for example, a distance of 50 gives
							// 18.
							speed = distance*3.6/10;
							if(i > 1){
								if(DataUtils.speedInValid(speed, preSpeed,avgSpeed)){
									isAdd = false;
								}
							}
						}
						
						// Updated even for rejected points, so the next speed is measured from the
						// rejected position, while preSpeed only moves on kept points.
						preLatLng=thisLatLng;
						if(isAdd || i==locuses.length-1){
							baiduLatLngs.add(LatLngConverter.convert(thisLatLng));
							preSpeed = speed;
						}
				
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A single point is duplicated so the track has the two points that bind requires.
			if (baiduLatLngs.size() == 1) {
				baiduLatLngs.add(baiduLatLngs.get(0));
			}	
		}
		return baiduLatLngs;
	}
	
	/**
	 * Same parsing and speed filter as getBaiduLatLngs, and it shares the same cache field. First
	 * it gathers check-in positions when the check-in data is valid and non-empty.
	 */
	public List<LatLng> getBaiduLatLngsFromShare(String locusDetail,GpsCheckin checkin) {
		if (baiduLatLngs == null) {
			baiduLatLngs = new ArrayList<LatLng>();
			if(TextUtils.isEmpty(locusDetail)){
				return baiduLatLngs;
			}
			double avgSpeed = gpsLocus.getAvgSpeed();
			String[] locuses = locusDetail.split(",");
			LatLng preLatLng = null;
			Map<String, LatLng> checkPoints = new HashMap<String, LatLng>();
			if(checkin!=null && checkin.isAvaid() && !TextUtils.isEmpty(checkin.getpCheckins())){		
				String[] times = checkin.getpCheckins().split(",");
				if(times.length>0){
					String[] checkinLocuses = checkin.getpCheckins().split(",");
					String[] checkinSeconds = checkin.getpSeconds().split(",");
					int seconds = 0;
					for (int i = 0; i < checkinLocuses.length; i++) {                            
						try {
							seconds+= Integer.parseInt(checkinSeconds[i]);
							String[] checkinLocus = checkinLocuses[i].split(" ");
							// The key is the running total of seconds divided by ten; second
							// counts 30 and 25 give keys 3 and 5. A seconds list shorter than the
							// check-in list throws here and skips that entry.
							checkPoints.put(""+seconds/10, new LatLng(Double.parseDouble(checkinLocus[0]), Double.parseDouble(checkinLocus[1])));
						} catch (Exception e) { 
						e.printStackTrace();

					    } 
					}
				}				
			}
			double preSpeed = 0;
			for (int i = 0; i < locuses.length; i++) {
				String locus = locuses[i];
				try {
				if (!locus.equals("*")) {
					String[] values = locus.split(" ");
					// A malformed entry is skipped by the catch below.
					LatLng thisLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
					double speed = 0;
					boolean isAdd=true;
					if(i>0){//过滤速度异常的点
						if(preLatLng ==null){//确保第一个点一定存在
							preLatLng=thisLatLng;
						}
						double distance=GoogleMapUtils.GetDistance(thisLatLng.longitude,thisLatLng.latitude,preLatLng.longitude,preLatLng.latitude);
						speed = distance*3.6/10;
						if(i > 1){
							if(DataUtils.speedInValid(speed, preSpeed,avgSpeed)){
								isAdd = false;
							}
						}
						
					}
					preLatLng=thisLatLng;
					if(isAdd || i==locuses.length-1){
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
	 * Ignored until the map is loaded, and ignored for -1. Otherwise the map gets index*6/mod, so
	 * with mod 2 index 5 becomes 15, provided index*mod (10) is below the point count.
	 */
	public void setCurrLocIndex(int index) {
		if(isMapLoaded){
			currLocIndex = index;
			if (currLocIndex != -1 && currLocIndex*mod < pts.size()) {
				mGoogleMap.setCurrRedPoint(mod==1?currLocIndex*6:currLocIndex*6/mod);
			}	
		}
	}
	
	/**
	 * Runs on bind's thread. It rebuilds the marker lists from gpsCheckin.getPoints(), skips
	 * points whose location is empty or "*", and builds each marker's labels ahead of time through
	 * getCheckinPoint. Parsing errors are caught one point at a time.
	 */
	private void calMarkerCoord(){
		if(gpsCheckin!=null){
			gpsCheckinPoints = gpsCheckin.getPoints();
			if(gpsCheckinPoints!=null && gpsCheckinPoints.size()>0){
				// Cleared first so a repeat call does not append to earlier markers.
				markerList.clear();
				markerCheckinIndexes.clear();
				List<List<MapGpsLocusTextHolder>> checkMarkerTextList = new ArrayList<List<MapGpsLocusTextHolder>>();
				int index = 0;
				for(GpsCheckin.GpsCheckinPoint point:gpsCheckinPoints){
					int pointIndex = index++;
					try {
						if(!TextUtils.isEmpty(point.locus) && !"*".equals(point.locus)){
							String[] locusValues = point.locus.split(" ");
							markerList.add(LatLngConverter.convert(Double.parseDouble(locusValues[0]), Double.parseDouble(locusValues[1])));
							markerCheckinIndexes.add(pointIndex);
							checkMarkerTextList.add(getCheckinPoint(pointIndex));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mGoogleMap.setCheckMarkerData(markerList,checkMarkerTextList);	
			}
		}
	}

	public void showMarkers() {
		if(isMapLoaded()){
			mGoogleMap.setDrawCheckinPoint(true);
		}
	}
	
	public void removeMarkers() {
		if(isMapLoaded()){
			mGoogleMap.setDrawCheckinPoint(false);
		}
	}

	/**
	 * Called from the handler once the centre is known; it passes the whole centre location to the
	 * map.
	 */
	public void firstLocationAndZoom() {
		lastZoom = currZoom;
		mGoogleMap.initMapCenter(mapCenterLocation);
	}
	
	/**
	 * Needs pts to hold at least two entries, which bind ensures before posting the message that
	 * leads here.
	 */
	private void refreshData(){
		mGoogleMap.loadData(pts);
		mGoogleMap.drawStartPoint(pts.get(0),getStartTextList());
		mGoogleMap.drawEndPoint(pts.get(pts.size()-1),getEndTextList());
	}

	public void resetLocationAndZoom() {
		if(isMapLoaded()){
			mGoogleMap.resetMap();
		}
	}
	
	public void resetLocationAndZoomAnim(){
		if(isMapLoaded()){
			mGoogleMap.resetMap();
		}
	}
	
	public boolean isDefaultLocationAndZoom() {
		return false;
	}

	public void destroy() {
	}
}

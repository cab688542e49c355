/*
 * Stores one GPS check-in record as comma-separated per-point strings (times, check-ins, seconds,
 * metres, altitudes) kept in database-mapped fields, and expands them on demand into
 * GpsCheckinPoint objects. getPoints splits the parallel lists and walks them by index. For each
 * index it converts metres to a distance figure, reshapes the time, and builds a point. Each point
 * then derives its speed and pace from distance and seconds. The expanded list is cached in a
 * field that carries no storage annotation.
 */
package com.elbevik.android4g2.entities.sync;

import android.text.TextUtils;

import com.elbevik.android4g2.db.utils.DatabaseField;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GpsCheckin{

	@DatabaseField       private String          day;
	@DatabaseField (canBeNull = false, id = true) private Integer     id;
	@DatabaseField       private String          maxAltitude;
	@DatabaseField       private String          paltitudes;
	@DatabaseField       private String          pcheckIns;
	@DatabaseField       private String          pmetres;
    /**
     * Built lazily by getPoints and kept afterwards. The setters on the source strings do not
     * clear it, so once it exists later changes to those strings are not reflected.
     */
    private List<GpsCheckinPoint> points;
	@DatabaseField       private String          pseconds;
	@DatabaseField       private String          ptimes;
	@DatabaseField       private String          time;
	@DatabaseField       private String          watchId;
    @DatabaseField       private Long            syncTime           = 0L;
    
    @Override
    public String toString() {
	    return "GpsCheckin [watchId=" + watchId + ", time=" + time + ", day=" + day + ", ptimes=" + ptimes
	            + ", pcheckIns=" + pcheckIns + ", pseconds=" + pseconds + ", paltitudes=" + paltitudes + ", pmetres="
	            + pmetres + "]";
    }

	public Integer getId() {
    	return id;
    }

	public void setId(Integer id) {
    	this.id = id;
    }

    /**
     * True only when the check-in, time, seconds and metre lists are all non-empty. Altitudes are
     * left out because getPoints falls back to "0" for them.
     */
    public boolean isAvaid() {
    	return !TextUtils.isEmpty(pcheckIns) && !TextUtils.isEmpty(ptimes) && !TextUtils.isEmpty(pseconds) && !TextUtils.isEmpty(pmetres);
    }

	public List<GpsCheckinPoint> getPoints() {
		if (points == null) {
			points = new ArrayList<GpsCheckin.GpsCheckinPoint>();
			// With no times the list stays empty. Otherwise the length of the times list sets how
			// many points are tried, and the other lists are read at the same index.
			if (ptimes != null && !ptimes.isEmpty()) {
				String[] times = ptimes.split(",") ;
				if (times.length > 0) {
					 String[] locuses = pcheckIns.split(",");
					 String[] seconds = pseconds.split(",");
					 String[] metres = pmetres.split(",");
					 String[] altitudes;
					 if (!TextUtils.isEmpty(paltitudes)) {
							 altitudes = paltitudes.split(",");
					       for (int i = 0; i < times.length; i++) {
								String time = times[i];
						        try {
						        	// Defaults to "0" when the altitude list is shorter than the
						        	// time list. The inner catch keeps a missing altitude from
						        	// dropping the whole point.
						        	String alti = "0";
						        	try {
						        		alti = altitudes[i];
						        	} catch (Exception e) {
						        		e.printStackTrace();
						        	}
									// Metres are divided by 1000 before formatting, so 2500
									// becomes 2.5 before DataUtils formats it. A failure at one
									// index, such as a short list or a non-numeric value, skips
									// only that point. Because the index is still i + 1, the
									// numbering can have gaps.
									points.add(new GpsCheckinPoint(i + 1, getTime(time) , locuses[i] , DataUtils.getFormatDouble((double) Integer.parseInt(metres[i]) / 1000), Integer.parseInt(seconds[i]), alti));
						        } catch (Exception e) {
						        	e.printStackTrace();
						        }
					        }
			        } else {
					       for (int i = 0; i < times.length; i++) {
								String time = times[i];
						        try {
									points.add(new GpsCheckinPoint(i + 1, getTime(time) , locuses[i] , DataUtils.getFormatDouble((double) Integer.parseInt(metres[i]) / 1000), Integer.parseInt(seconds[i]), "0"));
						        } catch (Exception e) {
						        	e.printStackTrace();
						        }
					        }
			        }
			        
				}
			}
		}
		return points;
	}

	/**
	 * Drops the first two characters and reshapes the rest by position, so "240315083012" becomes
	 * "03-15 08:30:12". A string shorter than ten characters throws, and getPoints catches that
	 * for the affected point.
	 */
	private String getTime(String time) {
		return time.substring(2, 4) + "-" + time.substring(4, 6) + " " + time.substring(6, 8) + ":" + time.substring(8, 10) + ":" + time.substring(10);
	}

	public String getWatchId() {
		return watchId;
	}

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getpTimes() {
		return ptimes;
	}

	public void setpTimes(String pTimes) {
		this.ptimes = pTimes;
	}

	public String getpCheckins() {
		return pcheckIns;
	}

	public void setpCheckins(String pCheckins) {
		this.pcheckIns = pCheckins;
	}

	public String getpSeconds() {
		return pseconds;
	}

	public void setpSeconds(String pSeconds) {
		this.pseconds = pSeconds;
	}

	public String getpAltitudes() {
		return paltitudes;
	}

	public void setpAltitudes(String pAltitudes) {
		this.paltitudes = pAltitudes;
	}

	public String getpMetres() {
		return pmetres;
	}

	public void setpMetres(String pMetres) {
		this.pmetres = pMetres;
	}

	public String getMaxAltitude() {
		return maxAltitude;
	}

	public void setMaxAltitude(String maxAltitude) {
		this.maxAltitude = maxAltitude;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}
	
	/**
	 * Names of the fields that are not record data: the key, the sync stamp and the cached point
	 * list. They match the declared field names, for use by reflection-based helpers.
	 */
	public static String[] getIgnoreFiedls() {
		return new String[] {"syncTime", "id" , "points"};
	}

	/**
	 * Inner, non-static class, so each point keeps a reference to its enclosing GpsCheckin.
	 */
	public class GpsCheckinPoint {
		public int index;
    	public String checkinTime;
    	public double speed;
	    public String locus;
	    public String pace;
	    public String distance;
	    public int seconds;
	    public String altitude;

		public GpsCheckinPoint(int index, String checkinTime, String locus, String distance, int seconds, String altitude) {
			this.index = index;
			this.checkinTime = checkinTime;
			this.locus = locus;
			this.distance = distance;
			this.seconds = seconds;
			this.altitude = altitude;
			// Distance is taken per kilometre unit and seconds as elapsed time, so speed comes out
			// per hour. For example, 1.0 over 300 seconds gives 1.0 * 3600 / 300 = 12.0. Because
			// this is double division, zero seconds yields infinity instead of throwing.
			this.speed = (Double.parseDouble(this.distance) * 3600) / seconds;
			// Pace is seconds per distance unit, 3600 / 12.0 = 300 in the example above, truncated
			// to int before formatting.
			this.pace = DateUtils.secondsToMMSS((int) (3600 / speed));
        }
    	
    }
}

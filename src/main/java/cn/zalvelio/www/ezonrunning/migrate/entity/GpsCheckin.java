/*
 * Check-in record that keeps each point's time, check-in text, metres, seconds and altitude as
 * parallel comma-separated strings, one table column each. On its first call, getPoints parses
 * them into GpsCheckinPoint objects, pairing entries by position. It caches that list in points,
 * which has no DatabaseField annotation and so is not a column. Each point computes its own speed
 * and pace from its distance and seconds. isAvaid reports whether the check-in, time and metre
 * strings are all non-empty.
 */
package cn.zalvelio.www.ezonrunning.migrate.entity;

import android.text.TextUtils;

import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.db.utils.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class GpsCheckin {
    @DatabaseField
    private String day;
    @DatabaseField
    private String email;
    @DatabaseField(canBeNull = false, id = true)
    private Integer id;
    @DatabaseField
    private String maxAltitude;
    @DatabaseField
    private String paltitudes;
    @DatabaseField
    private String pcheckIns;
    @DatabaseField
    private String pRealseconds;
    @DatabaseField
    private String pmetres;
    /**
     * Cache filled by getPoints; no setter clears it, so changes made after the first getPoints
     * call do not reach the list.
     */
    private List<GpsCheckinPoint> points;

    @DatabaseField
    private String pseconds;
    @DatabaseField
    private String ptimes;
    @DatabaseField
    private String time;
    @DatabaseField
    private Long syncTime = Long.valueOf(0);
    @DatabaseField
    private String watchId;

    /**
     * Returns a new array on each call naming syncTime, id and the points cache.
     */
    public static String[] getIgnoreFiedls() {
        return new String[]{"syncTime", "id", "points"};
    }

    // "yyMMddHHmmss..." -> "MM-dd HH:mm:ss..."
    private String getTime(String time) {
        StringBuilder sb = new StringBuilder();
        return sb.append(time.substring(2, 4)).append("-").append(time.substring(4, 6)).append(" ").append(time.substring(6, 8)).append(":").append(time.substring(8, 10)).append(":").append(time.substring(10)).toString();
    }

    public String getDay() {
        return this.day;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getId() {
        return this.id;
    }

    public String getMaxAltitude() {
        return this.maxAltitude;
    }

    public List<GpsCheckinPoint> getPoints() {
        // The list is built only once; a null or empty ptimes leaves it empty, and later calls
        // return the same cached list.
        if (this.points == null) {
            this.points = new ArrayList<>();
            if (this.ptimes != null && !this.ptimes.isEmpty()) {
                String[] times = this.ptimes.split(",");
                // Needed because a string of only commas, such as ",,", splits into an empty
                // array.
                if (times.length > 0) {
                    // These splits sit outside any try, so pcheckIns and pmetres, and pseconds
                    // when pRealseconds is null, must be non-null here; pRealseconds is used
                    // whenever it is non-null.
                    String[] checkIns = this.pcheckIns.split(",");
                    String[] seconds = this.pRealseconds != null ? this.pRealseconds.split(",") : this.pseconds.split(",");
                    String[] metres = this.pmetres.split(",");
                    if (!TextUtils.isEmpty(this.paltitudes)) {
                        String[] altitudes = this.paltitudes.split(",");
                        int i = 0;
                        while (i < times.length) {
                            String pointTime = times[i];
                            try {
                                String altitude;
                                try {
                                    // A point with no altitude entry falls back to "0" instead of
                                    // being dropped.
                                    altitude = altitudes[i];
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    altitude = "0";
                                }
                                // The index is 1-based and fixed by position, so a point dropped
                                // by the outer catch leaves a gap in the numbering.
                                int pointIndex = i + 1;
                                String justTime = getTime(pointTime);
                                String locus = checkIns[i];
                                // Metres divided by 1000 give the formatted distance; a missing
                                // check-in, metre or seconds entry, an unparsable number or a time
                                // shorter than 10 characters throws and skips just this point.
                                this.points.add(new GpsCheckinPoint(pointIndex, justTime, locus, DataUtils.getFormatDouble(Integer.parseInt(metres[i]) / 1000.0d), Integer.parseInt(seconds[i]), altitude));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                    } else {
                        // Same parsing as above, with every altitude set to "0".
                        int i = 0;
                        while (i < times.length) {
                            String pointTime = times[i];
                            try {
                                int pointIndex = i + 1;
                                String justTime = getTime(pointTime);
                                String locus = checkIns[i];
                                this.points.add(new GpsCheckinPoint(pointIndex, justTime, locus, DataUtils.getFormatDouble(Integer.parseInt(metres[i]) / 1000.0d), Integer.parseInt(seconds[i]), "0"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                    }
                }
            }
        }
        return this.points;
    }

    public Long getSyncTime() {
        return this.syncTime;
    }

    public String getTime() {
        return this.time;
    }

    public String getWatchId() {
        return this.watchId;
    }

    public String getpAltitudes() {
        return this.paltitudes;
    }

    public String getpCheckins() {
        return this.pcheckIns;
    }

    public String getpMetres() {
        return this.pmetres;
    }

    public String getpRealseconds() {
        return this.pRealseconds;
    }

    public String getpSeconds() {
        return this.pseconds;
    }

    public String getpTimes() {
        return this.ptimes;
    }

    public boolean isAvaid() {
        return !TextUtils.isEmpty(this.pcheckIns) && !TextUtils.isEmpty(this.ptimes) && !TextUtils.isEmpty(this.pmetres);
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMaxAltitude(String maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setpAltitudes(String paltitudes) {
        this.paltitudes = paltitudes;
    }

    public void setpCheckins(String pcheckIns) {
        this.pcheckIns = pcheckIns;
    }

    public void setpMetres(String pmetres) {
        this.pmetres = pmetres;
    }

    public void setpRealseconds(String pRealseconds) {
        this.pRealseconds = pRealseconds;
    }

    public void setpSeconds(String pseconds) {
        this.pseconds = pseconds;
    }

    public void setpTimes(String ptimes) {
        this.ptimes = ptimes;
    }

    @Override
    public String toString() {
        return "GpsCheckin [watchId=" + this.watchId + ", time=" + this.time + ", day=" + this.day + ", ptimes=" + this.ptimes + ", pcheckIns=" + this.pcheckIns + ", pseconds=" + this.pseconds + ", pRealseconds=" + this.pRealseconds + ", paltitudes=" + this.paltitudes + ", pmetres=" + this.pmetres + ']';
    }

    /**
     * Inner, non-static class, so each point keeps a reference to its enclosing GpsCheckin.
     */
    public class GpsCheckinPoint {
        public String altitude;
        public String checkinTime;
        public String distance;
        public int index;
        public String locus;
        public String pace;
        public int seconds;
        public double speed;

        public GpsCheckinPoint(int index, String checkinTime, String locus, String distance, int seconds, String altitude) {
            this.index = index;
            this.checkinTime = checkinTime;
            this.locus = locus;
            this.distance = distance;
            this.seconds = seconds;
            this.altitude = altitude;
            // Speed is distance times 3600 over seconds: distance "2.5" with 900 seconds gives
            // 10.0 and a pace of secondsToMMSS(360). Double division never throws: 0 seconds
            // yields Infinity or NaN and a pace argument of 0, while a zero distance with positive
            // seconds makes the argument Integer.MAX_VALUE.
            this.speed = (Double.parseDouble(distance) * 3600.0d) / seconds;
            this.pace = DateUtils.secondsToMMSS((int) (3600.0d / this.speed));
        }
    }
}

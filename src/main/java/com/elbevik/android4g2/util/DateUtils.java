/*
 * Date and time helpers built on java.util Date, Calendar and SimpleDateFormat, mostly in the
 * device's default time zone. They cover timestamp conversion by the current zone offset, same-day
 * tests, parsing of hex-coded HH:mm and MM:DD:HH:mm strings, several duration formats, month
 * lengths and relative "time ago" text. Each call creates its own formatter or calendar, so calls
 * share nothing except the timestampOfOneDay field.
 */
package com.elbevik.android4g2.util;

import android.content.Context;

import com.elbevik.android4g2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * 86,400,000 ms; public and not final, so any caller can change it.
     */
    public static long timestampOfOneDay = 24 * 60 * 60 * 1000l;

    public static Date timestampToDate(long timestamp) {
        return new Date(timestamp);
    }

    public static String timestampToDateString(Long timestamp, String dateFormat) {
        // The formatter uses the default locale and zone; a null timestamp throws
        // NullPointerException when unboxed.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(timestamp));
    }

    /**
     *  本地时间戳转为格林威治时间戳
     * @param timestamp
     * @return
     */
    public static long getStandardTimestamp(long timestamp) {
        //格式：年-月-日 小时:分钟:秒
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        //时区
        TimeZone zone = dateFormat.getTimeZone();
        //减去时区偏移
        return timestamp - zone.getOffset(new Date().getTime());
    }

    public static int getTimezone() {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        //时区
        TimeZone zone = dateFormat.getTimeZone();
        // Offset in ms of the default zone at the current moment, daylight saving included; the
        // timestamp conversions above and below apply this same current offset whatever the
        // timestamp's own date.
        return zone.getOffset(new Date().getTime());
    }

    /**
     *  格林威治时间戳转为本地时间戳
     * @param timestamp GMT 时间
     * @return
     */
    public static long getLocationTimestamp(long timestamp) {
        //格式：年-月-日 小时:分钟:秒
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        //时区
        TimeZone zone = dateFormat.getTimeZone();
        //加上时区偏移
        return  zone.getOffset(new Date().getTime()) + timestamp;
    }

    public static boolean isSameDate(long datetime1, long datetime2) {
        Date date1 = new Date(datetime1);
        Date date2 = new Date(datetime2);
        // Compares calendar year, month and day in the default zone using Date's deprecated
        // getters; the time of day is ignored.
        return (date1.getYear() == date2.getYear()
                && date2.getMonth() == date1.getMonth()
                && date1.getDate() == date2.getDate());
    }

    //把int类型数字转为数组
    public static byte[] toByteArray(int iSource, int iArrayLen) {
        // Little-endian: byte i holds bits 8i to 8i+7, so 0x12345678 with length 4 gives 78 56 34
        // 12; bytes past the fourth stay 0, and a length under 4 drops the high bytes.
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 0; (i < 4) && (i < iArrayLen); i++) {
            bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
        }
        return bLocalArr;
    }

    public static int getMilliSecondForHHmm(String data) throws Exception {
        // Fields are read as hex at positions 0-1 and 3-4: "0A:1E" gives hour 10 and minute 30, so
        // (36000 + 1800) * 1000 = 37,800,000 ms. A shorter string throws
        // StringIndexOutOfBoundsException.
        int hour = Integer.parseInt(data.substring(0, 2), 16);
        int mins = Integer.parseInt(data.substring(3, 5), 16);
        return (hour * 3600 + mins * 60) * 1000;
    }

    public static long getMilliSecondForMMDDHHmm(String data) throws Exception {
        int month = Integer.parseInt(data.substring(0, 2), 16);
        int day = Integer.parseInt(data.substring(3, 5), 16);
        int hours = Integer.parseInt(data.substring(6, 8), 16);
        int mins = Integer.parseInt(data.substring(9, 11), 16);
        // Every month counts as 30 days: "01:02:03:04" (hex fields at 0, 3, 6, 9) gives
        // ((1*30+2)*24+3)*60+4 = 46264 minutes, then times 60,000 gives 2,775,840,000 ms. The int
        // result is widened only at the final *1000L.
        return (((month*30+day)*24+hours)*60+mins)*60*1000L;
    }

    public static String secondsToHHMM(long seconds) {
        // No padding: 3725 s gives 1:2'.
        return seconds / 3600 + ":" + seconds / 60 % 60 + "'";
    }

    /**
     * Each field is zero-padded to two digits and hours are uncapped: 3725 gives 01:02:05, and
     * 360000 gives 100:00:00.
     */
    public static String secondsToHHMMss(long duration) {
        int h = (int) (duration / 3600);
        int m = (int) (duration / 60 % 60);
        int s = (int) (duration % 60);
        StringBuffer sb = new StringBuffer();

        if (h < 10) {
            sb.append("0");
        }
        sb.append(h);
        sb.append(":");

        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        sb.append(":");

        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    public static String secondsToHHMMssMinSign(long duration) {
        return secondsToHHMMss(duration);
    }


    public static String minutesToHHMM(int duration) {
        // 125 minutes gives 02:05.
        return String.format("%02d", duration  / 60) +
                ":" + String.format("%02d", duration % 60);
    }

    public static int HHMMToMinutes(String str){
        String[] values = str.split(":");
        // Inverse of minutesToHHMM: "02:05" gives 125; a string without a colon throws
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(values[0]) * 60
                + Integer.parseInt(values[1]);
    }

    public static String secondsToMMSS(long duration) {
        // Unpadded minutes and seconds: 125 gives 2'5"; minutes are not wrapped into hours.
        return duration / 60 + "'" + duration % 60 + "\"";
    }


    public static String secondsToHHMMSS(long duration) {
        int h = (int) (duration / 3600);
        int m = (int) (duration / 60 % 60);
        int s = (int) (duration % 60);
        StringBuffer sb = new StringBuffer();
        // From one hour up, an hours field is added: 3725 gives 01:02'05", while 125 gives 02'05".
        if (duration >= 3600) {
            if (h < 10) {
                sb.append("0");
            }
            sb.append(h);
            sb.append(":");

            if (m < 10) {
                sb.append("0");
            }
            sb.append(m);
            sb.append("'");


            if (s < 10) {
                sb.append("0");
            }
            sb.append(s);
            sb.append("\"");
        } else {
            if (m < 10) {
                sb.append("0");
            }
            sb.append(m);
            sb.append("'");


            if (s < 10) {
                sb.append("0");
            }
            sb.append(s);
            sb.append("\"");
        }
        return sb.toString();
    }

    /**
     * 开始时间的yyyyMMddHHmmss转成时间的long值
     */
    public static long DateStringToTimestamp(String DateString) {
        long time = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = sdf.parse(DateString);
            // Parses in the default zone; on a ParseException the result stays 0.
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The first argument is the text and the second the SimpleDateFormat pattern; unparsable text
     * also returns 0.
     */
    public static long DateStringToTimestamp(String DateString, String dateString) {
        long time = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateString);
            Date date = sdf.parse(DateString);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static int getDayCountOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year - 1900);
        cal.set(Calendar.MONTH, month -1);
        int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
        return dateOfMonth;
    }

    public static String getDateFormatString(long time, String dateFormat) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(c.getTime());
    }

    /**
     * 当月最大日期
     *
     * @return
     */
    public static int getCurrentMonthLastDay() {

        Calendar calendar = Calendar.getInstance();
        // Setting day 1 and rolling back one day wraps within the same month to its last day
        // without changing the month: in a leap-year February this gives 29.
        calendar.set(Calendar.DATE,1);
        calendar.roll(Calendar.DATE,-1);

        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取指定月的最大日期
     * @param year
     * @param month （1~12）
     * @return
     */
    public static int getMonthLastDay(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        // month is 1-based and is converted to Calendar's 0-based MONTH; the same roll then gives
        // the last day, e.g. 2023 and 2 give 28.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE,1);
        calendar.roll(Calendar.DATE,-1);

        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    public static int getCurrDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /* 获取当前年份 */
    public static int getCurrYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }


    public static SimpleDateFormat getFormatter(String pattern) {
        // Locale.CHINA fixes the formatting symbols for every pattern built here, whatever the
        // device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 获取当前时间的年月日时分秒
     */
    public static String getCurrFormatterTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }


    public static String countTimeToNowInterval(Context context, String time) {
        // The default input pattern is yyyyMMddHHmmss.
        return countTimeToNowInterval(context, time, "yyyyMMddHHmmss");
    }

    public static String countTimeToNowInterval(Context context, String time, String pattern) {
        String todayDate;
        String newTime;
        todayDate = getFormatter("yyyyMMdd").format(new Date());
        // The day_now text is the fallback returned when time can't be parsed.
        String tStr = ResourceUtil.getString(context, R.string.day_now);
        try {
            java.util.Date date = getFormatter(pattern).parse(time);
            // Reformatting as yyyyMMddHHmmss makes the first 8 characters comparable with
            // todayDate, whatever the input pattern.
            newTime = getFormatter("yyyyMMddHHmmss").format(date);
            long elapsedMillis = Calendar.getInstance().getTimeInMillis() - date.getTime();
            // The integer divisions truncate: 3 h 59 min ago gives hours 3, and 59 min ago gives
            // hours 0 and minutes 59.
            long minutes = elapsedMillis / (1000 * 60);
            long hours = elapsedMillis / (1000 * 60 * 60);
            long days = elapsedMillis / (1000 * 60 * 60 * 24);


            // Any day other than today shows a full date. Same-day times show whole hours, then
            // whole minutes, then the "a little time" text. Later times today also land there,
            // since hours and minutes are negative.
            if (!todayDate.equals(newTime.substring(0, 8))) {
                tStr = getFormatter(ResourceUtil.getString(context,R.string.date_format_default)).format(date);
            } else if (hours > 0) {
                tStr = hours + ResourceUtil.getString(context, R.string.hour_before);
            } else if (minutes > 0) {
                tStr = minutes + ResourceUtil.getString(context, R.string.min_before);
            } else {
                tStr = ResourceUtil.getString(context, R.string.alittle_time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tStr;
    }

}

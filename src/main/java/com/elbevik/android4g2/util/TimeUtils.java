package com.elbevik.android4g2.util;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and calendar arithmetic.
 */
public class TimeUtils {

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDate(String pattern, Date date) {
        return getTime(date, pattern);
    }

    /** A minute of the day as "HH:mm": 930 gives "15:30". */
    public static String getTime(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** The date text parsed with the pattern, or null when it doesn't match. */
    public static Date string2Date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The name of a month, 1 to 12, in the context's language. */
    public static String getMonthDes(Context context, int month) {
        return DateFormatSymbols.getInstance(locale(context)).getMonths()[month - 1];
    }

    /** The name of a day of the week as Calendar numbers it (1 Sunday to 7 Saturday). */
    public static String getWeekOfMonth(Context context, int dayOfWeek) {
        return DateFormatSymbols.getInstance(locale(context)).getWeekdays()[dayOfWeek];
    }

    /** Number of days of a month, 1 to 12. */
    public static int getMonthMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * First day of the week that holds the day week * 7 days after January 1st of the year, so
     * week n - 1 gives the week that Calendar numbers n.
     */
    public static Date getFirstDayOfWeek(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        calendar.add(Calendar.DATE, week * 7);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        calendar.add(Calendar.DATE, -(offset < 0 ? offset + 7 : offset));
        return calendar.getTime();
    }

    /** Last day of the week of getFirstDayOfWeek. */
    public static Date getLastDayOfWeek(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstDayOfWeek(year, week));
        calendar.add(Calendar.DATE, 6);
        return calendar.getTime();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}

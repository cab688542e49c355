// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import com.yxy.lib.base.utils.data.DateHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    public static SimpleDateFormat getFormater(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String getCurrTime(String pattern) {
        return getFormater(pattern).format(new Date());
    }

    /** Rewrites a date from one pattern to another; text that does not parse is returned as it is. */
    public static String formatTime(String inPattern, String outPattern, String value) {
        if (value == null) return "";
        try {
            return getFormater(outPattern).format(getFormater(inPattern).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /** The number of days of a month (1 to 12) of a year. */
    public static int getMonthLastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The last seven days, oldest first; the last one is today. */
    public static List<DateHolder> getWeek() {
        List<DateHolder> week = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int i = 0; i < 7; i++) {
            week.add(new DateHolder(dateFormat.format(c.getTime()), String.valueOf(c.get(Calendar.DAY_OF_MONTH))));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }
}

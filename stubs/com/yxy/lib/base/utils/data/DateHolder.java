// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils.data;

/** One day of a week chart: its date (yyyyMMdd, as the day records key it) and its day of month. */
public class DateHolder {
    public String date;
    public String day;

    public DateHolder(String date, String day) {
        this.date = date;
        this.day = day;
    }

    @Override
    public String toString() {
        return date;
    }
}

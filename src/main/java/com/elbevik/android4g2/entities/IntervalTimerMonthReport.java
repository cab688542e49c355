/*
 * Loads one watch's interval-timer records for a calendar month in a task passed to
 * HttpEnvironment.submit, and gives them to the listener in a new report. The month is a yyMM
 * prefix plus a day, from "01" to the last day given by DateUtils. Unlike the BPM report, the
 * records are passed on as returned, with no processing per item.
 */
package com.elbevik.android4g2.entities;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.IntervalTimerDao;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IntervalTimerMonthReport {

    private List<IntervalTimerInfo> intervalTimerCounts = new ArrayList<IntervalTimerInfo>();

    public List<IntervalTimerInfo> getIntervalTimerCounts() {
        return intervalTimerCounts;
    }

    public static IntervalTimerDao getIntervalTimerDao() {
        return DBDaoFactory.getIntervalTimerDao();
    }


    public static void generate(final String watchId, final int year, final int month, final OnIntervalTimerMonthReportListener listener) {
        final int high = DateUtils.getMonthLastDay(year, month);
        final StringBuffer sb = new StringBuffer();
        // Months below 10 get a leading zero, so year 2023, month 11 gives the prefix "2311" and
        // the range "231101" to "231130".
        sb.append(String.valueOf(year).substring(2));
        if(month < 10)
        {
            sb.append("0");
        }
        sb.append(month);
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<IntervalTimerInfo> counts = getIntervalTimerDao().queryBetweenDayDesc("" + watchId, sb.toString() + "01", sb.toString() + high);

                IntervalTimerMonthReport report = new IntervalTimerMonthReport();

                // A null or empty result leaves the list empty, but the listener is still called.
                if (counts != null && counts.size() > 0) {
                    report.intervalTimerCounts.addAll(counts);
                }
                if (listener != null) {
                    listener.onReport(report);
                }
            }
        });
    }

    public interface OnIntervalTimerMonthReportListener {
        public void onReport(IntervalTimerMonthReport monthReport);
    }

}

/*
 * Loads one watch's BPM records for a calendar month in a task passed to HttpEnvironment.submit,
 * calls countBpm on each record, and gives the list to the listener in a new report. Dates are
 * compared as yyMMdd strings, from day 01 to the month's last day from DateUtils. The listener is
 * called from inside the submitted task, not from generate itself.
 */
package com.elbevik.android4g2.entities;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BpmMonthReport {

    private List<BPMCount> bpmCounts = new ArrayList<BPMCount>();

    public List<BPMCount> getBpmCounts() {
        return bpmCounts;
    }

    public static BpmCountDao getBpmCountDao() {
        return DBDaoFactory.getBpmCountDao();
    }


    public static void generate(final String watchId, final int year, final int month, final OnBpmpMonthReportListener listener) {
        final int high = DateUtils.getMonthLastDay(year, month);
        final StringBuffer sb = new StringBuffer();
        // This builds the yyMM prefix: year 2024, month 3 gives "2403", so the range is "240301"
        // to "240331". substring(2) expects a four-digit year.
        sb.append(String.valueOf(year).substring(2));
        if(month < 10)
        {
            sb.append("0");
        }
        sb.append(month);
        HttpEnvironment.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<BPMCount> counts = getBpmCountDao().queryBetweenDayDesc("" + watchId, sb.toString() + "01", sb.toString() + high);
                if (counts != null) {
                    for (BPMCount bpmCount : counts) {
                        bpmCount.countBpm();
                    }
                }
                BpmMonthReport report = new BpmMonthReport();

                // A null or empty result still yields a report with an empty list, so the
                // listener, when set, is always called.
                if (counts != null && counts.size() > 0) {
                    report.bpmCounts.addAll(counts);
                }
                if (listener != null) {
                    listener.onReport(report);
                }
            }
        });
    }

    public interface OnBpmpMonthReportListener {
        public void onReport(BpmMonthReport monthReport);
    }

}

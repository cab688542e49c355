/*
 * Totals one watch's daily step records for a calendar month: total steps, the highest single-day
 * steps, metres and kcal. Records come from StepCountDao.queryBetweenDay over a yyMMdd day range
 * with a callback, and the totals are built in that callback before the report is given to the
 * listener. The values arrive as strings and each field is parsed separately, so one bad field
 * skips only itself.
 */
package com.elbevik.android4g2.entities;

import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class StepMonthReport {

    private List<StepCount> stepCount = new ArrayList<StepCount>();
    private int totalStep;
    private int maxStep;
    private int totalMetre;
    private int totalKcal;

    public static StepCountDao getStepCountDao() {
        return DBDaoFactory.getStepCountDao();
    }


    public static void generate(final String watchId, final int year, final int month, final OnStepMonthReportListener listener) {
        int high = DateUtils.getMonthLastDay(year, month);
        StringBuffer sb = new StringBuffer();
        // With a last day of 29, year 2024, month 2 queries "240201" to "240229".
        sb.append(String.valueOf(year).substring(2));
        if(month < 10)
        {
            sb.append("0");
        }
        sb.append(month);

        getStepCountDao().queryBetweenDay("" + watchId, sb.toString() + "01", sb.toString() + high, new OnResultListener<List<StepCount>>() {
            @Override
            public void onResult(List<StepCount> info) {
                StepMonthReport report = new StepMonthReport();

                // With no records, every total stays 0 and the list stays empty, but the listener
                // is still called.
                if (info != null && info.size() > 0) {
                    for (StepCount step : info) {
                        // A field that fails to parse, null included, is logged and skipped. That
                        // day then adds nothing to totalStep or maxStep, while its metres and kcal
                        // may still count.
                        try {
                            int dayStep = Integer.parseInt(step.getTotalStep());
                            report.totalStep += dayStep;
                            // maxStep starts at 0, so a negative daily count never becomes the
                            // maximum. For example, days of 3000, 8500 and 6000 give totalStep
                            // 17500 and maxStep 8500.
                            report.maxStep = Math.max(report.maxStep, dayStep);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int metre = Integer.parseInt(step.getTotalMetre());
                            report.totalMetre += metre;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int kcal = Integer.parseInt(step.getTotalKCal());
                            report.totalKcal += kcal;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Every record is kept in the list, including those whose fields failed to
                    // parse.
                    report.stepCount.addAll(info);
                }
                if (listener != null) {
                    listener.onReport(report);
                }

            }
        });
    }

    public List<StepCount> getStepCount() {
        return stepCount;
    }

    /**
     * This replaces the list reference, so the list built by generate is no longer held.
     */
    public void setStepCount(List<StepCount> stepCount) {
        this.stepCount = stepCount;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getTotalMetre() {
        return totalMetre;
    }

    public void setTotalMetre(int totalMetre) {
        this.totalMetre = totalMetre;
    }

    public int getTotalKcal() {
        return totalKcal;
    }

    public void setTotalKcal(int totalKcal) {
        this.totalKcal = totalKcal;
    }

    public interface OnStepMonthReportListener {
        public void onReport(StepMonthReport report);
    }

}

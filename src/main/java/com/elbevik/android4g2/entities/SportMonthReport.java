/*
 * Totals one watch's GPS tracks for a calendar month: number of runs, metres, kcal and hours, plus
 * the track list itself. The query goes through GpsLocusDao with a callback, and the totals are
 * filled in that callback before the listener receives a new report. generate does not set the
 * year and month fields, so they stay 0 unless a caller uses the setters.
 */
package com.elbevik.android4g2.entities;

import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsLocusDao;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SportMonthReport {

    private List<GpsLocus> dayGpsLocus = new ArrayList<GpsLocus>();
    private int metres;
    private int kcals;
    private int runSumTime;         //跑步总次数
    private int year;
    private int month;
    private float totalHour;

    public int getRunSumTime() {
        return runSumTime;
    }

    public void setRunSumTime(int runSumTime) {
        this.runSumTime = runSumTime;
    }

    public int getMetres() {
        return metres;
    }

    public int getKcals() {
        return kcals;
    }

    public List<GpsLocus> getDayGpsLocus() {
        return dayGpsLocus;
    }

    public static GpsLocusDao getGpsLocusDao() {
        return DBDaoFactory.getGpsLocusDao();
    }


    /**
     * Each date bound is a three-part array of two-digit year, month and day, handed to
     * fillLeftZeroString. For year 2024, month 2 the bounds are {24, 2, 1} and {24, 2, endDay}.
     */
    public static void generate(String watchId, int year, int month, final OnSportMonthReportListener listener) {
        int[] beginMonthValue = {year % 100, month, 1};
        int endDay = DateUtils.getMonthLastDay(year + 20, month);
        int[] endMonthValue = {year % 100, month, endDay};

        final String beginMonth = StringUtils.fillLeftZeroString(beginMonthValue);
        final String endMonth = StringUtils.fillLeftZeroString(endMonthValue);
        getGpsLocusDao().queryDataBetweenDays(watchId, beginMonth, endMonth, new OnResultListener<List<GpsLocus>>() {
            @Override
            public void onResult(List<GpsLocus> datas) {
                SportMonthReport monthReport = new SportMonthReport();
                if (datas != null) {
                    // runSumTime counts one run per returned track. A null list leaves every total
                    // at 0 and the list empty.
                    monthReport.runSumTime = datas.size();
                    for (GpsLocus gpsLocus : datas) {
                        // Metres and kcal are summed as ints, while hours are summed as a float.
                        monthReport.metres += gpsLocus.getTotalMetreInt();
                        monthReport.kcals += gpsLocus.getTotalKcalInt();
                        monthReport.totalHour += gpsLocus.getHours();
                    }
                    monthReport.dayGpsLocus.addAll(datas);
                }
                if (listener != null) {
                    listener.onResult(monthReport);
                }
            }
        });
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMetres(int metres) {
        this.metres = metres;
    }

    public void setKcals(int kcals) {
        this.kcals = kcals;
    }

    public float getTotalHour() {
        return totalHour;
    }

    public interface OnSportMonthReportListener {
        public void onResult(SportMonthReport monthReport);
    }

}

package com.elbevik.android4g2.db.dao;

import android.content.Context;

import com.elbevik.android4g2.application.AppStudio;

/**
 * Creates each DAO once, on first request, with the application's context; later calls return the
 * same instance. The getters lock the class, so concurrent first calls build one DAO.
 */
public class DBDaoFactory {

    private static BpmCountDao bpmCountDao;
    private static BpmHourCountDao bpmHourCountDao;
    private static CommentMsgDao commentMsgDao;
    private static GpsCheckinDao gpsCheckinDao;
    private static GpsLocusDao gpsLocusDao;
    private static IntervalTimerDao intervalTimerDao;
    private static SleepHistoryItemDao sleepHistoryItemDao;
    private static StepCheckinDao stepCheckinDao;
    private static StepCountDao stepCountDao;

    private static Context context() {
        return AppStudio.getInstance();
    }

    public static synchronized BpmCountDao getBpmCountDao() {
        if (bpmCountDao == null) bpmCountDao = new BpmCountDao(context());
        return bpmCountDao;
    }

    public static synchronized BpmHourCountDao getBpmHourCountDao() {
        if (bpmHourCountDao == null) bpmHourCountDao = new BpmHourCountDao(context());
        return bpmHourCountDao;
    }

    public static synchronized CommentMsgDao getCommentMsgDao() {
        if (commentMsgDao == null) commentMsgDao = new CommentMsgDao(context());
        return commentMsgDao;
    }

    public static synchronized GpsCheckinDao getGpsCheckinDao() {
        if (gpsCheckinDao == null) gpsCheckinDao = new GpsCheckinDao(context());
        return gpsCheckinDao;
    }

    public static synchronized GpsLocusDao getGpsLocusDao() {
        if (gpsLocusDao == null) gpsLocusDao = new GpsLocusDao(context());
        return gpsLocusDao;
    }

    public static synchronized IntervalTimerDao getIntervalTimerDao() {
        if (intervalTimerDao == null) intervalTimerDao = new IntervalTimerDao(context());
        return intervalTimerDao;
    }

    public static synchronized SleepHistoryItemDao getSleepHistoryItemDao() {
        if (sleepHistoryItemDao == null) sleepHistoryItemDao = new SleepHistoryItemDao(context());
        return sleepHistoryItemDao;
    }

    public static synchronized StepCheckinDao getStepCheckinDao() {
        if (stepCheckinDao == null) stepCheckinDao = new StepCheckinDao(context());
        return stepCheckinDao;
    }

    public static synchronized StepCountDao getStepCountDao() {
        if (stepCountDao == null) stepCountDao = new StepCountDao(context());
        return stepCountDao;
    }
}

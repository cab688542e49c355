/*
 * Hands out one lazily built instance of each data access class, each constructed with the
 * application context from LibApplication. Every getter is static synchronized, so all of them
 * share the class lock, and two threads making a first call at the same time still get the same
 * object. The cached instances are never replaced, so each DAO's constructor work, including any
 * table probe, runs once per process.
 */
package cn.zalvelio.www.ezonrunning.migrate.db.dao;

import com.yxy.lib.base.app.LibApplication;

public class DaoProvider {

    public static synchronized BPMCountDao getBpmCountDao() {
        if (bpmCountDao == null) bpmCountDao = new BPMCountDao(LibApplication.getAppContext());
        return bpmCountDao;
    }

    public static synchronized GpsCheckinDao getGpsCheckinDao() {
        if (gpsCheckinDao == null) gpsCheckinDao = new GpsCheckinDao(LibApplication.getAppContext());
        return gpsCheckinDao;
    }

    public static synchronized GpsLocusDao getGpsLocusDao() {
        if (gpsLocusDao == null) gpsLocusDao = new GpsLocusDao(LibApplication.getAppContext());
        return gpsLocusDao;
    }

    public static synchronized LoginEntityDao getLoginEntityDao() {
        if (loginEntityDao == null) loginEntityDao = new LoginEntityDao(LibApplication.getAppContext());
        return loginEntityDao;
    }

    public static synchronized SleepHistoryItemDao getSleepHistoryItemDao() {
        if (sleepHistoryItemDao == null) sleepHistoryItemDao = new SleepHistoryItemDao(LibApplication.getAppContext());
        return sleepHistoryItemDao;
    }


    public static synchronized SportPauseTimeEntityDao getSportPauseTimeEntityDao() {
        if (sportPauseTimeEntityDao == null)
            sportPauseTimeEntityDao = new SportPauseTimeEntityDao(LibApplication.getAppContext());
        return sportPauseTimeEntityDao;
    }

    public static synchronized StepCountDao getStepCountDao() {
        if (stepCountDao == null) stepCountDao = new StepCountDao(LibApplication.getAppContext());
        return stepCountDao;
    }

    /**
     * Cache fields stay null until the matching getter first runs, then keep that instance for the
     * life of the process.
     */
    private static BPMCountDao bpmCountDao;
    private static StepCountDao stepCountDao;
    private static GpsLocusDao gpsLocusDao;
    private static GpsCheckinDao gpsCheckinDao;
    private static LoginEntityDao loginEntityDao;
    private static SleepHistoryItemDao sleepHistoryItemDao;
    private static SportPauseTimeEntityDao sportPauseTimeEntityDao;
}

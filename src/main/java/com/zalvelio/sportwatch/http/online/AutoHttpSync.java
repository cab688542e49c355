/*
 * Keeps the watch's local sport records and the server in step. A singleton Runnable, submitted to
 * ThreadPools, first uploads the still-unsynced rows of five record kinds, then stamps the
 * uploaded rows with the server's returned time, then downloads newer records page by page into
 * the local DAOs. Every network call is asynchronous, so the sync thread sends a request and
 * blocks in waitThread until the listener calls wakeThread or callbackFail; all three share the
 * wait counter under syncObj. The isSyncing and isRuning flags carry state between run, the
 * callbacks and syncDone. Results reach an optional listener on the main thread, and a
 * startNewTaskNow request made during a run is deferred until syncDone.
 */
package com.zalvelio.sportwatch.http.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvelio.sportwatch.com.DataUpdateNotify;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsCheckinDao;
import com.elbevik.android4g2.db.dao.GpsLocusDao;
import com.elbevik.android4g2.db.dao.StepCheckinDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.service.BLEManagerProxy;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * All sync state lives in instance fields shared by the pool thread running run, the request
 * callbacks and the main-thread handler; run returns early while isSyncing is set instead of
 * taking a lock.
 */
public class AutoHttpSync implements Runnable {
    /**
     * Returned by getInstance; stopSync sets it to null so the next getInstance builds a fresh
     * object with reset fields.
     */
    private static AutoHttpSync mInstance = null;
    private BpmCountDao bpmCountDao;
    private GpsCheckinDao gpsCheckinDao;
    private GpsLocusDao gpsLocusDao;
    private OnHttpSyncListener mListener;
    private Handler mUnCallbackHandler;
    /**
     * Server times returned by successful uploads, one per record kind; startSyning zeroes them
     * and the update methods treat 0 as nothing uploaded in this run.
     */
    private long newSyncBPMCountTime;
    private long newSyncGpsCheckinTime;
    private long newSyncGpsLocusTime;
    private long newSyncStepCheckinTime;
    private long newSyncStepCountTime;
    private StepCheckinDao stepCheckinDao;
    private StepCountDao stepCountDao;
    private ScheduledFuture<?> task;
    /**
     * Rows sent in the current upload, kept so insertData can stamp exactly those rows with the
     * server time afterwards.
     */
    private List<BPMCount> unSynBPMCountData;
    private List<GpsCheckin> unSynGpsCheckinData;
    private List<GpsLocus> unSynGpsLocusData;
    private List<StepCount> unSynStepCountData;
    private List<StepCheckin> unSyncStepCheckin;
    /**
     * Set by autoSync so repeated calls schedule the task only once; stopSync clears it.
     */
    private boolean isSetSync = false;
    /**
     * True from startSyning until syncDone; run, execute and performNewTaskNow check it to avoid
     * starting over a run in progress.
     */
    private boolean isSyncing = false;
    /**
     * Loop condition shared by all five download methods in turn. A failed page callback clears
     * it, and each method sets it true again on entry, so a failure in one kind does not stop the
     * kinds after it.
     */
    private boolean loop = true;
    /**
     * Page index sent with each download request, one per kind; it rises by one after each stored
     * page and is reset to 0 before that kind's download begins.
     */
    private int stepCountIndex = 0;
    private int stepCheckinIndex = 0;
    private int gpsCheckinIndex = 0;
    private int gpsLocusIndex = 0;
    private int bpmCountIndex = 0;
    /**
     * Copied from each download response; once false, that kind's loop ends after storing the
     * current page.
     */
    private boolean bpmCountHasMoreData = true;
    private boolean stepCountHasMoreData = true;
    private boolean stepCheckinHasMoreData = true;
    private boolean gpsCheckinHasMoreData = true;
    private boolean gpsLocusHasMoreData = true;
    /**
     * Number of responses the sync thread is waiting for. waitThread raises it, wakeThread lowers
     * it, syncDone forces it back to 0, and callbackFail sets it to 0, or to -1 when it comes
     * before waitThread.
     */
    private int wait = 0;
    /**
     * Set when any downloaded page held rows; run then sends the sync-success broadcast.
     */
    private boolean hasNewData = false;
    /**
     * Set by any successful upload callback, so run calls insertData only when at least one kind
     * got a server time.
     */
    private boolean needInsertSyncData = false;
    /**
     * Monitor guarding the wait counter and the wait/notify handshake between the sync thread and
     * the request callbacks.
     */
    private Object syncObj = new Object();
    /**
     * True while a logged-in run is in progress; callbackFail or syncDone clear it, and run then
     * skips the download or reports failure.
     */
    private boolean isRuning = false;
    /**
     * Records a startNewTaskNow request that arrived while a run was active, so syncDone can
     * replay it.
     */
    private boolean hasPendingTask = false;
    /**
     * Declared before mHandler because field initializers run in declaration order and mHandler's
     * constructor reads this.context.
     */
    private Context context = HttpEnvironment.getApplication();
    /**
     * Bound to the main looper; any message, whatever its what value, triggers performNewTaskNow,
     * so that method and its hasPendingTask check run on the main thread.
     */
    private Handler mHandler = new Handler(this.context.getMainLooper()) {
        public void handleMessage(Message msg) {
            AutoHttpSync.this.performNewTaskNow();
        }
    };

    /**
     * Told once per result, on the main thread, whether the run ended with isSuccess true.
     */
    public interface OnHttpSyncListener {
        void onSync(boolean isSuccess);
    }

    private AutoHttpSync() {
    }

    /**
     * Creates the instance on the first call, and again after stopSync has set mInstance to null.
     */
    protected static AutoHttpSync getInstance() {
        if (mInstance == null) {
            mInstance = new AutoHttpSync();
        }
        return mInstance;
    }

    /**
     * The synchronized check of isSetSync lets concurrent callers schedule the task only once
     * until stopSync clears the flag.
     */
    public synchronized void autoSync() {
        if (!this.isSetSync) {
            this.isSetSync = true;
            execute();
        }
    }

    /**
     * Resets run state through syncDone, cancels the scheduled task without interrupting a run
     * already executing, and drops the singleton so a later getInstance starts over.
     */
    public void stopSync() {
        syncDone();
        if (this.task != null) {
            this.task.cancel(false);
            this.task = null;
        }
        this.isSetSync = false;
        mInstance = null;
        LogPrinter.i("stopSync");
    }

    /**
     * Uploads the five kinds one after another; each upload method blocks until its callback
     * fires, so the requests never overlap. Clearing needInsertSyncData first means only uploads
     * from this run can trigger insertData.
     */
    private void getUnSynData() {
        this.needInsertSyncData = false;
        LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
        uploadStepCount(loginEntity);
        uploadStepCheckin(loginEntity);
        uploadGpsCheckin(loginEntity);
        uploadGpsLocus(loginEntity);
        uploadBPMCount(loginEntity);
    }

    /**
     * Queries unsynced rows for the account's watches and, if any exist, sends them and waits. On
     * success the server time is kept for updateGpsLocusResult; wakeThread runs on success and
     * failure alike, so the sync thread resumes once the callback fires.
     */
    private void uploadGpsLocus(LoginEntity loginEntity) {
        this.unSynGpsLocusData = this.gpsLocusDao.queryUnSyncData(loginEntity.getWatch());
        if (this.unSynGpsLocusData != null && this.unSynGpsLocusData.size() > 0) {
            InterfaceFactory.uploadGpsLocusData(this.context, this.unSynGpsLocusData, new OnRequestListener<UploadResultHolder>() {
                public void onResult(int state, String msg, UploadResultHolder t) {
                    if (state == 0 && t != null && t.isSuccess()) {
                        AutoHttpSync.this.newSyncGpsLocusTime = t.getTime();
                        AutoHttpSync.this.needInsertSyncData = true;
                    }
                    AutoHttpSync.this.wakeThread();
                }
            });
            waitThread();
        }
    }

    /**
     * Same flow as uploadGpsLocus, except that rows whose isAvaid() is false are dropped first, so
     * they are neither sent nor stamped.
     */
    private void uploadGpsCheckin(LoginEntity loginEntity) {
        this.unSynGpsCheckinData = this.gpsCheckinDao.queryUnSyncData(loginEntity.getWatch());
        // Walks backwards so removing index i does not shift the positions still to be visited;
        // removing index 3 of 5 leaves indices 0 to 2 where they were.
        for (int i = this.unSynGpsCheckinData.size() - 1; i >= 0; i--) {
            if (!this.unSynGpsCheckinData.get(i).isAvaid()) {
                this.unSynGpsCheckinData.remove(i);
            }
        }
        if (this.unSynGpsCheckinData != null && this.unSynGpsCheckinData.size() > 0) {
            InterfaceFactory.uploadGpsCheckinData(this.context, this.unSynGpsCheckinData, new OnRequestListener<UploadResultHolder>() {
                public void onResult(int state, String msg, UploadResultHolder t) {
                    if (state == 0 && t != null && t.isSuccess()) {
                        AutoHttpSync.this.newSyncGpsCheckinTime = t.getTime();
                        AutoHttpSync.this.needInsertSyncData = true;
                    }
                    AutoHttpSync.this.wakeThread();
                }
            });
            waitThread();
        }
    }

    /**
     * Same flow as uploadGpsLocus for step check-ins; a success sets newSyncStepCheckinTime.
     */
    private void uploadStepCheckin(LoginEntity loginEntity) {
        this.unSyncStepCheckin = this.stepCheckinDao.queryUnSyncData(loginEntity.getWatch());
        if (this.unSyncStepCheckin != null && this.unSyncStepCheckin.size() > 0) {
            InterfaceFactory.uploadStepCheckData(this.context, this.unSyncStepCheckin, new OnRequestListener<UploadResultHolder>() {
                public void onResult(int state, String msg, UploadResultHolder t) {
                    if (state == 0 && t != null && t.isSuccess()) {
                        AutoHttpSync.this.newSyncStepCheckinTime = t.getTime();
                        AutoHttpSync.this.needInsertSyncData = true;
                    }
                    AutoHttpSync.this.wakeThread();
                }
            });
            waitThread();
        }
    }

    /**
     * Same flow as uploadGpsLocus for step counts; a success sets newSyncStepCountTime.
     */
    private void uploadStepCount(LoginEntity loginEntity) {
        this.unSynStepCountData = this.stepCountDao.queryUnSyncData(loginEntity.getWatch());
        if (this.unSynStepCountData != null && this.unSynStepCountData.size() > 0) {
            InterfaceFactory.uploadStepCountData(this.context, this.unSynStepCountData, new OnRequestListener<UploadResultHolder>() {
                public void onResult(int state, String msg, UploadResultHolder t) {
                    if (state == 0 && t != null && t.isSuccess()) {
                        AutoHttpSync.this.newSyncStepCountTime = t.getTime();
                        AutoHttpSync.this.needInsertSyncData = true;
                    }
                    AutoHttpSync.this.wakeThread();
                }
            });
            waitThread();
        }
    }

    /**
     * Same flow as uploadGpsLocus for BPM counts, with the response logged before it is checked.
     */
    private void uploadBPMCount(LoginEntity loginEntity) {
        this.unSynBPMCountData = this.bpmCountDao.queryUnSyncData(loginEntity.getWatch());
        if (this.unSynBPMCountData != null && this.unSynBPMCountData.size() > 0) {
            InterfaceFactory.uploadBPMCountData(this.context, this.unSynBPMCountData, new OnRequestListener<UploadResultHolder>() {
                public void onResult(int state, String msg, UploadResultHolder t) {
                    LogPrinter.i("uploadBPMCountData.........state :" + state + ",msg :" + msg + ", t:" + t);
                    if (state == 0 && t != null && t.isSuccess()) {
                        AutoHttpSync.this.newSyncBPMCountTime = t.getTime();
                        AutoHttpSync.this.needInsertSyncData = true;
                    }
                    AutoHttpSync.this.wakeThread();
                }
            });
            waitThread();
        }
    }

    /**
     * Stamps every sent row with the server time and saves the rows one by one; a time of 0 means
     * no upload of this kind succeeded, so nothing changes.
     */
    private void updateGpsCheckinResult(long time) {
        if (this.unSynGpsCheckinData != null && this.unSynGpsCheckinData.size() > 0 && time != 0) {
            for (GpsCheckin gpsCheckin : this.unSynGpsCheckinData) {
                gpsCheckin.setSyncTime(time);
                this.gpsCheckinDao.addOrUpdate(gpsCheckin);
            }
        }
    }

    /**
     * Same as updateGpsCheckinResult for GPS locus rows.
     */
    private void updateGpsLocusResult(long time) {
        if (this.unSynGpsLocusData != null && this.unSynGpsLocusData.size() > 0 && time != 0) {
            for (GpsLocus gpsLocus : this.unSynGpsLocusData) {
                gpsLocus.setSyncTime(time);
                this.gpsLocusDao.addOrUpdate(gpsLocus);
            }
        }
    }

    /**
     * Same as updateGpsCheckinResult for step count rows.
     */
    private void updateStepCountResult(long time) {
        if (this.unSynStepCountData != null && this.unSynStepCountData.size() > 0 && time != 0) {
            for (StepCount stepCount : this.unSynStepCountData) {
                stepCount.setSyncTime(time);
                this.stepCountDao.addOrUpdate(stepCount);
            }
        }
    }

    /**
     * Stamps all rows in memory first, then writes them in a single batch call.
     */
    private void updateStepCheckinResult(long time) {
        if (this.unSyncStepCheckin != null && this.unSyncStepCheckin.size() > 0 && time != 0) {
            for (StepCheckin stepCheckin : this.unSyncStepCheckin) {
                stepCheckin.setSyncTime(time);
            }
            this.stepCheckinDao.batchAddOrUpdate(this.unSyncStepCheckin);
        }
    }

    /**
     * Same batch pattern as updateStepCheckinResult for BPM rows.
     */
    private void updateBPMCountResult(long time) {
        if (this.unSynBPMCountData != null && this.unSynBPMCountData.size() > 0 && time != 0) {
            for (BPMCount bpmCount : this.unSynBPMCountData) {
                bpmCount.setSyncTime(time);
            }
            this.bpmCountDao.batchAddOrUpdate(this.unSynBPMCountData);
        }
    }

    /**
     * Reads the last sync time stored for each kind and downloads newer records kind by kind. The
     * BPM index and flag are reset here, while the other four download methods reset their own.
     */
    private void downloadNewData() {
        this.hasNewData = false;
        this.bpmCountHasMoreData = true;
        this.bpmCountIndex = 0;
        LoginEntity longEntity = AppStudio.getInstance().getLoginEntity();
        String lastBPMCountSyncTime = this.bpmCountDao.queryLastSyncTime(longEntity.getWatch());
        String lastStepCountSyncTime = this.stepCountDao.queryLastSyncTime(longEntity.getWatch());
        String lastStepCheckinSyncTime = this.stepCheckinDao.queryLastSyncTime(longEntity.getWatch());
        String lastGpsCheckinSyncTime = this.gpsCheckinDao.queryLastSyncTime(longEntity.getWatch());
        String lastGpsLoucsSyncTime = this.gpsLocusDao.queryLastSyncTime(longEntity.getWatch());
        Log.d("AutoHttpSync", "lastStepCountSyncTime :" + lastStepCountSyncTime + ",lastStepCheckinSyncTime :" + lastStepCheckinSyncTime + ",lastGpsCheckinSyncTime :" + lastGpsCheckinSyncTime + ",lastGpsLoucsSyncTime:" + lastGpsLoucsSyncTime + ",lastBPMCountSyncTime:" + lastBPMCountSyncTime);
        downloadStepCount(lastStepCountSyncTime);
        downloadStepCheckin(lastStepCheckinSyncTime);
        downloadGpsChekcin(lastGpsCheckinSyncTime);
        downloadGpsLocus(lastGpsLoucsSyncTime);
        downloadBPMCount(lastBPMCountSyncTime);
    }

    /**
     * Requests page bpmCountIndex, blocks until the callback wakes it, then stops once the server
     * reports no more data. Trace: page 0 returns rows with hasMoreData true, the index becomes 1
     * and page 1 is requested; page 1 returns false, its rows are stored and the loop ends.
     */
    private void downloadBPMCount(String lastBPMCountSyncTime) {
        this.loop = true;
        while (this.loop) {
            LogPrinter.i("lastBPMCountSyncTime " + lastBPMCountSyncTime + ",bpmCountIndex :" + this.bpmCountIndex);
            InterfaceFactory.downloadBPMCountData(this.context, lastBPMCountSyncTime, this.bpmCountIndex, 500, new OnRequestListener<DataHolder<BPMCount>>() {
                public void onResult(int state, String msg, final DataHolder<BPMCount> t) {
                    if (state == 0) {
                        // The store and the index bump happen on a new thread, and wakeThread is
                        // called only after the write, so the sync thread reads the updated index
                        // and flag when it resumes.
                        new Thread() {
                            public void run() {
                                List<BPMCount> bpmCounts = t.getDatas();
                                AutoHttpSync.this.bpmCountHasMoreData = t.isHasMoreData();
                                if (bpmCounts != null && bpmCounts.size() > 0) {
                                    AutoHttpSync.this.hasNewData = true;
                                    AutoHttpSync.this.bpmCountDao.batchAddOrUpdate(bpmCounts);
                                }
                                AutoHttpSync.this.bpmCountIndex = AutoHttpSync.this.bpmCountIndex + 1;
                                AutoHttpSync.this.wakeThread();
                            }
                        }.start();
                        return;
                    }
                    // A failed page ends this kind's loop. Through callbackFail it also releases
                    // the waiting thread and clears isRuning, so run reports failure.
                    AutoHttpSync.this.loop = false;
                    AutoHttpSync.this.callbackFail();
                }
            });
            waitThread();
            if (!this.bpmCountHasMoreData) {
                this.loop = false;
            }
        }
    }

    /**
     * Same paging as downloadBPMCount for GPS locus rows; resets its own index and flag on entry.
     */
    private void downloadGpsLocus(String lastGpsLoucsSyncTime) {
        this.gpsLocusHasMoreData = true;
        this.gpsLocusIndex = 0;
        this.loop = true;
        while (this.loop) {
            LogPrinter.i("lastGpsLoucsSyncTime " + lastGpsLoucsSyncTime + ",gpsLocusIndex :" + this.gpsLocusIndex);
            InterfaceFactory.downloadGpsLocusData(this.context, lastGpsLoucsSyncTime, this.gpsLocusIndex, 500, new OnRequestListener<DataHolder<GpsLocus>>() {
                public void onResult(int state, String msg, final DataHolder<GpsLocus> t) {
                    if (state == 0) {
                        new Thread() {
                            public void run() {
                                List<GpsLocus> gpsLocus = t.getDatas();
                                AutoHttpSync.this.gpsLocusHasMoreData = t.isHasMoreData();
                                if (gpsLocus != null && gpsLocus.size() > 0) {
                                    AutoHttpSync.this.hasNewData = true;
                                    AutoHttpSync.this.gpsLocusDao.batchAddOrUpdate(gpsLocus);
                                }
                                AutoHttpSync.this.gpsLocusIndex = AutoHttpSync.this.gpsLocusIndex + 1;
                                AutoHttpSync.this.wakeThread();
                            }
                        }.start();
                        return;
                    }
                    AutoHttpSync.this.loop = false;
                    AutoHttpSync.this.callbackFail();
                }
            });
            waitThread();
            if (!this.gpsLocusHasMoreData) {
                this.loop = false;
            }
        }
    }

    /**
     * Same paging as downloadBPMCount for GPS check-ins; resets its own index and flag on entry.
     */
    private void downloadGpsChekcin(String lastCheckinSyncTime) {
        this.gpsCheckinHasMoreData = true;
        this.gpsCheckinIndex = 0;
        this.loop = true;
        while (this.loop) {
            LogPrinter.i("lastCheckinSyncTime " + lastCheckinSyncTime + ",gpsCheckinIndex :" + this.gpsCheckinIndex);
            InterfaceFactory.downloadGpsCheckinData(this.context, lastCheckinSyncTime, this.gpsCheckinIndex, 500, new OnRequestListener<DataHolder<GpsCheckin>>() {
                public void onResult(int state, String msg, final DataHolder<GpsCheckin> t) {
                    if (state == 0) {
                        new Thread() {
                            public void run() {
                                List<GpsCheckin> checkins = t.getDatas();
                                AutoHttpSync.this.gpsCheckinHasMoreData = t.isHasMoreData();
                                if (checkins != null && checkins.size() > 0) {
                                    AutoHttpSync.this.hasNewData = true;
                                    AutoHttpSync.this.gpsCheckinDao.batchAddOrUpdate(checkins);
                                }
                                AutoHttpSync.this.gpsCheckinIndex = AutoHttpSync.this.gpsCheckinIndex + 1;
                                AutoHttpSync.this.wakeThread();
                            }
                        }.start();
                        return;
                    }
                    AutoHttpSync.this.loop = false;
                    AutoHttpSync.this.callbackFail();
                }
            });
            waitThread();
            if (!this.gpsCheckinHasMoreData) {
                this.loop = false;
            }
        }
    }

    /**
     * Same paging as downloadBPMCount for step check-ins; resets its own index and flag on entry.
     */
    private void downloadStepCheckin(String lastStepCheckinSyncTime) {
        this.stepCheckinHasMoreData = true;
        this.stepCheckinIndex = 0;
        this.loop = true;
        while (this.loop) {
            LogPrinter.i("lastStepCheckinSyncTime " + lastStepCheckinSyncTime + ",stepCheckinIndex :" + this.stepCheckinIndex);
            InterfaceFactory.downloadStepCheckinData(this.context, lastStepCheckinSyncTime, this.stepCheckinIndex, 500, new OnRequestListener<DataHolder<StepCheckin>>() {
                public void onResult(int state, String msg, final DataHolder<StepCheckin> t) {
                    if (state == 0) {
                        new Thread() {
                            public void run() {
                                List<StepCheckin> stepCheckins = t.getDatas();
                                AutoHttpSync.this.stepCheckinHasMoreData = t.isHasMoreData();
                                if (stepCheckins != null && stepCheckins.size() > 0) {
                                    AutoHttpSync.this.hasNewData = true;
                                    AutoHttpSync.this.stepCheckinDao.batchAddOrUpdate(stepCheckins);
                                }
                                AutoHttpSync.this.stepCheckinIndex = AutoHttpSync.this.stepCheckinIndex + 1;
                                AutoHttpSync.this.wakeThread();
                            }
                        }.start();
                        return;
                    }
                    AutoHttpSync.this.loop = false;
                    AutoHttpSync.this.callbackFail();
                }
            });
            waitThread();
            if (!this.stepCheckinHasMoreData) {
                this.loop = false;
            }
        }
    }

    /**
     * Same paging as downloadBPMCount for step counts; resets its own index and flag on entry.
     */
    private void downloadStepCount(String lastStepCountSyncTime) {
        this.stepCountHasMoreData = true;
        this.stepCountIndex = 0;
        this.loop = true;
        while (this.loop) {
            LogPrinter.i("lastStepCountSyncTime " + lastStepCountSyncTime + ",stepIndex :" + this.stepCountIndex);
            InterfaceFactory.downloadStepCountData(this.context, lastStepCountSyncTime, this.stepCountIndex, 500, new OnRequestListener<DataHolder<StepCount>>() {
                public void onResult(int state, String msg, final DataHolder<StepCount> t) {
                    if (state == 0) {
                        new Thread() {
                            public void run() {
                                List<StepCount> steps = t.getDatas();
                                AutoHttpSync.this.stepCountHasMoreData = t.isHasMoreData();
                                if (steps != null && steps.size() > 0) {
                                    AutoHttpSync.this.hasNewData = true;
                                    AutoHttpSync.this.stepCountDao.batchAddOrUpdate(steps);
                                }
                                AutoHttpSync.this.stepCountIndex = AutoHttpSync.this.stepCountIndex + 1;
                                AutoHttpSync.this.wakeThread();
                            }
                        }.start();
                        return;
                    }
                    AutoHttpSync.this.loop = false;
                    AutoHttpSync.this.callbackFail();
                }
            });
            waitThread();
            if (!this.stepCountHasMoreData) {
                this.loop = false;
            }
        }
    }

    // Releases the sync thread blocked in waitThread() once no requests are pending.
    private void wakeThread() {
        // The count is clamped at -1. A wake that arrives before waitThread leaves it at -1, so
        // the matching waitThread returns without blocking; surplus wakes do not pile up further.
        synchronized (this.syncObj) {
            this.wait--;
            if (this.wait < -1) {
                this.wait = -1;
            }
            if (this.wait <= 0) {
                this.syncObj.notify();
            }
        }
    }

    // Blocks the sync thread until a request callback calls wakeThread().
    private void waitThread() {
        synchronized (this.syncObj) {
            this.wait++;
            try {
                // A while loop rather than a single wait, so a notify that leaves wait still
                // positive keeps the thread blocked. Trace: wait goes 0 to 1 and blocks;
                // wakeThread brings it to 0 and notifies, and the loop exits.
                while (this.wait > 0) {
                    this.syncObj.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void waitThread(int sum) {
        this.wait += sum;
        if (this.wait > 3) {
            this.wait = 3;
        }
        if (this.wait > 0) {
            synchronized (this.syncObj) {
                try {
                    this.syncObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the run active and zeroes the upload times, so values from an earlier run cannot stamp
     * rows. The DAOs are fetched again for this run.
     */
    private void startSyning() {
        LogPrinter.i("startSyning");
        this.isSyncing = true;
        this.newSyncStepCountTime = 0;
        this.newSyncStepCheckinTime = 0;
        this.newSyncGpsCheckinTime = 0;
        this.newSyncGpsLocusTime = 0;
        this.newSyncBPMCountTime = 0;
        this.gpsLocusDao = DBDaoFactory.getGpsLocusDao();
        this.gpsCheckinDao = DBDaoFactory.getGpsCheckinDao();
        this.stepCountDao = DBDaoFactory.getStepCountDao();
        this.stepCheckinDao = DBDaoFactory.getStepCheckinDao();
        this.bpmCountDao = DBDaoFactory.getBpmCountDao();
    }

    /**
     * Clears run state and the wait counter so the next run starts from 0. A deferred
     * startNewTaskNow is then replayed by posting to mHandler, which runs performNewTaskNow on the
     * main thread.
     */
    private void syncDone() {
        this.isSyncing = false;
        this.isRuning = false;
        this.wait = 0;
        System.gc();
        if (this.hasPendingTask) {
            this.mHandler.sendEmptyMessage(0);
            this.hasPendingTask = false;
        }
    }

    /**
     * Applies the server time of each kind to its sent rows; kinds left at 0 are skipped inside
     * each update method.
     */
    private void insertData() {
        updateStepCountResult(this.newSyncStepCountTime);
        updateStepCheckinResult(this.newSyncStepCheckinTime);
        updateGpsCheckinResult(this.newSyncGpsCheckinTime);
        updateGpsLocusResult(this.newSyncGpsLocusTime);
        updateBPMCountResult(this.newSyncBPMCountTime);
    }

    /**
     * Skipped entirely while Bluetooth sync or another run is active. Otherwise it logs in if
     * needed, uploads, stamps, downloads, then calls syncDone and reports. Exceptions are caught,
     * so syncDone and the listener still run.
     */
    public void run() {
        if (!BLEManagerProxy.getInstance().isBluetoothSyncing() && !this.isSyncing) {
            startSyning();
            boolean isSuccess = false;
            try {
                LogPrinter.i("sync run ");
                if (StaticDataArea.loginEntity == null) {
                    // Without a session it logs in first and waits; the callback ignores the
                    // result, and the check below reads StaticDataArea.loginEntity instead.
                    InterfaceFactory.autoLogin(this.context, new OnRequestListener<LoginEntity>() {
                        public void onResult(int state, String msg, LoginEntity t) {
                            AutoHttpSync.this.wakeThread();
                        }
                    });
                    waitThread();
                }
                // Needs a login entity with a watch array; otherwise nothing is synced and
                // isSuccess stays false.
                if (!(StaticDataArea.loginEntity == null || StaticDataArea.loginEntity.getWatch() == null)) {
                    this.isRuning = true;
                    WatchEntity[] watchs = StaticDataArea.loginEntity.getWatch();
                    if (watchs != null) {
                        getUnSynData();
                        // Uploaded rows take the server's sync time, so they are not sent again.
                        if (this.needInsertSyncData) {
                            insertData();
                        }
                        if (this.isRuning) {
                            downloadNewData();
                            if (this.isRuning) {
                                if (this.hasNewData) {
                                    DataUpdateNotify.sendSyncSuccessBroad();
                                }
                                // Reached only if the download finished with isRuning still set,
                                // meaning no page failed.
                                isSuccess = true;
                            }
                        } else {
                            // Taken when isRuning was cleared during the upload, for example by
                            // stopSync through syncDone; the broadcast is still sent, but
                            // isSuccess stays false.
                            DataUpdateNotify.sendSyncSuccessBroad();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // State is reset before the result is reported, so a run requested from the listener
            // is not deferred as pending.
            syncDone();
            LogPrinter.i("syncDone");
            callbackResult(isSuccess);
            LogPrinter.i("isSetSync :" + this.isSetSync);
        }
    }

    /**
     * Clears isRuning and releases the sync thread at once. A waiting thread finds wait at 0 and
     * leaves its loop; if the failure came before waitThread, -1 lets the next waitThread return
     * without blocking.
     */
    private void callbackFail() {
        this.isRuning = false;
        synchronized (this.syncObj) {
            this.wait = this.wait > 0 ? 0 : -1;
            this.syncObj.notify();
        }
    }

    /**
     * Posts to the main looper so the listener runs there. The listener is cleared after one call,
     * so each setOnHttpSyncListener covers a single result.
     */
    private void callbackResult(final boolean isSuccess) {
        LogPrinter.i("sync callbackResult isSuccess " + isSuccess);
        new Handler(this.context.getMainLooper()).post(new Runnable() {
            public void run() {
                if (AutoHttpSync.this.mListener != null) {
                    AutoHttpSync.this.mListener.onSync(isSuccess);
                }
                AutoHttpSync.this.mListener = null;
            }
        });
    }

    /**
     * Does nothing during a run. Otherwise it cancels any earlier task with interruption and
     * submits this runnable again with 2000 and 300000 millisecond arguments, keeping the future
     * so stopSync and later calls can cancel it.
     */
    public void execute() {
        if (!this.isSyncing) {
            if (this.task != null) {
                this.task.cancel(true);
            }
            this.task = ThreadPools.getInstance().submit(this, 2000, 300000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * While a run is active the request is only recorded in hasPendingTask, for syncDone to
     * replay; otherwise it reschedules the same way execute does.
     */
    private void performNewTaskNow() {
        if (this.isSyncing) {
            this.hasPendingTask = true;
            return;
        }
        LogPrinter.i("startNewTaskNow.....");
        this.hasPendingTask = false;
        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = ThreadPools.getInstance().submit(this, 2000, 300000, TimeUnit.MILLISECONDS);
    }

    /**
     * Goes through mHandler so that performNewTaskNow and its isSyncing check run on the main
     * thread.
     */
    public void startNewTaskNow() {
        this.mHandler.sendEmptyMessage(0);
    }

    /**
     * Replaces any earlier listener; callbackResult clears it after delivering the next result.
     */
    public void setOnHttpSyncListener(OnHttpSyncListener listener) {
        this.mListener = listener;
    }
}

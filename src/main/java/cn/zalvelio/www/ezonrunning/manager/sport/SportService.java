/*
 * Android foreground service that runs the sport engine for an active session and keeps the
 * process alive while the session lasts. onCreate registers a receiver for sport data, screen and
 * stop broadcasts, creates the SportEngine and posts an ongoing notification; bound clients reach
 * the engine through onBind. The receiver refreshes the notification from incoming data, launches
 * a lock-screen activity on screen-off and unbinds the companion daemon on stop. Keep-alive comes
 * from a partial wake lock, a bound daemon service that is rebound whenever it disconnects, and a
 * periodic JobScheduler job. When the engine reports onStop, the service broadcasts the stop
 * action to itself, and a later exit action ends it.
 */
package cn.zalvelio.www.ezonrunning.manager.sport;

import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.manager.entity.AppSportDataInfo;
import cn.zalvelio.www.ezonrunning.manager.entity.SportParams;
import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;
import cn.zalvelio.www.ezonrunning.manager.sport.SportParamsFactory;
import cn.zalvelio.www.ezonrunning.ui.LockScreenActivity;
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils;

import com.elbevik.android4g2.service.BLEManagerProxy;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.NumberUtils;

public class SportService extends Service implements SportEngine.SportEngineListener {

    private SportEngine sportEngine;

    /**
     * The same id is used for every startForeground call, so each one replaces the shown
     * notification instead of adding another.
     */
    private static int notificationId = 1000;
    private BroadcastReceiver stateReceiver;

    private AppSportDataInfo sportData;

    private Handler handler;

    /**
     * Non-null while bound to the daemon; bindToDeamonService checks it so it does not bind twice.
     */
    private ServiceConnection deamonConnection;

    /**
     * Set once by onStop and never cleared; after that, daemon reconnects and screen-on
     * notification refreshes are skipped.
     */
    private boolean stopped = false;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Tracks the screen so data broadcasts refresh the notification only while it is on.
     */
    private boolean screenOn = true;

    /**
     * Shared by scheduleJobDeamon and cancelScheduledJob so both act on the same job.
     */
    private int jobId = 10004;

    @Override
    public void onCreate() {
        super.onCreate();

        EZLog.d("SportService", "onCreate");
        // Runs on the main thread. Message 1 launches the lock screen with the latest data, 3
        // takes the wake lock and 4 reconnects the daemon.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        LockScreenActivity.launch(getApplication(), sportData);
                        break;
                    case 2:
                        LockScreenActivity.close();
                        break;
                    case 3:
                        acquireWakeLock();
                        break;
                    case 4:
                        reconnectDeamon();
                        break;
                }
            }
        };
        stateReceiver = new BroadcastReceiver() {
            // Starts at -1 so the very first data broadcast lands on 0 and refreshes; after that,
            // counts 1 to 4 skip and 5 refreshes and resets to 0.
            private int receiveCount = -1;
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SportTypes.SPORT_DATA_ACTION.equals(action)) {
                    // Replaced by each broadcast's extra; buildNotification and the lock screen
                    // read this field.
                    sportData = intent.getParcelableExtra("KEY_EXTRA_APP_SPORT_DATA");
                    // 每收到5次数据刷新一次通知
                    receiveCount ++;
                    if (receiveCount % 5 == 0) {
                        receiveCount = 0;
                        if (screenOn) {
                            startForeground(notificationId, buildNotification());
                        }
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                    // Dropping any pending launch and re-posting it 200 ms later means quick
                    // repeated screen-off events open the lock screen only once.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 200);
                    SportDeamonBroadcastReceiver.onScreenOff(context.getApplicationContext());
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    // 解锁时不做处理
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOn = true;
                    // After onStop nothing is re-posted here, so the notifications that onStop
                    // cancelled stay gone.
                    if (sportData != null && !stopped) {
                        startForeground(notificationId, buildNotification());
                    }
                    SportDeamonBroadcastReceiver.onScreenOn(context.getApplicationContext());
                } else if (SportTypes.SPORT_STOP_ACTION.equals(action)) {
                    EZLog.d("SportDeamon SportService ACTION_SERVICE_SPORT_STOP");
                    // This service's own onStop sends this action, so the daemon is unbound here;
                    // the service keeps running until the exit action arrives.
                    unbindToDeamonService();
                } else if (SportTypes.SPORT_STOP_EXIT_ACTION.equals(action)) {
                    EZLog.d("SportDeamon SportService ACTION_SERVICE_SPORT_STOP_EXIT");
                    stopSelf();
                }
            }
        };
        registerReceivers();
        // prepare runs before the sport config is read from the same SportDataManager.
        SportDataManager.getInstance().prepare();
        sportEngine = new SportEngine();
        sportEngine.setListener(this);
        SportParams params = SportParamsFactory.create(this, SportDataManager.getInstance().getSportConfig());

        // Zeroed data so buildNotification has something to show before the first broadcast; only
        // the sport type comes from the params.
        sportData = new AppSportDataInfo(0, 0, 0, "", 0, 0, true);
        sportData.setSportType(params.getSportType());

        // Goes foreground straight from onCreate, showing the placeholder data.
        startForeground(notificationId, buildNotification());

        startDeamonService();
        powerManager = ((PowerManager)getSystemService(POWER_SERVICE));
        // The wake lock is taken 5 seconds after creation through message 3, not straight away.
        handler.sendEmptyMessageDelayed(3, 5*1000);
    }

    private void acquireWakeLock() {
        // Releasing first means repeated calls never leave an earlier lock held; the new lock has
        // no timeout and lasts until releaseWakeLock.
        releaseWakeLock();
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SportService.class.getName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void reconnectDeamon() {
        // Clearing the old connection lets bindToDeamonService create and bind a fresh one.
        deamonConnection = null;
        if (!stopped) {
            startDeamonService();
            bindToDeamonService();
        }
    }

    private void startDeamonService() {
        EZLog.d("SportDeamon SportService startDeamonService");
        startService(new Intent(this, SportDeamonService.class));
    }

    private void bindToDeamonService() {
        if (deamonConnection == null) {
            deamonConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    EZLog.d("SportDeamon SportService onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    EZLog.d("SportDeamon SportService onServiceDisconnected isStop :" + stopped);
                    if (handler != null) {
                        handler.removeMessages(4);
                        // Any queued reconnect is replaced, so a burst of disconnects gives a
                        // single reconnect 50 ms later through message 4.
                        handler.sendEmptyMessageDelayed(4, 50);
                    }
                }
            };
            // BIND_AUTO_CREATE creates the daemon if it is not running; BIND_IMPORTANT asks the
            // system to treat it as important to this client.
            bindService(new Intent(this, SportDeamonService.class), deamonConnection, BIND_AUTO_CREATE|BIND_IMPORTANT);
            EZLog.d("SportDeamon SportService perform bindToDeamonService");
        }
        EZLog.d("SportDeamon SportService bindToDeamonService");
    }

    private void unbindToDeamonService() {
        EZLog.d("SportDeamon SportService unbindToDeamonService connection :" + deamonConnection);
        if (deamonConnection != null) {
            // Nulling the field makes a second call, such as the one in onDestroy after a stop
            // broadcast, do nothing.
            unbindService(deamonConnection);
            deamonConnection = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EZLog.d("SportDeamon SportService onStartCommand");
        // Each start binds the daemon, which does nothing if it is already bound, and reschedules
        // the job. START_STICKY asks the system to restart the service if its process is killed.
        bindToDeamonService();
        scheduleJobDeamon();
        return START_STICKY;
    }

    private Notification buildNotification() {
        RemoteViews views = null;
        // Outdoor run, outdoor walk and indoor walk show time, distance and pace; speed run shows
        // speed in place of pace; every other type uses the indoor layout with time only.
        if (sportData.getSportType() == SportTypes.SPORT_TYPE_OUTDOOR_RUN
                || sportData.getSportType() == SportTypes.SPORT_TYPE_OUTDOOR_WALK
                || sportData.getSportType() == SportTypes.SPORT_TYPE_INDOOR_WALK) {
            views = new RemoteViews(getPackageName(), R.layout.layout_sport_notify);
            views.setImageViewResource(R.id.iv_notify_icon, getApplicationInfo().icon);
            views.setTextViewText(R.id.tv_notify_time, PaceFormatUtils.formatTime(sportData.getTime()));
            views.setTextViewText(R.id.tv_notify_dis, NumberUtils.formatKeepTwoNumber((int) sportData.getDistance()));// 保留小数点后两位
            views.setTextViewText(R.id.tv_notify_pace, PaceFormatUtils.formatPace(sportData.getPace(), true, true));
        } else if (sportData.getSportType() == SportTypes.SPORT_TYPE_SPEED_RUN) {
            views = new RemoteViews(getPackageName(), R.layout.layout_sport_notify);
            views.setImageViewResource(R.id.iv_notify_icon, getApplicationInfo().icon);
            views.setTextViewText(R.id.tv_notify_time, PaceFormatUtils.formatTime(sportData.getTime()));
            views.setTextViewText(R.id.tv_notify_dis, NumberUtils.formatKeepTwoNumber((int) sportData.getDistance()));// 保留小数点后两位
            // The speed is followed by " km/h", and values below 1 show "---".
            float speed = PaceFormatUtils.paceToSpeed(sportData.getPace());
            if (speed < 1) {
                views.setTextViewText(R.id.tv_notify_pace, "---");
            } else {
                views.setTextViewText(R.id.tv_notify_pace, NumberUtils.formatKeepOneNumber(speed) + " km/h");
            }
            views.setTextViewText(R.id.tv_notify_text, LibApplication.getResString(R.string.text_speed));
        } else {
            views = new RemoteViews(getPackageName(), R.layout.layout_sport_notify_indoor);
            views.setImageViewResource(R.id.iv_notify_icon, getApplicationInfo().icon);
            views.setTextViewText(R.id.tv_notify_time, PaceFormatUtils.formatTime(sportData.getTime()));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_id_01");
        builder.setContent(views)
                .setSmallIcon(R.mipmap.ezon_ic)
                .setTicker("")
                .setOngoing(true)
                .setAutoCancel(true)
                .setPriority(4)
                .setLocalOnly(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle() {
                }).setWhen(System.currentTimeMillis());

        Notification notification = builder.build();
        // The tap action is set on the built Notification itself, with the intent taken from
        // SportDeamonBroadcastReceiver.
        notification.contentIntent = SportDeamonBroadcastReceiver.getContentIntent(this);

        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        EZLog.d("SportService", "onBind");
        // Bound clients get the engine's binder, so their calls go to the engine, not to this
        // service.
        return sportEngine.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EZLog.d("SportService", "onUnbind");
        return super.onUnbind(intent);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(SportTypes.SPORT_DATA_ACTION);
        filter.addAction(SportTypes.SPORT_STOP_ACTION);
        filter.addAction(SportTypes.SPORT_STOP_EXIT_ACTION);
        // The flag exists from API 33. With it, the receiver does not get these actions from other
        // apps. Below API 33, ContextCompat limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Tells the BLE proxy a sport is running; onDestroy undoes both calls.
        BLEManagerProxy.getInstance().setIdle(false);
        BLEManagerProxy.getInstance().onSportStart();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BLEManagerProxy.getInstance().onSportEnd();
        unbindToDeamonService();
        EZLog.d("SportDeamon SportService onDestroy");
        BLEManagerProxy.getInstance().setIdle(true);
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        if (handler != null) {
            // Dropping every pending message means no lock-screen launch, wake-lock acquire or
            // reconnect runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releaseWakeLock();
        powerManager = null;
        if (sportEngine != null) {
            sportEngine.release();
            sportEngine = null;
        }
        EZLog.d("SportService", "onDestroy");
    }

    /**
     * Engine callback at the end of the session. It cancels every notification this app posted,
     * not only the sport one, and sets stopped before broadcasting so no reconnect or refresh
     * follows.
     */
    @Override
    public void onStop() {
        NotificationManagerCompat.from(this).cancelAll();
        stopped = true;
        // Caught by this service's own receiver, which then unbinds the daemon.
        sendBroadcast(new Intent(SportTypes.SPORT_STOP_ACTION));
        cancelScheduledJob();
    }

    private void cancelScheduledJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) {
                js.cancel(jobId);
            }
        }
    }

    private void scheduleJobDeamon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) {
                // Clears every job this app has scheduled, not only jobId, before adding the new
                // one.
                js.cancelAll();
                JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(this, JobDeamonService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later the job runs every 15 minutes (900,000 ms) with a
                    // 5-minute flex window; older versions run it every 5 minutes.
                    builder.setPeriodic(15 * 60 * 1000, 5 * 60 * 1000);
                } else {
                    builder.setPeriodic(5 * 60 * 1000);
                }
                // A failed run is retried after 30 seconds, with the delay growing exponentially.
                builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
                js.schedule(builder.build());
            }
            EZLog.d("SportDeamon SportService perform installJobDeamonServiceTask");
        }
    }
}

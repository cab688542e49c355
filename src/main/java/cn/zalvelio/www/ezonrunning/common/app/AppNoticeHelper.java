package cn.zalvelio.www.ezonrunning.common.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.yxy.lib.base.app.LibApplication;

/**
 * The app's standing notice in the notification bar while the main screen runs: shown with a
 * text, or taken away; a tap brings the app to the front.
 */
public class AppNoticeHelper {

    private static final String CHANNEL_ID = "app_notice";
    private static final int NOTICE_ID = 10001;

    private static final AppNoticeHelper instance = new AppNoticeHelper();

    private AppNoticeHelper() {
    }

    public static AppNoticeHelper getInstance() {
        return instance;
    }

    public void update(boolean show, String text) {
        Context context = LibApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!show) {
            manager.cancel(NOTICE_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, text, NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent open = launch == null ? null : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_sync;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(text)
                .setOngoing(true)
                .setContentIntent(open)
                .build();
        manager.notify(NOTICE_ID, notification);
    }
}

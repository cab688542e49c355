/*
 * Raises a find-phone alert and shows one confirmation dialog that ends it. The static
 * notifyFindPhoneAlert posts a notification, brings MainActivity forward with a marker bundle and
 * starts RingService. The static clearFindPhoneNotify cancels that notification and broadcasts
 * ACTION_FIND_PHONE_STOP. An instance bound to an activity shows the dialog when that activity's
 * launch intent carries the marker or when an ACTION_FIND_PHONE broadcast arrives.
 * registerBroadcastReceiver must therefore run before destory. isShowing keeps a second dialog
 * from opening until the user confirms the first.
 */
package com.elbevik.android4g2.extcmd.findphone;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.broadcast.StartActivityBroadcast;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.ui.MainActivity;
import com.elbevik.android4g2.util.ResourceUtil;

/**
 * 查找手机
 */
public class FindPhoneManager {

    public static final String ACTION_FIND_PHONE_STOP = "com.zalvelio.sportwatch.ble.ACTION_FIND_PHONE_STOP";
    /**
     * One fixed id is used by both notify and cancel, so each new alert replaces the last one and
     * clearFindPhoneNotify removes it.
     */
    private static int NOTIFY_ID = 1000;
    private Activity activity;

    public static void notifyFindPhoneAlert(Context context) {
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(InterfaceFactory.isReebok()?R.string.app_name_reebok:R.string.app_name))
                .setContentText(context.getResources().getString(R.string.tips_find_myphone))
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .build();
        // Tapping the notification sends a broadcast to StartActivityBroadcast carrying the same
        // "KEY_BUNDLE" marker that registerBroadcastReceiver checks for.
        Intent intent = new Intent(context, StartActivityBroadcast.class);
        Bundle bundle = new Bundle();
        bundle.putString(RequestConstant.ACTION_FIND_PHONE, RequestConstant.ACTION_FIND_PHONE);
        intent.putExtra("KEY_BUNDLE", bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0, and FLAG_IMMUTABLE stops whoever fires it from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 可用相同的id不断刷新通知栏（只有最后的通知带有提醒功能）
        mNotificationManager.notify(NOTIFY_ID, notification);

        // NEW_TASK is required because the context may not be an activity, and
        // RESET_TASK_IF_NEEDED brings an existing app task to the front instead of stacking a new
        // one.
        Intent startMainIntent = new Intent(Intent.ACTION_MAIN);
        startMainIntent.putExtra("KEY_BUNDLE", bundle);
        startMainIntent.setComponent(new ComponentName(context, MainActivity.class));
        startMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(startMainIntent);
        Intent serviceIntent = new Intent(context, RingService.class);
        context.startService(serviceIntent);
    }

    /**
     * 清除查找手机通知栏、铃声
     */
    public static void clearFindPhoneNotify(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFY_ID);
        // The stop signal is an implicit broadcast, so any receiver registered for
        // ACTION_FIND_PHONE_STOP reacts to it.
        Intent stopIntent = new Intent(ACTION_FIND_PHONE_STOP);
        context.sendBroadcast(stopIntent);
    }

    public FindPhoneManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pairs with registerBroadcastReceiver; unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    public void destory() {
        activity.unregisterReceiver(broadcastReceiver);
    }

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(RequestConstant.ACTION_FIND_PHONE);
        activity.registerReceiver(broadcastReceiver, filter);
        // Covers launch by notifyFindPhoneAlert, where the marker arrives in the launch intent
        // rather than as a broadcast. The stored value equals its key, and the default "" keeps
        // equals from seeing null.
        Bundle bundle = activity.getIntent().getBundleExtra("KEY_BUNDLE");
        if (bundle != null) {
            String action = bundle.getString(RequestConstant.ACTION_FIND_PHONE, "");
            if (RequestConstant.ACTION_FIND_PHONE.equals(action)) {
                showFindPhoneMsg();
            }
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (RequestConstant.ACTION_FIND_PHONE.equals(intent.getAction())) {
                showFindPhoneMsg();
            }
        }
    };

    /**
     * Stays true from dialog.show until the ensure button is pressed. It stops a second dialog
     * when the launch intent and a broadcast both arrive.
     */
    private boolean isShowing = false;

    private void showFindPhoneMsg() {
        if (!isShowing) {
            // Attaches to the top activity on ActivityStack, not this.activity, so the dialog
            // appears over whatever screen is current.
            ShowMsgDialog dialog = new ShowMsgDialog(ActivityStack.getInstance().getTopActivity());
            // With no cancel and no cancel button, only the ensure button closes the dialog. That
            // button resets isShowing, cancels the notification and sends the stop broadcast.
            dialog.setCancelClick(false);
            dialog.setMsgDialogTitle(ResourceUtil.getString(activity, R.string.tips_find_myphone));
            dialog.setShowCancelBtn(false);
            dialog.setMsgText(ResourceUtil.getString(activity, R.string.tips_find_myphone));
            dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
                @Override
                public void onEnsure() {
                    isShowing = false;
                    clearFindPhoneNotify(activity);
                }
            });
            dialog.show();
            isShowing = true;
        }
    }
}

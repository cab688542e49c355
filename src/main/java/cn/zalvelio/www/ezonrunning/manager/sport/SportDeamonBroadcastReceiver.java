package cn.zalvelio.www.ezonrunning.manager.sport;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;

import com.yxy.lib.base.utils.EZLog;

/**
 * Opens the sport screen when it receives ACTION_OPEN_SPORT; SportService also tells
 * it when the screen goes off or on, so the daemon service runs while the phone is locked.
 */
public class SportDeamonBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_SPORT = "cn.zalvelio.www.ezonrunning.ACTION_OPEN_SPORT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN_SPORT.equals(intent.getAction())) {
            Intent open = new Intent(context, SportActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(open);
        }
    }

    /** The notification's content intent: opens the sport screen directly. */
    public static PendingIntent getContentIntent(Context context) {
        Intent intent = new Intent(context, SportActivity.class);
        intent.setAction(ACTION_OPEN_SPORT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void onScreenOff(Context context) {
        EZLog.d("SportDeamon screen off");
        context.startService(new Intent(context, SportDeamonService.class));
    }

    public static void onScreenOn(Context context) {
        EZLog.d("SportDeamon screen on");
    }
}

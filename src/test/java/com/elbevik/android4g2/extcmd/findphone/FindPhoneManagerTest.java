package com.elbevik.android4g2.extcmd.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import com.elbevik.android4g2.ui.SplashActivity;
import com.zalvelio.sportwatch.ble.service.RequestConstant;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneManagerTest {

    /** The watch's find-phone alert rings the ringtone until the user's OK sends the stop broadcast. */
    @Test
    public void alertRingsUntilTheStopBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));

        FindPhoneManager.notifyFindPhoneAlert(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Intent ring = shadowOf(app).getNextStartedService();
        ServiceController<RingService> service = Robolectric.buildService(RingService.class, ring).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.get()).getState());
        assertTrue(player.get().isLooping());

        FindPhoneManager.clearFindPhoneNotify(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(nm).size());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }

    /** Tapping the alert's notification reaches StartActivityBroadcast, which opens the app with the alert. */
    @Test
    public void notificationTapReachesItsReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FindPhoneManager.notifyFindPhoneAlert(app);
        shadowOf(app).getNextStartedActivity();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent tap = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        // Android 12 and later refuse one that does not say whether it is mutable
        assertTrue(tap.isImmutable());
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RequestConstant.ACTION_FIND_PHONE,
                opened.getBundleExtra("KEY_BUNDLE").getString(RequestConstant.ACTION_FIND_PHONE));
    }
}

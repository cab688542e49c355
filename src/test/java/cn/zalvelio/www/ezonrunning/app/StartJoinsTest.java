package cn.zalvelio.www.ezonrunning.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.elbevik.android4g2.service.BLEManagerProxy;
import com.zalvelio.sportwatch.ble.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.zalvelio.www.ezonrunning.manager.sport.SportService;

/** What the newer start relies on from the running application and its manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWatchServiceTheStartStartsIsOneTheSystemFinds() {
        BLEManagerProxy.getInstance().startBLEService();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(started, 0));
    }

    @Test
    public void theRunningSportsNoticeIsPostedInAChannelThatExists() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<SportService> sport = Robolectric.buildService(SportService.class).create();

        Notification notice = shadowOf(sport.get()).getLastForegroundNotification();
        sport.destroy();
        assertNotNull(notice);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notice.getChannelId()));
    }
}

package cn.zalvelio.www.ezonrunning.manager.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yxy.lib.base.common.BackgroundExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;

/**
 * A sport cut off by a crash leaves its snapshot; the next start offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataRestoreEntity snapshot;

    /** What a sport of ten minutes and 2 km leaves behind when the app dies: its snapshot and points. */
    @Before
    public void crashDuringASport() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        long now = SystemClock.elapsedRealtime();
        snapshot = new DataRestoreEntity();
        snapshot.setFlowId("crashed-sport");
        snapshot.setSportType(SportTypes.SPORT_TYPE_OUTDOOR_RUN);
        snapshot.setSportTimeSec(600);
        snapshot.setSportLineDistance(2000);
        snapshot.setStartSportTime(System.currentTimeMillis() - 700_000);
        snapshot.setStartSportStartupTime(now - 700_000);
        snapshot.setEndSportTime(System.currentTimeMillis() - 10_000);
        snapshot.setEndSportStartupTime(now - 10_000);
        RestoreManager.getInstance().saveTempData(app, snapshot, Collections.emptyList());
        List<LocationEntity> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LocationEntity point = new LocationEntity();
            point.setTime(now - 600_000 + i * 60_000);
            point.setLat(30.25 + i * 0.001);
            point.setLng(120.15);
            points.add(point);
        }
        DBDaoFactory.getLocationDao().insertAll(points);
        waitBackground();
    }

    @Test
    public void theSportIsOfferedAgainAndSavedWhenKept() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<DataRestoreEntity> resumed = new AtomicReference<>();
        RestoreManager.getInstance().checkAndShowRestoreDialog(activity, resumed::set);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = restoreDialog();
        TextView keep = dialog.findViewById(R.id.tv_cancel);
        assertEquals(app.getString(R.string.text_sport_stop), keep.getText().toString());
        keep.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(resumed.get());
        SportMovementEntity saved = DBDaoFactory.getSportMovementDao().query("crashed-sport");
        assertNotNull(saved);
        assertEquals(600, saved.getDuration());
        assertEquals(2000, saved.getTotalMetres());
        assertEquals(3, DBDaoFactory.getLocationDao().queryByFlowId("crashed-sport").size());
        assertFalse(RestoreManager.getInstance().hasTempData(app));

        // and reported stopped, as the last event
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonUtils")) {
            if (item.msg.startsWith("outdoor run ")) {
                last = item.msg;
            }
        }
        assertEquals("outdoor run stop", last);
    }

    @Test
    public void aResumedSportGoesOnFromItsSnapshot() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<DataRestoreEntity> resumed = new AtomicReference<>();
        RestoreManager.getInstance().checkAndShowRestoreDialog(activity, resumed::set);
        shadowOf(Looper.getMainLooper()).idle();
        restoreDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("crashed-sport", resumed.get().getFlowId());

        // the sport screen asks for a sport of the snapshot's type: the engine takes the snapshot up
        SportDataManager.getInstance().setSportConfig(new SportDataManager.SportConfig(resumed.get().getSportType(), null));
        SportEngine engine = new SportEngine();
        engine.start();
        assertTrue(RestoreManager.getInstance().isRestoring());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        SportMovementEntity saved = engine.stop();
        waitBackground();

        assertEquals("crashed-sport", saved.getFlowId());
        assertEquals(720, saved.getDuration());
        assertEquals(2000, saved.getTotalMetres());
        assertEquals(saved.getDuration(), DBDaoFactory.getSportMovementDao().query("crashed-sport").getDuration());
        assertFalse(RestoreManager.getInstance().isRestoring());
        assertFalse(RestoreManager.getInstance().hasTempData(app));
    }

    /** The restore dialog (the one-time permission hint comes after it). */
    private Dialog restoreDialog() {
        String resume = app.getString(R.string.com_gen_text407);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView ok = dialog.findViewById(R.id.tv_ok);
            if (dialog.isShowing() && ok != null && resume.contentEquals(ok.getText())) {
                return dialog;
            }
        }
        throw new AssertionError("no restore dialog");
    }

    private static void waitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(done::countDown);
        done.await();
    }
}

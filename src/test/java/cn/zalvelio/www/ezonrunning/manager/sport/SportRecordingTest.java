package cn.zalvelio.www.ezonrunning.manager.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yxy.lib.base.common.BackgroundExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.SportDetailOutDoorTotalActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment;
import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils;

@RunWith(RobolectricTestRunner.class)
public class SportRecordingTest {

    private static final double LAT = 30.25;
    private static final double LNG = 120.15;
    /** Degrees of latitude for 400 m here. */
    private static final double STEP = 400 / 110_852.0;

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<SportService> sportService;

    /** The sport service marks the BLE proxy as sporting until it is destroyed; later tests share that proxy. */
    @After
    public void destroyService() {
        if (sportService != null) {
            sportService.destroy();
        }
    }

    @Test
    public void outdoorRunWithAPauseIsSavedAndShownOnItsDetailScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric starts no service by itself: the sport screen's bind reaches a real SportService
        sportService = Robolectric.buildService(SportService.class).create();
        SportService service = sportService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SportService.class), service.onBind(new Intent()));

        // started from the sport page's outdoor-run item, as RunDataFragment's pager shows it
        FragmentActivity sportPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sportPage.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RunSportItemFragment.newInstance(RunSportItemFragment.getRUN_OUT_DOOR())).commitNow();
        sportPage.findViewById(R.id.btn_start).performClick();
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, shadowOf(sportPage).getNextStartedActivity()).setup().get();
        // the countdown of 3 s, from when the sport service is bound
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        for (int i = 0; i < 35 && countdown.getVisibility() != android.view.View.GONE; i++) {
            idle(Duration.ofMillis(100));
        }
        assertEquals(android.view.View.GONE, countdown.getVisibility());

        feed(0);
        idle(Duration.ofSeconds(60));
        feed(1);
        idle(Duration.ofSeconds(60));
        feed(2);
        activity.findViewById(R.id.btn_pause_parent).performClick();
        idle(Duration.ofSeconds(30));
        feed(4); // while paused: no distance
        activity.findViewById(R.id.btn_resume).performClick();
        idle(Duration.ofSeconds(1));
        feed(4);
        idle(Duration.ofSeconds(59));
        feed(5);

        // the stop button is held until its ring is full
        android.view.View stop = activity.findViewById(R.id.btn_stop);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(Duration.ofMillis(1200));
        waitBackground();
        assertEquals("1.20", text(activity, R.id.tv_sport_distance));

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(SportDetailOutDoorTotalActivity.class.getName(), detail.getComponent().getClassName());
        SportMovementEntity shown = detail.getParcelableExtra(SportDetailBaseActivity.KEY_SPORT_MOVEMENT_ENTITY);
        SportMovementEntity saved = DBDaoFactory.getSportMovementDao().query(shown.getFlowId());

        // 0 to 2 before the pause, 4 to 5 after it
        float metres = distance(0, 1) + distance(1, 2) + distance(4, 5);
        int seconds = 181; // 120 s, the pause left out, 60 s and the held stop button
        assertEquals((int) metres, saved.getTotalMetres());
        assertEquals(seconds, saved.getDuration());
        assertEquals(Math.round(seconds * 1000f / metres), saved.getAvgPace());
        assertEquals(SportTypes.SPORT_TYPE_OUTDOOR_RUN, saved.getSportType());
        List<LocationEntity> points = DBDaoFactory.getLocationDao().queryByFlowId(saved.getFlowId());
        assertEquals(6, points.size());
        assertEquals(1, points.get(3).getIsPauseLocation());
        assertEquals(1, DBDaoFactory.getSportPauseTimeDao().queryByFlowId(saved.getFlowId()).size());
        List<GPSLapInfoEntity> laps = DBDaoFactory.getGpsLapInfoDao().queryByFlowId(saved.getFlowId());
        assertEquals(1, laps.size());
        assertEquals(1000, laps.get(0).getMetres());
        assertTrue(activity.isFinishing());
        assertTrue(!RestoreManager.getInstance().hasTempData(app));

        SportDetailOutDoorTotalActivity screen = Robolectric.buildActivity(SportDetailOutDoorTotalActivity.class, detail).setup().get();
        idle(Duration.ofMillis(100));
        assertEquals("1.20", text(screen, R.id.tv_detail_distance));
        assertEquals(PaceFormatUtils.formatTime(seconds), text(screen, R.id.tv_detail_duration));
        assertEquals(PaceFormatUtils.formatPace(saved.getAvgPace(), true, true), text(screen, R.id.tv_detail_pace));
        screen.findViewById(R.id.checkin_text_indicator).performClick();
        idle(Duration.ofMillis(100));
        RecyclerView splits = screen.findViewById(R.id.recycleview);
        assertEquals(1, splits.getAdapter().getItemCount());
    }

    @Test
    public void anIndoorRunTakesItsDistanceFromTheStepsTakenWhileRunning() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        SportDataManager.getInstance().setSportConfig(new SportDataManager.SportConfig(SportTypes.SPORT_TYPE_INDOOR_RUN, null));
        SportEngine engine = new SportEngine();
        engine.start();
        steps(sensors, 5000);
        idle(Duration.ofSeconds(60));
        steps(sensors, 5150);
        engine.pause();
        steps(sensors, 5170); // while paused
        engine.resume();
        idle(Duration.ofSeconds(60));
        steps(sensors, 5320);
        SportMovementEntity saved = engine.stop();
        waitBackground();

        assertEquals(300, saved.getTotalSteps());
        assertEquals(150, saved.getAvgSteps());
        assertEquals(210, saved.getTotalMetres());
        assertEquals(120, saved.getDuration());
    }

    private static void steps(SensorManager sensors, int counter) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[]{counter}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Metres between the points of these steps (point n is n × 400 m north of the start). */
    private static float distance(int from, int to) {
        float[] result = new float[1];
        Location.distanceBetween(LAT + from * STEP, LNG, LAT + to * STEP, LNG, result);
        return result[0];
    }

    private void feed(int step) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + step * STEP);
        location.setLongitude(LNG);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the snapshot writes queued on the background executor finish. */
    private static void waitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(done::countDown);
        done.await();
    }
}

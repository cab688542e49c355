package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.dialog.InputDialog;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.BPMHourCount;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.extcmd.findphone.RingService;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass;
import com.zalvelio.protocbuf.entity.Settings;
import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.MainService;
import com.zalvelio.sportwatch.ble.encslib.NotificationService;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;
import start.Screens;
import watch.SimulatedWatch;
import watch.WatchHost;

/**
 * The watch jobs once a watch is bound on the older devices screen: the sync that binding starts
 * stores its data (an E2 watch's protobuf files, and AGPS follows; a 958's interval sessions; a G3 watch's legacy step
 * and GPS files) for the detail screens, an alarm set on the reminders screen and interval segments set on the loop
 * screen reach it, its find-phone press rings the phone and a phone notification is relayed to it, and its run and
 * camera buttons reach the older main screen's managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStudio.class)
public class WatchJobsTest {
    private static final String PHONE = "13800000012";
    private StandInServer server;
    private WatchHost host;
    private MyDevicesActivity devices;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    /** Signed in, the watch bound on the devices screen and its first sync (which binding starts) done. */
    private void bound(SimulatedWatch watch) throws Exception {
        host = new WatchHost(watch);
        host.signIn(PHONE);
        // The profile the user fills in after registering (InitUserInfoActivity) and edits (age).
        AtomicInteger saved = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.modUserFields(host.app, new String[] { "userHeight", "userWeight", "userStepSize", "userSex", "age" },
                new String[] { "175", "70", "70", "0", "30" }, (s, msg, ok) -> saved.set(s));
        host.run(() -> saved.get() != Integer.MIN_VALUE);
        host.startService();
        devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        devices.findViewById(R.id.titlebar_btn_right_tv).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_device_listview);
        host.radio.advertise();
        host.run(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(() -> host.watch.getShownPairCode() != null && codeDialog() != null);
        Dialog code = codeDialog();
        ((TextView) code.findViewById(R.id.et_input)).setText(host.watch.getShownPairCode());
        code.findViewById(R.id.btn_ok).performClick();
        host.run(() -> AppStudio.getInstance().getLoginEntity().getWatch().length == 1 && firstSyncDone());
    }

    private boolean firstSyncDone() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SyncDialog && d.isShowing()
                    && devices.getString(R.string.sync_completed).contentEquals(((TextView) d.findViewById(R.id.tv_title)).getText())) {
                return true;
            }
        }
        return false;
    }

    @After
    public void stop() {
        try {
            if (host != null) {
                host.stop();
            }
        } finally {
            server.stop();
        }
    }

    /** A day of last year (yyMMdd): the watch still holds it, and no month screen of another test lists it. */
    private static String lastYear() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 400L * 24 * 3600 * 1000));
    }

    @Test
    public void syncStoresStepsHeartRateAndTrackThenWritesAgps() throws Exception {
        SimulatedWatch watch = new SimulatedWatch("E2", "00A2", "C0:11:22:33:44:56");
        String day = lastYear();
        int[] steps = new int[600];
        steps[480] = 90;
        steps[481] = 110;
        watch.addStepDay(day, steps, 2500);
        int[] hr = new int[1441];
        hr[1440] = 72;
        watch.addHrDay(day, 20, hr);
        watch.addGpsSession(run(day + "080000", 22.5, 113.9));
        byte[] agps = new byte[450];
        agps[449] = 7;
        server.store().putFile("pic/agps/current.eph", agps);
        // The older MainActivity fetches the AGPS file when it opens. A fresh process's manager: one kept from an
        // earlier test class stays busy with a check whose reply went to that test's torn-down looper.
        Field kept = AGPSFileManager.class.getDeclaredField("mInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        AGPSFileManager.getInstance().startCheck();
        // The step days as a fresh install has them: earlier tests stored theirs under the same watch ids.
        DBManager.getDatabase(AppStudio.getInstance()).execSQL("DELETE FROM StepCount");
        bound(watch);

        String watchId = "" + AppStudio.getInstance().getLoginEntity().getWatch()[0].getId();
        List<StepCount> stepRows = DBDaoFactory.getStepCountDao().queryWithIdAndDay(watchId, day);
        assertEquals("200", stepRows.get(0).getTotalStep());
        // 200 steps of the user's 70 cm
        assertEquals("140", stepRows.get(0).getTotalMetre());
        List<BPMCount> bpm = DBDaoFactory.getBpmCountDao().queryWithIdAndDay(watchId, day);
        assertEquals(1, bpm.size());
        // As the data centre's heart-rate page opens the day
        GBPMDetailActivity.show(devices, bpm.get(0), false, "E2");
        GBPMDetailActivity heart = Robolectric.buildActivity(GBPMDetailActivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
        assertEquals("72/72", text(heart, R.id.tv_max_and_min_heart));
        assertEquals("72", text(heart, R.id.tv_avg_heart));
        List<GpsLocus> tracks = DBDaoFactory.getGpsLocusDao().queryWithIdAndDay(watchId, day);
        assertEquals(day + "0800", tracks.get(0).getStartTime());
        assertEquals(day + "0804", tracks.get(0).getEndTime());
        // AGPS follows the sync: the file reaches the watch in its chunks.
        host.run(() -> host.watch.getAgpsChunks().size() >= 3);
    }

    @Test
    public void heartRateHoursOfOneDayAreAllKept() {
        // The sync stores each fetched hour of heart rate as its own row.
        String day = lastYear();
        for (int hour = 8; hour <= 9; hour++) {
            BPMHourCount row = new BPMHourCount();
            row.setWatchId("4242");
            row.setDay(day);
            row.setTimeZone("8");
            row.setHour(hour);
            row.setBpmDetail("70,72");
            DBDaoFactory.getBpmHourCountDao().addOrUpdate(row);
        }
        assertEquals(2, DBDaoFactory.getBpmHourCountDao().queryWithIdAndDay("4242", day).size());
    }

    @Test
    public void aClosedSyncTestScreenIsLetGo() throws Exception {
        ActivityController<CircleTestActivity> screen = Robolectric.buildActivity(CircleTestActivity.class).setup();
        WeakReference<CircleTestActivity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        screen = null;
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    public void legacyWatchSyncStoresItsStepFile() throws Exception {
        SimulatedWatch watch = new SimulatedWatch("G3", "00B1", "C0:11:22:33:44:59");
        String day = lastYear();
        int[] steps = new int[600];
        steps[500] = 40;
        steps[501] = 60;
        watch.addStepDay(day, steps, 1800);
        bound(watch);
        String watchId = "" + AppStudio.getInstance().getLoginEntity().getWatch()[0].getId();
        StepCount row = DBDaoFactory.getStepCountDao().queryWithIdAndDay(watchId, day).get(0);
        assertEquals("100", row.getTotalStep());
        assertEquals("0820", row.getStartTime());
    }

    /** A run of 24 points 10 s apart (4 minutes), 30 m further north each time. */
    private static SimulatedWatch.GpsSession run(String start, double lat, double lon) {
        SimulatedWatch.GpsSession run = new SimulatedWatch.GpsSession(start, 10);
        for (int i = 0; i < 24; i++) {
            run.point(lat + i * 0.00027, lon, 10 + i);
        }
        return run;
    }

    @Test
    public void legacyWatchSyncStoresItsGpsSessionShownOnItsDetail() throws Exception {
        SimulatedWatch watch = new SimulatedWatch("G3", "00B2", "C0:11:22:33:44:5B");
        // Yesterday: a G-series sync reads the GPS files from three days before the binding on
        String day = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        watch.addGpsSession(run(day + "070000", 59.9, 10.75));
        bound(watch);
        String watchId = "" + AppStudio.getInstance().getLoginEntity().getWatch()[0].getId();
        GpsLocus track = DBDaoFactory.getGpsLocusDao().queryWithIdAndDay(watchId, day).get(0);
        assertEquals(day + "0700", track.getStartTime());
        assertEquals(day + "0704", track.getEndTime());
        assertEquals("690", track.getTotalMetre());

        // As the data centre's GPS page opens it
        GpsLocusDetailAcitivity.showSportRecordDetailFragment(devices, track, track.getCheckin());
        GpsLocusDetailAcitivity detail = Robolectric.buildActivity(GpsLocusDetailAcitivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
        assertEquals("0.69", text(detail, R.id.fragment_sport_detail_tv_distance));
        assertEquals("300", text(detail, R.id.fragment_sport_detail_tv_kcal));
    }

    @Test
    public void intervalSessionSyncsAndShowsOnItsDetail() throws Exception {
        SimulatedWatch watch = new SimulatedWatch("958", "00C1", "C0:11:22:33:44:5C");
        String day = lastYear();
        watch.addIntervalSession(day + "183000", 1500, 5, 171, 146, 260);
        bound(watch);
        String watchId = "" + AppStudio.getInstance().getLoginEntity().getWatch()[0].getId();
        IntervalTimerInfo session = DBDaoFactory.getIntervalTimerDao().queryWithIdAndDay(watchId, day).get(0);
        // As the data centre's interval page opens it
        GIntervalTimerDetailActivity.show(devices, session);
        GIntervalTimerDetailActivity detail = Robolectric.buildActivity(GIntervalTimerDetailActivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
        assertEquals("5", text(detail, R.id.tv_loop));
        assertEquals("171", text(detail, R.id.tv_max_bpm));
        assertEquals("146", text(detail, R.id.tv_avg_heart));
        assertEquals(String.format(detail.getString(R.string.str_total_min), "25"), text(detail, R.id.tv_total_time));
    }

    @Test
    public void twoSegmentsSavedOnTheLoopScreenReachTheWatch() throws Exception {
        bound(new SimulatedWatch("958", "00C2", "C0:11:22:33:44:5D"));
        host.app.startService(new Intent(host.app, MainService.class));
        host.run(() -> BLEManagerProxy.getInstance().isChannelWriteEnable());
        LoopSettingActivity loop = Robolectric.buildActivity(LoopSettingActivity.class).setup().get();
        loop.findViewById(R.id.sw_segment).findViewById(R.id.layout_switch_view).performClick();
        loop.findViewById(R.id.iv_add).performClick();
        loop.findViewById(R.id.iv_add).performClick();
        loop.findViewById(R.id.titlebar_btn_right_tv).performClick();
        host.run(() -> host.watch.getReceived(49) != null);
        IntervalTimerOuterClass.SetIntervalTimerPush set = IntervalTimerOuterClass.SetIntervalTimerPush.parseFrom(host.watch.getReceived(49));
        assertEquals(1, set.getLoops());
        assertEquals(2, set.getSegments());
        assertEquals(Arrays.asList(60, 60), set.getSegmentTimeList());
    }

    /** The older main screen, as the older start opens it once the watch is bound. */
    private void openMainScreen() throws Exception {
        Screens.start(new Intent(host.app, MainActivity.class));
        host.runFor(100);
    }

    @Test
    public void runStartAndEndReachTheRunningManager() throws Exception {
        bound(new SimulatedWatch("G3", "00B3", "C0:11:22:33:44:5E"));
        openMainScreen();
        host.watch.pressRunStart();
        host.run(() -> logged("activity start time"));
        // It takes a press 3 s after the last one
        long started = System.currentTimeMillis();
        host.run(() -> System.currentTimeMillis() - started > 3000);
        host.watch.pressRunEnd();
        host.run(() -> logged("activity end time"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RunningManager")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cameraPressOpensTheShutterScreen() throws Exception {
        bound(new SimulatedWatch("G3", "00B4", "C0:11:22:33:44:5F"));
        openMainScreen();
        host.watch.pressCamera();
        host.run(() -> {
            Intent next = shadowOf(host.app).getNextStartedActivity();
            return next != null && TakePhotoActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmSwitchedOnTheRemindersScreenReachesTheWatch() throws Exception {
        bound(new SimulatedWatch("E2", "00A3", "C0:11:22:33:44:57"));
        // The older MainActivity starts the watch service as it opens; the service tells the
        // screens which watch is connected.
        host.app.startService(new Intent(host.app, MainService.class));
        host.run(() -> BLEManagerProxy.getInstance().isChannelWriteEnable());
        PersonalRemindActivity remind = Robolectric.buildActivity(PersonalRemindActivity.class).setup().get();
        host.runFor(100);
        // The first sync wrote the alarms as they were (off); the switch turns the wake-up alarm on.
        remind.findViewById(R.id.switchlayout_day_alarm).findViewById(R.id.layout_switch_view).performClick();
        host.run(() -> wakeUpAlarm() != null && wakeUpAlarm().getEnable());
        String time = AppStudio.getInstance().getLoginEntity().getUserExtend().getTimeAlarmClock();
        assertEquals(time.replace(":", ""), wakeUpAlarm().getTime());
    }

    private Settings.AlarmInfo wakeUpAlarm() {
        if (host.watch.getReceived(23) == null) {
            return null;
        }
        try {
            for (Settings.AlarmInfo a : Settings.AlarmPush.parseFrom(host.watch.getReceived(23)).getListList()) {
                if (a.getType() == Settings.AT.WakeUp) {
                    return a;
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void findPhonePressRingsThePhoneAndNotificationsReachTheWatch() throws Exception {
        bound(new SimulatedWatch("E2", "00A4", "C0:11:22:33:44:58"));
        host.watch.pressFindPhone();
        host.run(() -> ringStarted());

        Notification n = new Notification.Builder(host.app, "chat").setContentTitle("Alice")
                .setContentText("see you at eight").build();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        host.run(() -> !host.watch.getNotifyEvents().isEmpty());
        int uid = ByteUtil.getIntReverse(host.watch.getNotifyEvents().get(0), 4);
        host.watch.requestAttributes(uid, new int[] { 0, 2 }, 32);
        host.run(() -> new String(host.watch.getAttrAnswer()).contains("see you at eight"));
        assertTrue(new String(host.watch.getAttrAnswer()).contains("Alice"));
    }

    private boolean ringStarted() {
        for (Intent i : host.started) {
            if (i.getComponent() != null && RingService.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncTappedAsTheWatchDropsEndsWithTheSyncNoticeGone() throws Exception {
        bound(new SimulatedWatch("E2", "00A5", "C0:11:22:33:44:5A"));
        openMainScreen();
        // The watch drops just as the user taps sync on the home page: the watch layer has let it
        // go, the home page has not heard of it yet.
        host.radio.dropConnection();
        while (BLEManager.getInstance().getBluetoothDeviceSearchResult() != null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        FragmentManageCenter.getInstance().getFragment(FragmentManageCenter.Fragments.Home).getView()
                .findViewById(R.id.titlebar_btn_left).performClick();
        host.run(() -> shownDialog(SyncDialog.class) != null && devices.getString(R.string.sync_fail)
                .contentEquals(((TextView) shownDialog(SyncDialog.class).findViewById(R.id.tv_title)).getText()));
        // The run ends: the service's sync notice gives way to its standing one.
        host.run(() -> shadowOf(host.mainService()).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(" is Working."));
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                shown = d;
            }
        }
        return shown;
    }

    private static Dialog codeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof InputDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}

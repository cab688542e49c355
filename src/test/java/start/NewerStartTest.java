package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.JsonObject;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.yxy.lib.base.app.ActivityStackManager;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.DeviceDatabase;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.LandscapeStepHrDataActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DailyDataFragmentTest;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment;
import cn.zalvelio.www.ezonrunning.dialog.SportEndDialog;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.ui.LoginActivity;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.ezonrunning.ui.SplashAdActivity;
import cn.zalvelio.www.ezonrunning.view.CustomTabLayout;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;
import watch.SimulatedWatch;
import watch.WatchHost;

/** The newer start: the launcher's splash leads to the login screen or to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewerStartTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh process's action factory: one kept from an earlier test class still tells that test's
        // screens (an older main screen logs out when its sign-in fails).
        Field kept = InterfaceFactory.class.getDeclaredField("mActionFactory");
        kept.setAccessible(true);
        kept.set(null, null);
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void withNoUserTheLauncherLeadsToLogin() throws Exception {
        SPUtils.setPermissionDialogShow();
        Activity splash = Screens.launch();
        Intent next = Screens.settle(splash, Duration.ofSeconds(10));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionRequestIsAskedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Screens.launch();
        Dialog dialog = Screens.dialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        // The system's permission screen: the user allows all that the splash asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(LoginActivity.class.getName(), Screens.settle(splash, Duration.ofSeconds(10)).getComponent().getClassName());
        splash.finish();

        Activity again = Screens.launch();
        assertNull(Screens.dialog());
        assertEquals(LoginActivity.class.getName(), Screens.settle(again, Duration.ofSeconds(10)).getComponent().getClassName());
    }

    @Test
    public void firstSignInFromTheLauncherReachesMain() throws Exception {
        assertEquals(0, Accounts.register("first@example.com", "secret1", "First"));
        UserManager.getInstance().logout();
        SPUtils.setPermissionDialogShow();
        // A fresh process: no screen of an earlier test is open below the login page.
        ActivityStackManager.getInstance().finishAll();
        Activity login = Screens.start(Screens.settle(Screens.launch(), Duration.ofSeconds(10)));
        ((TextView) login.findViewById(R.id.et_login_account)).setText("first@example.com");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.settle(login, Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen opens with the user: the drawer shows the nickname.
        Activity main = Screens.start(next);
        assertEquals("First", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        // A watch bound on the older screens is named after the user.
        Waits.until(() -> "First".equals(AppStudio.getInstance().getLoginEntity().getUser().getNickName()));
    }

    @Test
    public void theSplashAdShowsAndItsTapOpensMain() throws Exception {
        assertEquals(0, Accounts.register("ad@example.com", "secret1", "Ad"));
        SPUtils.setPermissionDialogShow();
        RunningDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT OR REPLACE INTO ad(id, picPath, webUrl, showRepeatCount, showRepeatDay) VALUES(1, '', 'https://example.com/ad', 0, 0)");

        Intent next = Screens.settle(Screens.launch(), Duration.ofSeconds(10));
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        Activity ad = Screens.start(next);
        // the ad stays for its countdown
        assertNull(Screens.settle(ad, Duration.ofSeconds(1)));
        assertFalse(ad.isFinishing());

        ad.findViewById(R.id.iv_ad).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void signedInUserReachesMainWithTheBoundWatch() throws Exception {
        // An account on the stand-in server with a watch bound to it, signed in before this start.
        JsonObject watch = new JsonObject();
        watch.addProperty("deviceId", 41);
        watch.addProperty("type", "E2");
        watch.addProperty("uuid", "0001");
        watch.addProperty("typeId", 2);
        watch.addProperty("name", "my watch");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("pw1".getBytes("UTF-8"));
        server.store().createAccount("main@example.com", String.format("%032x", new BigInteger(1, md5)));
        server.store().rows("new.devices", "main@example.com").add(watch);
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "main@example.com", "pw1", (c, m, r) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE && !DeviceDatabase.getInstance().getDeviceList().isEmpty());
        assertEquals(0, code.get());
        SPUtils.setPermissionDialogShow();

        Activity splash = Screens.launch();
        Intent next = Screens.settle(splash, Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen binds the watch service and CallbackService, which the system creates.
        Application app = RuntimeEnvironment.getApplication();
        SimulatedWatch e2 = new SimulatedWatch("E2", "0001", "C0:11:22:33:44:57");
        WatchHost host = new WatchHost(e2).systemServices();
        FragmentActivity main = (FragmentActivity) Screens.start(next);
        // The splash below the main screen is closed: back on the main screen leaves the app.
        assertTrue(splash.isFinishing());
        Screens.settle(main, Duration.ofSeconds(1));
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().orElse(null);
        assertNotNull(home);
        RecyclerView watches = home.requireView().findViewById(R.id.watch_recycler_view);
        Waits.until(() -> watches.getAdapter().getItemCount() >= 1);
        Screens.settle(main, Duration.ofSeconds(1));
        CustomTabLayout tabs = home.requireView().findViewById(R.id.tab_layout_watch);
        assertEquals("my watch", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());

        // The bound E2 watch shows up: the watch service connects it (it knows the account's watches
        // from the login) and the row's sync control comes on.
        // The sports and heart-rate days as a fresh install has them: earlier tests stored their own.
        SupportSQLiteDatabase db = RunningDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM sport_movement");
        db.execSQL("DELETE FROM hr_day_data");
        String day = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000));
        int[] steps = new int[600];
        steps[480] = 120;
        steps[481] = 95;
        e2.addStepDay(day, steps, 2500);
        int[] hr = new int[1443];
        hr[1440] = 64;
        hr[1441] = 70;
        hr[1442] = 76;
        e2.addHrDay(day, 20, hr);
        String today = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        e2.addGpsSession(new SimulatedWatch.GpsSession(today + "000000", 10)
                .point(22.5, 113.9, 10).point(22.51, 113.9, 12).point(22.52, 113.901, 11));
        host.radio.advertise();
        host.run(() -> {
            View sync = watches.findViewById(R.id.btn_watch_operate);
            return BLEManagerProxy.getInstance().isConnected() && sync != null && sync.isEnabled() && sync.hasOnClickListeners()
                    && app.getString(R.string.sync).contentEquals(((TextView) watches.findViewById(R.id.tv_btn_watch_operate)).getText());
        });
        // The row's sync control reads the watch's days into the older app's tables.
        watches.findViewById(R.id.btn_watch_operate).performClick();
        host.run(() -> !DBDaoFactory.getStepCountDao().queryWithIdAndDay("41", day).isEmpty());
        assertEquals("215", DBDaoFactory.getStepCountDao().queryWithIdAndDay("41", day).get(0).getTotalStep());
        // The sync's new sport comes over to the newer tables and the server, and its result shows.
        host.run(() -> ShadowDialog.getLatestDialog() instanceof SportEndDialog && ShadowDialog.getLatestDialog().isShowing());
        int metres = DBDaoFactory.getGpsLocusDao().queryWithIdAndDay("41", today).get(0).getTotalMetreInt();
        assertEquals(NumberUtils.formatKeepTwoNumber(metres), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_distance)).getText().toString());
        // The cards reload without a pull: the last sport is the synced run, the heart-rate card shows
        // the synced day and its tap opens the week of heart rate; the watch's step week holds the day.
        assertEquals(NumberUtils.formatKeepTwoNumber(metres) + " km", ((TextView) home.requireView().findViewById(R.id.tv_distance)).getText().toString());
        // Today's summary counts the run as the run's page names it (outdoor), and each part lists what it
        // counts: the run outdoors, a treadmill run the phone recorded indoors.
        assertEquals(NumberUtils.formatKeepTwoNumber(metres) + "km", ((TextView) home.requireView().findViewById(R.id.tv_outdoor)).getText().toString());
        SportMovementEntity treadmill = new SportMovementEntity();
        treadmill.setFlowId("treadmill");
        treadmill.setUserId(UserManager.getInstance().getUserId());
        treadmill.setSportType(SportTypes.SPORT_TYPE_INDOOR_RUN);
        cn.zalvelio.www.database.dao.DBDaoFactory.getSportMovementDao().insert(treadmill);
        for (int part : new int[] {R.id.ll_all_outdoor, R.id.ll_all_indoor}) {
            home.requireView().findViewById(part).performClick();
            Activity list = Screens.start(shadowOf(main).getNextStartedActivity());
            assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        }
        TextView avgHr = home.requireView().findViewById(R.id.tvAvgHr);
        assertEquals("70", avgHr.getText().toString());
        ((View) avgHr.getParent().getParent()).performClick();
        Activity hrWeek = Screens.start(shadowOf(main).getNextStartedActivity());
        assertEquals(70, DailyDataFragmentTest.week(hrWeek.findViewById(R.id.step_chart_view)).dataEntityList.get(5).value);
        LandscapeStepHrDataActivity.show(main, true, false, false);
        Activity stepWeek = Screens.start(shadowOf(main).getNextStartedActivity());
        assertEquals(215, DailyDataFragmentTest.week(stepWeek.findViewById(R.id.step_chart_view)).dataEntityList.get(5).value);
        host.stop();
    }
}

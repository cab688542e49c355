package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.fragment.MeFragment;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import server.StandInServer;
import start.Screens;

/** The data centre's month and day pages show the steps, sleep and heart rate that the watch sync stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStudio.class)
public class DataCentreTest {
    private StandInServer server;
    private WatchEntity watch;

    @Before
    public void signedInWithAWatch() throws Exception {
        server = new StandInServer();
        server.start();
        assertEquals(0, Accounts.registerOlder("13800000003", "Cid"));
        watch = bind("S6", "0A1B2C");
    }

    @After
    public void stopServer() {
        try {
            InterfaceFactory.logout(RuntimeEnvironment.getApplication());
            InterfaceFactory.exit();
        } finally {
            server.stop();
        }
    }

    /** A watch of this type bound to the account; returns it as the account holds it. */
    private static WatchEntity bind(String type, String uuid) {
        WatchEntity w = new WatchEntity();
        w.setType(type);
        w.setUuid(uuid);
        w.setName(type);
        AtomicReference<WatchEntity> added = new AtomicReference<>();
        InterfaceFactory.addNewWatch(AppStudio.getInstance(), w, (s, msg, a) -> added.set(a));
        Waits.until(() -> added.get() != null);
        return added.get();
    }

    /** The older main screen opened on its Me tab. */
    private static ActivityController<? extends Activity> meTab() throws Exception {
        ActivityController<? extends Activity> main = Screens.controller(new Intent(AppStudio.getInstance(), MainActivity.class));
        main.get().findViewById(R.id.layout_me).performClick();
        Waits.until(() -> FragmentManageCenter.getInstance().getCurrentFragment() instanceof MeFragment
                && FragmentManageCenter.getInstance().getCurrentFragment().isVisible());
        return main;
    }

    /** The data centre that the Me tab's history row opens: it stays open on this watch. */
    private static ActivityController<DataCenterActivity> historyOf(ActivityController<? extends Activity> main, WatchEntity shown) {
        main.get().findViewById(R.id.layout_history).performClick();
        // The main screen may have opened others before (e.g. the WeChat binding prompt).
        Intent opened;
        do {
            opened = shadowOf(main.get()).getNextStartedActivity();
        } while (!DataCenterActivity.class.getName().equals(opened.getComponent().getClassName()));
        ActivityController<DataCenterActivity> centre = Robolectric.buildActivity(DataCenterActivity.class, opened).setup();
        assertFalse(centre.get().isFinishing());
        assertEquals(shown.getShowName(), text(centre.get(), R.id.titlebar_tv_title));
        return centre;
    }

    @Test
    public void meTabOfAStepAndARunWatchSwitchesToTheRunCardAndItsDataCentre() throws Exception {
        WatchEntity e2 = bind("E2", "0A1B2D");
        ActivityController<? extends Activity> main = meTab();
        // The first watch is the S6: its step card shows; the card of runs is a tap away.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_check_card).getVisibility());
        assertEquals(main.get().getString(R.string.step_history), text(main.get(), R.id.tv_history));
        main.get().findViewById(R.id.tv_check_card_g).performClick();
        assertEquals(main.get().getString(R.string.run_history), text(main.get(), R.id.tv_history));
        historyOf(main, e2).pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** A run of 5 km this morning, synced from the watch. */
    private static GpsLocus todaysRun(WatchEntity watch) {
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        GpsLocus run = new GpsLocus();
        run.setWatchId(String.valueOf(watch.getId()));
        run.setDay(today);
        run.setStartTime(today + "0700");
        run.setEndTime(today + "0730");
        run.setTotalMetre("5000");
        run.setTotalKcal("300");
        run.setTotalSecond("1800");
        run.setIsDelete("0");
        DBDaoFactory.getGpsLocusDao().addOrUpdate(run);
        return run;
    }

    @Test
    public void anE2OnlyAccountsHistoryRowListsItsRunsOfTheMonth() throws Exception {
        assertEquals(0, Accounts.registerOlder("13800000013", "Cid"));
        WatchEntity e2 = bind("E2", "0A1B2C");
        GpsLocus run = todaysRun(e2);
        ActivityController<? extends Activity> main = meTab();
        ActivityController<DataCenterActivity> centre = historyOf(main, e2);
        ListView runs = centre.get().findViewById(R.id.fragment_datacenter_content_listview);
        Waits.until(() -> runs.isShown() && runs.getAdapter().getCount() > 0);
        @SuppressWarnings("unchecked")
        WatchDataHolder<GpsLocus> first = (WatchDataHolder<GpsLocus>) runs.getAdapter().getItem(0);
        assertEquals(run.getStartTime(), first.getData().getStartTime());
        assertFalse(centre.get().findViewById(R.id.nodata_tv).isShown());
        centre.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aRecreatedDataCentreStillListsItsWatchsRuns() throws Exception {
        assertEquals(0, Accounts.registerOlder("13800000023", "Cid"));
        WatchEntity e2 = bind("E2", "0A1B2F");
        GpsLocus run = todaysRun(e2);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DataCenterActivity.show(me, true, 0);
        ActivityController<DataCenterActivity> centre = Robolectric.buildActivity(DataCenterActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        // The screen turned: the system creates the activity and its pages again.
        centre.recreate();
        ListView runs = centre.get().findViewById(R.id.fragment_datacenter_content_listview);
        Waits.until(() -> runs.isShown() && runs.getAdapter() != null && runs.getAdapter().getCount() > 0);
        @SuppressWarnings("unchecked")
        WatchDataHolder<GpsLocus> first = (WatchDataHolder<GpsLocus>) runs.getAdapter().getItem(0);
        assertEquals(run.getStartTime(), first.getData().getStartTime());
        centre.pause().stop().destroy();
    }

    @Test
    public void aRecreatedStepDataCentreStillListsItsWatchsDays() throws Exception {
        DBDaoFactory.getStepCountDao().batchAddOrUpdate(Collections.singletonList(
                day(new SimpleDateFormat("yyMMdd").format(new Date()), "8000", "5600")));
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DataCenterActivity.show(me, false, 0);
        ActivityController<DataCenterActivity> centre = Robolectric.buildActivity(DataCenterActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        // The screen turned: the system creates the activity and its pages again.
        centre.recreate();
        ListView days = centre.get().findViewById(R.id.fragment_datacenter_content_listview);
        Waits.until(() -> days.isShown() && days.getAdapter() != null && days.getAdapter().getCount() > 0);
        centre.pause().stop().destroy();
    }

    @Test
    public void homeRingShowsTodaysStepsAgainstTheStepTarget() throws Exception {
        // Today 6000 steps (4200 m); the account's step target is 10000.
        StepCount today = day(new SimpleDateFormat("yyMMdd").format(new Date()), "6000", "4200");
        today.setStartTime("0800");
        DBDaoFactory.getStepCountDao().batchAddOrUpdate(Collections.singletonList(today));
        ActivityController<? extends Activity> main = Screens.controller(new Intent(AppStudio.getInstance(), MainActivity.class));
        Waits.until(() -> {
            TextView steps = main.get().findViewById(R.id.fragment_home_content_step);
            return steps != null && "6000".equals(steps.getText().toString());
        });
        // The ring grows for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        main.get().findViewById(R.id.fragment_home_content_round).draw(canvas);
        // the full circle, then the part reached: 60 %
        assertEquals(216f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0.5f);
        main.pause().stop().destroy();
    }

    @Test
    public void monthListsTheSyncedDaysAndADayOpensWithItsSteps() throws Exception {
        // March 2020, a month of its own: the page opens on this month and goes back through the months with steps
        DBDaoFactory.getStepCountDao().batchAddOrUpdate(Arrays.asList(
                day("200301", "8000", "5600"), day("200302", "0", "0"), day("200303", "4000", "2800")));

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DataCenterActivity.show(me, false, 0);
        DataCenterActivity centre = Robolectric.buildActivity(DataCenterActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        ListView days = centre.findViewById(R.id.fragment_datacenter_content_listview);
        TextView month = centre.findViewById(R.id.fragment_datacenter_content_tv_month);
        View prior = centre.findViewById(R.id.fragment_datacenter_content_btn_prior_month);
        String march = centre.getString(R.string.year_month, 2020, "03");
        Waits.until(() -> {
            if (!march.equals(month.getText().toString()) && prior.isEnabled() && prior.getVisibility() == View.VISIBLE) {
                prior.performClick();
            }
            return march.equals(month.getText().toString()) && days.getAdapter().getCount() == 2;
        });
        assertEquals("12000", text(centre, R.id.fragment_datacenter_content_tv_sum_time));
        assertEquals("8.40", text(centre, R.id.fragment_datacenter_content_tv_total_metres));

        String third = centre.getString(R.string.day_format, "03");
        int row = 0;
        while (!third.equals(((TextView) days.getAdapter().getView(row, null, days).findViewById(R.id.item_step_tv_date)).getText().toString())) {
            row++;
        }
        days.performItemClick(null, row, row);
        StepDetailActivity detail = Robolectric.buildActivity(StepDetailActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("4000", text(detail, R.id.step_numm));
        assertEquals("2.80", text(detail, R.id.distance_num));
    }

    @Test
    public void weekListsTheNightsAndANightOpensAlone() {
        Calendar today = Calendar.getInstance();
        SleepHistoryItem night = night(today, 240, 90);
        Calendar before = (Calendar) today.clone();
        before.add(Calendar.DATE, -1);
        boolean sameWeek = before.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR);
        DBDaoFactory.getSleepHistoryItemDao().createOrUpdate(night);
        DBDaoFactory.getSleepHistoryItemDao().createOrUpdate(night(before, 200, 60));

        // As the day list's sleep row opens it.
        Intent week = new Intent(AppStudio.getInstance(), SleepHistoryActivity.class).putExtra("watchEntity", watch);
        SleepHistoryActivity history = Robolectric.buildActivity(SleepHistoryActivity.class, week).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 240 two-minute units: 8 h; 90 of them deep: 3 h.
        assertEquals(String.format(history.getString(R.string.str_sleep_time), "8", "0"), text(history, R.id.tv_sleep_time));
        assertEquals(String.format(history.getString(R.string.str_sleep_time), "3", "0"), text(history, R.id.tv_deep_sleep));
        ListView rows = history.findViewById(R.id.lv_sleep_history);
        assertEquals(today.get(Calendar.DAY_OF_WEEK) - 1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        if (!sameWeek) {
            return;
        }

        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(history).getNextStartedActivity();
        SleepHistoryActivity one = Robolectric.buildActivity(SleepHistoryActivity.class, opened).setup().get();
        assertEquals(String.format(history.getString(R.string.str_sleep_time), "6", "40"), text(one, R.id.tv_sleep_time));
    }

    @Test
    public void sleepHeaderOpensTheNightsDetail() {
        Calendar today = Calendar.getInstance();
        DBDaoFactory.getSleepHistoryItemDao().createOrUpdate(night(today, 240, 90));
        Intent week = new Intent(AppStudio.getInstance(), SleepHistoryActivity.class).putExtra("watchEntity", watch);
        SleepHistoryActivity history = Robolectric.buildActivity(SleepHistoryActivity.class, week).setup().get();
        ListView rows = history.findViewById(R.id.lv_sleep_history);

        rows.getAdapter().getView(0, null, rows).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(SleepDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(today.get(Calendar.DATE), detail.getIntExtra("day", 0));
        SleepDetailActivity night = Robolectric.buildActivity(SleepDetailActivity.class, detail).setup().get();
        // The chart is drawn half a second after the page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DATE),
                text(night, R.id.tv_pull_down));
        BarChart chart = night.findViewById(R.id.bar_chart);
        assertEquals(5, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void intervalTimerPageOfA958ShowsItsMonthAndStoresNothing() throws Exception {
        WatchEntity t958 = bind("958", "0A1B2E");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // the account's second watch, as the Me tab passes it
        DataCenterActivity.show(me, true, 1);
        DataCenterActivity centre = Robolectric.buildActivity(DataCenterActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        centre.findViewById(R.id.titlebar_btn_right_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_fourth).performClick();
        Waits.until(() -> {
            TextView month = centre.findViewById(R.id.iv_tv_month);
            return month != null && month.isShown() && month.getText().length() > 0;
        });
        // Opening the page reads the sessions: it writes none into the user's database.
        assertEquals(0, DBDaoFactory.getIntervalTimerDao()
                .queryBetweenDayDesc(String.valueOf(t958.getId()), "000000", "991231").size());
    }

    @Test
    public void heartRateDayDetailOpensWithItsDate() {
        BPMCount day = new BPMCount();
        day.setDay("261203");
        day.setBpmDetail("70,72,75");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        BPMDetailActivity.show(me, day);
        BPMDetailActivity detail = Robolectric.buildActivity(BPMDetailActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        assertEquals("2026-12-03", text(detail, R.id.titlebar_tv_title));
    }

    private StepCount day(String day, String steps, String metres) {
        StepCount s = new StepCount();
        s.setWatchId(String.valueOf(watch.getId()));
        s.setDay(day);
        s.setTotalStep(steps);
        s.setTotalMetre(metres);
        s.setTotalKCal("300");
        s.setTotalMinute("60");
        s.setSportGoal("10000");
        // steps of each minute of the day
        s.setStepDetail(String.join(",", Collections.nCopies(1440, "2")));
        return s;
    }

    private SleepHistoryItem night(Calendar day, int sleep, int deep) {
        SleepHistoryItem item = new SleepHistoryItem();
        item.setWatchId(String.valueOf(watch.getId()));
        item.setSportdateString(new SimpleDateFormat("yyMMdd").format(day.getTime()));
        item.setYear(day.get(Calendar.YEAR));
        item.setMonth(day.get(Calendar.MONTH) + 1);
        item.setDay(day.get(Calendar.DATE));
        item.setWeekDay(day.get(Calendar.WEEK_OF_YEAR));
        item.setWeekDes(day.get(Calendar.DAY_OF_WEEK));
        item.setSleepTime(sleep);
        item.setDeepSleepTime(deep);
        item.setLightSleepTime(sleep - deep - 20);
        item.setWakeUpTime(20);
        item.setSleepStatus(1);
        // the sleep stage of each period from falling asleep on
        item.setUserStartSleepTime(600);
        item.setValueIndex("1,2,2,3,1");
        return item;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

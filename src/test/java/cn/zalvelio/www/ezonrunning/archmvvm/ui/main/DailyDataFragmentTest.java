package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.LandscapeStepHrDataActivity;
import cn.zalvelio.www.ezonrunning.ui.TargetSetActivity;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.ezonrunning.view.StepHrChartView;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataEntity;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataSet;

/** The daily data page charts today's steps, calories and heart rate as the day tables hold them. */
@RunWith(RobolectricTestRunner.class)
public class DailyDataFragmentTest {

    @Rule
    public final SignedIn account = new SignedIn("daily@example.com", "secret", "Daily");

    /** The value the chart holds for today, the last day of its week. */
    private static int today(StepHrChartView chart) throws Exception {
        return week(chart).dataEntityList.get(6).value;
    }

    public static StepHrChartDataSet week(StepHrChartView chart) throws Exception {
        Field sets = StepHrChartView.class.getDeclaredField("stepHrChartDataSets");
        sets.setAccessible(true);
        return ((List<StepHrChartDataSet>) sets.get(chart)).get(0);
    }

    private static DailyDataFragment openPage() {
        FragmentLoaderActivity.show(LibApplication.getContext(), DailyDataFragment.class, null);
        Intent started = shadowOf(LibApplication.getInstance()).getNextStartedActivity();
        FragmentLoaderActivity page = Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (DailyDataFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void todaysRecordsAreCharted() throws Exception {
        String today = DateUtils.getWeek().get(6).date;
        SupportSQLiteDatabase db = RunningDatabase.getInstance(LibApplication.getContext()).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT OR REPLACE INTO phone_day_step(date, step, kcal) VALUES(?, ?, ?)", new Object[]{today, 5000, 200});
        db.execSQL("INSERT OR REPLACE INTO step_day_data(date, value, kcal) VALUES(?, ?, ?)", new Object[]{today, 8000, 300});
        db.execSQL("INSERT OR REPLACE INTO hr_day_data(date, minDatas) VALUES(?, ?)", new Object[]{today, "60,0,70"});

        DailyDataFragment fragment = openPage();

        assertEquals(5000, today(fragment.step_chart_view));
        assertEquals(200, today(fragment.kcal_chart_view_phone));
        assertEquals(8000, today(fragment.step_chart_view_device));
        assertEquals(300, today(fragment.kcal_chart_view));
        assertEquals(65, today(fragment.hr_chart_view));
        assertEquals(View.GONE, fragment.tv_no_hr.getVisibility());
    }

    @Test
    public void aClosedPageTakesNoLaterTarget() throws Exception {
        FragmentLoaderActivity.show(LibApplication.getContext(), DailyDataFragment.class, null);
        Intent started = shadowOf(LibApplication.getInstance()).getNextStartedActivity();
        ActivityController<FragmentLoaderActivity> page = Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DailyDataFragment closed = (DailyDataFragment) page.get().getSupportFragmentManager().getFragments().get(0);
        page.pause().stop().destroy();

        // the user then picks a new daily target on the drawer's target page
        TargetSetActivity target = Robolectric.buildActivity(TargetSetActivity.class).setup().get();
        ShadowActivity.IntentForResult wheel = shadowOf(target).getNextStartedActivityForResult();
        shadowOf(target).receiveResult(wheel.intent, Activity.RESULT_OK, new Intent().putExtra("target", 12000));
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo().getSettings().getTargetSteps() == 12000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the closed page was not yet collected all this while
        Reference.reachabilityFence(closed);
    }

    @Test
    public void theWatchCaloriesChartOpensTheirWeek() throws Exception {
        SupportSQLiteDatabase db = RunningDatabase.getInstance(LibApplication.getContext()).getOpenHelper().getWritableDatabase();
        int[] kcal = {0, 120, 0, 0, 340, 0, 260};
        for (int i = 0; i < 7; i++) {
            db.execSQL("INSERT OR REPLACE INTO step_day_data(date, value, kcal) VALUES(?, ?, ?)", new Object[]{DateUtils.getWeek().get(i).date, 9000 + i, kcal[i]});
        }
        db.execSQL("INSERT OR REPLACE INTO phone_day_step(date, step, kcal) VALUES(?, ?, ?)", new Object[]{DateUtils.getWeek().get(1).date, 4000, 999});

        openPage().kcal_chart_view.performClick();
        Intent started = shadowOf(LibApplication.getInstance()).getNextStartedActivity();
        LandscapeStepHrDataActivity week = Robolectric.buildActivity(LandscapeStepHrDataActivity.class, started).setup().get();

        List<StepHrChartDataEntity> days = week(week.findViewById(R.id.step_chart_view)).dataEntityList;
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(kcal[i], days.get(i).value);
            assertEquals(DateUtils.getWeek().get(i).day, days.get(i).xAxis);
        }
    }
}

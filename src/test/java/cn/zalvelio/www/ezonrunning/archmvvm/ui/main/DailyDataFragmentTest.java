package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.ezonrunning.view.StepHrChartView;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataSet;

/** The daily data page charts today's steps, calories and heart rate as the day tables hold them. */
@RunWith(RobolectricTestRunner.class)
public class DailyDataFragmentTest {

    @Rule
    public final SignedIn account = new SignedIn("daily@example.com", "secret", "Daily");

    /** The value the chart holds for today, the last day of its week. */
    private static int today(StepHrChartView chart) throws Exception {
        Field sets = StepHrChartView.class.getDeclaredField("stepHrChartDataSets");
        sets.setAccessible(true);
        StepHrChartDataSet set = ((List<StepHrChartDataSet>) sets.get(chart)).get(0);
        return set.dataEntityList.get(6).value;
    }

    @Test
    public void todaysRecordsAreCharted() throws Exception {
        String today = DateUtils.getWeek().get(6).date;
        SupportSQLiteDatabase db = RunningDatabase.getInstance(LibApplication.getContext()).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO phone_day_step(date, step, kcal) VALUES(?, ?, ?)", new Object[]{today, 5000, 200});
        db.execSQL("INSERT INTO step_day_data(date, value, kcal) VALUES(?, ?, ?)", new Object[]{today, 8000, 300});
        db.execSQL("INSERT INTO hr_day_data(date, minDatas) VALUES(?, ?)", new Object[]{today, "60,0,70"});

        FragmentLoaderActivity.show(LibApplication.getContext(), DailyDataFragment.class, null);
        Intent started = shadowOf(LibApplication.getInstance()).getNextStartedActivity();
        FragmentLoaderActivity page = Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DailyDataFragment fragment = (DailyDataFragment) page.getSupportFragmentManager().getFragments().get(0);

        assertEquals(5000, today(fragment.step_chart_view));
        assertEquals(200, today(fragment.kcal_chart_view_phone));
        assertEquals(8000, today(fragment.step_chart_view_device));
        assertEquals(300, today(fragment.kcal_chart_view));
        assertEquals(65, today(fragment.hr_chart_view));
        assertEquals(View.GONE, fragment.tv_no_hr.getVisibility());
    }
}

package com.elbevik.android4g2.listviews.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data centre's month lists show each synced day in their rows. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stepDayShowsItsDayStepsAndActiveTime() {
        StepCount step = new StepCount();
        step.setDay("261203");
        step.setTotalStep("8000");
        step.setTotalMinute("95");
        step.setSportGoal("10000");
        WatchDataHolder<StepCount> holder = new WatchDataHolder<StepCount>();
        holder.setData(step);
        holder.setAnim(false);
        List<WatchDataHolder<StepCount>> rows = new ArrayList<WatchDataHolder<StepCount>>(Collections.singletonList(holder));

        View row = new DataCenterStepListViewAdapter(context, rows).getView(0, null, null);

        assertEquals(context.getString(R.string.day_format, "03"), text(row, R.id.item_step_tv_date));
        assertEquals("8000", text(row, R.id.item_step_tv_steps));
        assertEquals("01:35:00", text(row, R.id.item_step_tv_time));
    }

    @Test
    public void heartRateDayShowsAverageAndRange() {
        BPMCount bpm = new BPMCount();
        bpm.setDay("261203");
        bpm.setAvgBpm("72");
        bpm.setMinBpm("51");
        bpm.setMaxBpm("164");

        View row = new DataCenterHrListViewAdapter(context, Collections.singletonList(bpm)).getView(0, null, null);

        assertEquals("12-03", text(row, android.R.id.text1));
        assertEquals("72 bpm  (51 - 164)", text(row, android.R.id.text2));
    }

    @Test
    public void gpsRunShowsItsDayTimeAndKilometres() {
        GpsLocus run = new GpsLocus();
        run.setStartTime("2612030630");
        run.setTotalSecond("3725");
        run.setTotalMetre("2500");
        run.setSportGoal("5000");
        WatchDataHolder<GpsLocus> holder = new WatchDataHolder<GpsLocus>();
        holder.setData(run);

        View row = new DataCenterListViewAdapter(context, Collections.singletonList(holder)).getView(0, null, null);

        assertEquals("12-03", text(row, R.id.fragment_datacenter_listitem_tv_date));
        assertEquals("01:02:05", text(row, R.id.fragment_datacenter_listitem_tv_time));
        assertEquals("2.50", text(row, R.id.fragment_datacenter_listitem_tv_distance));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

package com.elbevik.android4g2.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChartUtilTest {

    private static SleepHistoryItem night(int status, int start, String stages) {
        SleepHistoryItem item = new SleepHistoryItem();
        item.setSleepStatus(status);
        item.setUserStartSleepTime(start);
        item.setValueIndex(stages);
        return item;
    }

    @Test
    public void sleepChartShowsOneBarPerSlotColouredByStage() {
        Context context = RuntimeEnvironment.getApplication();
        BarChart chart = new BarChart(context);

        ChartUtil.setBarChartStyle(Collections.singletonList(night(1, 690, "1,2,3,0")), chart, context,
                ChartUtil.SLEEP_CHART_STYLE);

        BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(4, set.getEntryCount());
        assertEquals(692f, set.getEntryForIndex(2).getX(), 0f);
        assertEquals(3f, set.getEntryForIndex(2).getY(), 0f);
        assertEquals(context.getColor(R.color.color_sleep_deep), set.getColor(0));
        assertEquals(context.getColor(R.color.color_sleep_shallow), set.getColor(1));
        assertEquals(context.getColor(R.color.color_sleep_awake), set.getColor(2));
        assertEquals(Color.TRANSPARENT, set.getColor(3));
        // Slot 750 is 1500 minutes after midnight, shown on the next day's clock.
        assertEquals("01:00", chart.getXAxis().getFormattedLabel(750f));
    }

    @Test
    public void nightWithoutSleepKeepsTheBarsShown() {
        Context context = RuntimeEnvironment.getApplication();
        BarChart chart = new BarChart(context);
        ChartUtil.setBarChartStyle(Collections.singletonList(night(2, 700, "1,1")), chart, context,
                ChartUtil.SLEEP_DETAIL_CHART_STYLE);

        ChartUtil.draw(Collections.singletonList(night(-1, 10, "3")), chart, context, ChartUtil.SLEEP_DETAIL_CHART_STYLE);

        BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(2, set.getEntryCount());
        assertEquals(700f, set.getEntryForIndex(0).getX(), 0f);
    }
}

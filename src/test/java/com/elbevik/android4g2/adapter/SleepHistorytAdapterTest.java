package com.elbevik.android4g2.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SleepHistorytAdapterTest {

    private static SleepHistoryItem week(int weekOfYear, int sleepUnits) {
        SleepHistoryItem item = new SleepHistoryItem();
        item.setWeekDay(weekOfYear);
        item.setSleepTime(sleepUnits);
        item.setSleepStatus(1);
        return item;
    }

    @Test
    public void rowsShowSleepTimeAndOneHeaderPerWeek() {
        Context context = RuntimeEnvironment.getApplication();
        int thisWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        SleepHistorytAdapter adapter = new SleepHistorytAdapter(context,
                Arrays.asList(week(thisWeek, 95), week(thisWeek, 0)));
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        // 95 two-minute units are 3 h 10 min; no sleep shows dashes.
        assertEquals("3 h 10 min", ((TextView) first.findViewById(R.id.tv_sleep_time)).getText().toString());
        assertEquals("- h - min", ((TextView) second.findViewById(R.id.tv_sleep_time)).getText().toString());
        assertEquals(context.getString(R.string.str_this_week),
                ((TextView) first.findViewById(R.id.tv_week_day)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_time_title).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.rl_time_title).getVisibility());
    }
}

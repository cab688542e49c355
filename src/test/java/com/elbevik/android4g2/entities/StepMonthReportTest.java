package com.elbevik.android4g2.entities;

import static org.junit.Assert.assertEquals;

import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.entities.sync.StepCount;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepMonthReportTest {

    private static StepCount day(String day, String steps, String metres, String kcal) {
        StepCount s = new StepCount();
        s.setWatchId("3");
        s.setDay(day);
        s.setTotalStep(steps);
        s.setTotalMetre(metres);
        s.setTotalKCal(kcal);
        return s;
    }

    /** The month's days are summed, the best day kept, a value that isn't a number skipped. */
    @Test
    public void sumsTheDaysOfTheMonthOnly() throws Exception {
        DBDaoFactory.getStepCountDao().batchAddOrUpdate(Arrays.asList(
                day("160201", "1000", "700", "40"),
                day("160229", "3000", "2100", "x"),
                day("160301", "9999", "9999", "99")));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<StepMonthReport> report = new AtomicReference<>();
        StepMonthReport.generate("3", 2016, 2, new StepMonthReport.OnStepMonthReportListener() {
            @Override
            public void onReport(StepMonthReport r) {
                report.set(r);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);

        assertEquals(2, report.get().getStepCount().size());
        assertEquals(4000, report.get().getTotalStep());
        assertEquals(3000, report.get().getMaxStep());
        assertEquals(2800, report.get().getTotalMetre());
        assertEquals(40, report.get().getTotalKcal());
    }
}

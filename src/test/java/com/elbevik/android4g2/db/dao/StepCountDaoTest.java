package com.elbevik.android4g2.db.dao;

import static org.junit.Assert.assertEquals;

import com.elbevik.android4g2.entities.sync.StepCount;
import com.zalvelio.sportwatch.entity.WatchEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepCountDaoTest {

    private static StepCount day(String watchId, String day, String steps) {
        StepCount s = new StepCount();
        s.setWatchId(watchId);
        s.setDay(day);
        s.setTimeZone("480");
        s.setStepDetail("0,10,20");
        s.setTotalStep(steps);
        return s;
    }

    /** As the watch sync stores days and AutoHttpSync uploads the unsynced ones and marks them. */
    @Test
    public void syncedRowsLeaveTheUploadListAndMonthsListOnlyDaysWithSteps() throws Exception {
        StepCountDao dao = DBDaoFactory.getStepCountDao();
        dao.batchAddOrUpdate(Arrays.asList(day("7", "170301", "1200"), day("7", "170302", "800"),
                day("7", "170401", "0"), day("8", "170301", "500")));
        // Syncing a day again replaces it.
        dao.addOrUpdate(day("7", "170302", "900"));

        WatchEntity watch = new WatchEntity();
        watch.setId(7);
        WatchEntity[] watchs = {watch};
        List<StepCount> unsynced = dao.queryUnSyncData(watchs);
        assertEquals(3, unsynced.size());
        assertEquals("900", dao.queryWithIdAndDay("7", "170302").get(0).getTotalStep());

        for (StepCount s : unsynced) {
            s.setSyncTime(1500L);
            dao.addOrUpdate(s);
        }
        assertEquals(0, dao.queryUnSyncData(watchs).size());
        assertEquals("1500", dao.queryLastSyncTime(watchs));
        assertEquals("170401", dao.getLastDay("7"));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<String>> months = new AtomicReference<>();
        dao.queryHasDataMonth("7", new OnResultListener<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                months.set(result);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertEquals(new ArrayList<>(Arrays.asList("1703")), months.get());
    }
}

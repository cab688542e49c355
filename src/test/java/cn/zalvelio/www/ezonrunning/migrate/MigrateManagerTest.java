package cn.zalvelio.www.ezonrunning.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;
import cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin;
import cn.zalvelio.www.http.HttpManager;
import cn.zalvelio.www.http.UserCacheManager;
import kotlinx.coroutines.Job;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MigrateManagerTest {

    private StandInServer server;

    @Before
    public void startAndLogIn() throws Exception {
        noMigrationRunning();
        server = new StandInServer();
        server.start();
        Accounts.register("moved@example.com", "pw", "Moved");
    }

    /** As in a fresh process: a migration that a newer main screen of an earlier test class started ended with it. */
    static void noMigrationRunning() throws ReflectiveOperationException {
        Field migrating = MigrateManager.class.getDeclaredField("migrating");
        migrating.setAccessible(true);
        migrating.set(MigrateManager.getInstance(), false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rowsOfTheOlderAppArriveInTheNewerDatabase() throws IOException {
        Context context = LibApplication.getContext();
        // The older tables as a fresh install has them: their helper keeps the database of an earlier test class open
        DaoProvider.getLoginEntityDao();
        for (String table : new String[]{"StepCount", "BPMCount", "SleepHistoryItem", "GpsLocus", "LoginEntity"}) {
            DBManager.getDatabase(context).delete(table, null, null);
        }
        // The older app's DAOs write a day of watch S3_ab12
        writeOlderDay("S3_ab12", "240305", "0,12,30", "60,61,62,63,64,65");
        SleepHistoryItem sleep = new SleepHistoryItem();
        sleep.setWatchId("S3_ab12");
        sleep.setSportdateString("240305");
        sleep.setDeepSleepTime(2);
        sleep.setLightSleepTime(2);
        sleep.setWakeUpTime(1);
        sleep.setUserWakeUpTime(5);
        sleep.setValueIndex("1,2,1");
        sleep.setTimezone(8);
        DBDaoFactory.getSleepHistoryItemDao().createOrUpdate(sleep);
        GpsLocus run = new GpsLocus();
        run.setWatchId("S3_ab12");
        run.setDay("240305");
        run.setStartTime("240305063000");
        run.setEndTime("240305070000");
        run.setTotalSecond("1800");
        run.setTotalMetre("5000");
        DBDaoFactory.getGpsLocusDao().addOrUpdate(run);
        // The older app's saved login names the watch
        WatchEntity watch = new WatchEntity();
        watch.setType("S3");
        watch.setUuid("ab12");
        watch.setName("S3");
        ContentValues login = new ContentValues();
        login.put("id", "ghostLoginEntity");
        login.put("watch", serialize(new WatchEntity[]{watch}));
        login.put("user", serialize(new UserEntity()));
        login.put("userExtend", serialize(new UserExtend()));
        DBManager.getDatabase(context).insert("LoginEntity", null, login);

        MigrateManager.getInstance().startMigration();

        RunningDatabase db = RunningDatabase.getInstance(context);
        Waits.until(() -> count(db, "SELECT * FROM step_count WHERE deviceUUID = 'ab12'") == 1
                && count(db, "SELECT * FROM bpm_count WHERE deviceUUID = 'ab12'") == 1
                && count(db, "SELECT * FROM sleep WHERE valueIndex = '1,2,1'") == 1
                && count(db, "SELECT * FROM sport_movement WHERE deviceUUID = 'ab12'") == 1);
        try (Cursor c = db.query("SELECT day, stepDetail, kcal, userId FROM step_count WHERE deviceUUID = 'ab12'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("240305", c.getString(0));
            assertEquals("0,12,30", c.getString(1));
            assertEquals(15, c.getInt(2));
            assertEquals(UserCacheManager.getInstance().getUserId(), c.getString(3));
        }
        try (Cursor c = db.query("SELECT timezone, startDate FROM sleep WHERE valueIndex = '1,2,1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(8, c.getInt(0));
            assertEquals("20240305000000", c.getString(1));
        }
        // 30 minutes over 5 km: 6 minutes a km
        try (Cursor c = db.query("SELECT duration, avgPace FROM sport_movement WHERE deviceUUID = 'ab12'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1800, c.getInt(0));
            assertEquals(360, c.getInt(1));
        }
        // Each legacy row is marked moved, so it is moved once
        Waits.until(() -> DaoProvider.getStepCountDao().queryByWatchAndDayRange("S3_ab12", "240305", "240305").get(0).getSyncTime() == 1
                && DaoProvider.getBpmCountDao().findByWatchAndDay("S3_ab12", "240305", "240305").get(0).getSyncTime() == 1
                && DaoProvider.getSleepHistoryItemDao().queryUnsynced().stream().noneMatch(i -> "S3_ab12".equals(i.getWatchId())));
    }

    @Test
    public void aDaySyncedAgainKeepsOneCopyUploadedOnce() {
        // The account's watch as the sync listener hands it to the copy
        DeviceEntity watch = new DeviceEntity();
        watch.setDeviceId(77);
        watch.setType("E2");
        watch.setUuid("0077");
        RunningDatabase db = RunningDatabase.getInstance(LibApplication.getContext());
        String[] days = {"0,12,30", "0,12,30", "0,12,30", "0,12,30,45"};
        for (int sync = 0; sync < days.length; sync++) {
            // Each sync: the older syncer writes the newest day again, then the copy runs
            writeOlderDay("77", "240306", days[sync], days[sync]);
            Job copy = MigrateManager.getInstance().performMigrateCountData(Collections.singletonList(watch));
            Waits.until(copy::isCompleted);
            // One copy, to be uploaded at the first sync and once the day changed, not while it stays the same
            int upload = sync == 0 || sync == 3 ? 1 : 0;
            assertEquals(1, count(db, "SELECT * FROM step_count WHERE deviceId = 77"));
            assertEquals(1, count(db, "SELECT * FROM bpm_count WHERE deviceId = 77"));
            assertEquals(upload, count(db, "SELECT * FROM step_count WHERE deviceId = 77 AND synced = 0"));
            assertEquals(upload, count(db, "SELECT * FROM bpm_count WHERE deviceId = 77 AND synced = 0"));
            HttpManager.getInstance().syncSportData();
            Waits.until(() -> count(db, "SELECT * FROM step_count WHERE deviceId = 77 AND synced = 0")
                    + count(db, "SELECT * FROM bpm_count WHERE deviceId = 77 AND synced = 0") == 0);
        }
        assertEquals(1, count(db, "SELECT * FROM step_count WHERE deviceId = 77 AND stepDetail = '0,12,30,45'"));
        assertEquals(1, count(db, "SELECT * FROM bpm_count WHERE deviceId = 77 AND bpmDetail = '0,12,30,45'"));
    }

    @Test
    public void aRunShorterThanALapIsMoved() {
        Context context = LibApplication.getContext();
        DaoProvider.getLoginEntityDao();
        DBManager.getDatabase(context).delete("GpsLocus", null, null);
        GpsLocus run = new GpsLocus();
        run.setWatchId("S3_cd34");
        run.setDay("240307");
        run.setStartTime("240307063000");
        run.setEndTime("240307064000");
        run.setTotalSecond("600");
        run.setTotalMetre("800");
        DBDaoFactory.getGpsLocusDao().addOrUpdate(run);
        // Its check-in row has no lap point
        GpsCheckin checkin = new GpsCheckin();
        checkin.setWatchId("S3_cd34");
        checkin.setTime("240307063000");
        checkin.setpCheckins("");
        DaoProvider.getGpsCheckinDao().saveAll(Collections.singletonList(checkin));

        MigrateManager.getInstance().performMigrateGpsLocus();

        assertEquals(1, count(RunningDatabase.getInstance(context), "SELECT * FROM sport_movement WHERE deviceUUID = 'cd34'"));
    }

    /** A watch's step and heart-rate day as the older app's DAOs write it. */
    private static void writeOlderDay(String watchId, String day, String stepDetail, String bpmDetail) {
        StepCount step = new StepCount();
        step.setWatchId(watchId);
        step.setDay(day);
        step.setTimeZone("8");
        step.setStepDetail(stepDetail);
        step.setTotalKCal("15");
        DBDaoFactory.getStepCountDao().addOrUpdate(step);
        BPMCount bpm = new BPMCount();
        bpm.setWatchId(watchId);
        bpm.setDay(day);
        bpm.setTimeZone("8");
        bpm.setBpmDetail(bpmDetail);
        DBDaoFactory.getBpmCountDao().addOrUpdate(bpm);
    }

    private static int count(RunningDatabase db, String sql) {
        try (Cursor c = db.query(sql, null)) {
            return c.getCount();
        }
    }

    private static byte[] serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }
}

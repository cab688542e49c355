package cn.zalvelio.www.ezonrunning.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.yxy.lib.base.app.LibApplication;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;
import com.elbevik.android4g2.entities.sync.StepCount;
import server.StandInServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MigrateDownloadDataWorkerTest {

    private StandInServer server;
    private final List<Integer> progress = new ArrayList<>();
    private Boolean success;
    private String message;

    private final MigrateListener listener = new MigrateListener() {
        @Override
        public void onMigrateStart() {
        }

        @Override
        public void onMigrateProgress(int value) {
            synchronized (progress) {
                progress.add(value);
            }
        }

        @Override
        public void onMigrateDone(boolean ok, @NotNull String text) {
            message = text;
            success = ok;
        }
    };

    @Before
    public void startAndLogIn() throws Exception {
        MigrateManagerTest.noMigrationRunning();
        server = new StandInServer();
        server.start();
        Accounts.register("runner@example.com", "pw", "Runner");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsTheAccountsPagesIntoTheDatabases() {
        // A legacy account with one watch and the 25 days of steps it synced up
        Store store = server.store();
        Store.Account account = store.createAccount("legacy@example.com", "x");
        synchronized (store) {
            JsonObject watch = new JsonObject();
            watch.addProperty("id", 7);
            watch.addProperty("type", "S1");
            watch.addProperty("uuid", "cd34");
            watch.addProperty("name", "S1");
            account.watches.add(watch);
            for (int day = 1; day <= 25; day++) {
                JsonObject row = new JsonObject();
                row.addProperty("watchId", "7");
                row.addProperty("day", String.format("2403%02d", day));
                row.addProperty("timeZone", "8");
                row.addProperty("stepDetail", "10,20," + day);
                row.addProperty("syncTime", store.tick());
                store.rows("step_count", account.loginId).add(row);
            }
        }

        MigrateDownloadDataWorker worker = new MigrateDownloadDataWorker("legacy@example.com");
        worker.setListener(listener);
        worker.startMigrate();
        Waits.until(() -> success != null);

        assertTrue(message, success);
        // Two pages of steps (20 and 5 rows), then the watch: 26 rows in all
        assertEquals(List.of(76, 96, 100), progress);
        List<StepCount> steps = DaoProvider.getStepCountDao().queryByWatchAndDayRange("S1_cd34", "240301", "240325");
        assertEquals(25, steps.size());
        assertEquals("10,20,25", steps.get(0).getStepDetail());
        assertEquals("legacy@example.com", steps.get(0).getEmail());
        // The watch joined the account, so the migration that follows moves the days into the newer database
        Waits.until(() -> count(RunningDatabase.getInstance(LibApplication.getContext()), "SELECT * FROM step_count WHERE deviceUUID = 'cd34'") == 25);
    }

    @Test
    public void anUnknownEmailGetsTheServersError() {
        MigrateDownloadDataWorker worker = new MigrateDownloadDataWorker("nobody@example.com");
        worker.setListener(listener);
        worker.startMigrate();
        Waits.until(() -> success != null);

        assertFalse(success);
        assertEquals("No account with this e-mail", message);
        assertTrue(progress.isEmpty());
    }

    private static int count(RunningDatabase db, String sql) {
        try (Cursor c = db.query(sql, null)) {
            return c.getCount();
        }
    }
}

package cn.zalvelio.www.ezonrunning.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.yxy.lib.base.app.LibApplication;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;
import cn.zalvelio.www.ezonrunning.migrate.entity.StepCount;
import server.StandInServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApplication.class)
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
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsTheAccountsPagesIntoTheLegacyDatabase() {
        Store store = server.store();
        Store.Account account = store.createAccount("legacy@example.com", "x");
        synchronized (store) {
            for (int day = 1; day <= 25; day++) {
                JsonObject row = new JsonObject();
                row.addProperty("watchId", "S3_ab12");
                row.addProperty("day", String.format("2403%02d", day));
                row.addProperty("timeZone", "8");
                row.addProperty("stepDetail", "10,20," + day);
                row.addProperty("totalStep", String.valueOf(30 + day));
                row.addProperty("syncTime", store.tick());
                store.rows("step_count", account.loginId).add(row);
            }
        }

        MigrateDownloadDataWorker worker = new MigrateDownloadDataWorker("legacy@example.com");
        worker.setListener(listener);
        worker.startMigrate();
        Waits.until(() -> success != null);

        assertTrue(message, success);
        List<StepCount> steps = DaoProvider.getStepCountDao().queryUnsynced();
        assertEquals(25, steps.size());
        StepCount last = steps.get(0);
        assertEquals("240325", last.getDay());
        assertEquals("10,20,25", last.getStepDetail());
        assertEquals("legacy@example.com", last.getEmail());
        // Two pages of 20 and 5 rows: 80 %, then all
        assertEquals(List.of(80, 100), progress);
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
}

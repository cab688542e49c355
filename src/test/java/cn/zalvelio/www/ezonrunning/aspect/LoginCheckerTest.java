package cn.zalvelio.www.ezonrunning.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

    private StandInServer server;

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
    public void actionRunsOnlyWhenLoggedIn() {
        UserManager.getInstance().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();

        LoginChecker.needLogin(activity, true, () -> {
            ran.set(true);
            return null;
        });
        assertFalse(ran.get());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.zalvelio.www.ezonrunning.ui.LoginActivity", login.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(activity, "checker@example.com", "pw", "Checker", (c, m, d) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        assertTrue(UserCacheManager.getInstance().isLoggedIn());

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        LoginChecker.needLogin(second, true, () -> {
            ran.set(true);
            return null;
        });
        assertTrue(ran.get());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertFalse(second.isFinishing());
    }
}

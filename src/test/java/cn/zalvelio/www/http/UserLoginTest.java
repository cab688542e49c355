package cn.zalvelio.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.zalvelio.www.Waits;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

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

    private int call(java.util.function.Consumer<ResultCallback<User.LoginResponse>> request, AtomicReference<User.LoginResponse> into) {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        request.accept((c, msg, data) -> {
            into.set(data);
            code.set(c);
        });
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    @Test
    public void loggedInUserIsSeenByTheCache() {
        AtomicReference<User.LoginResponse> registered = new AtomicReference<>();
        assertEquals(0, call(cb -> UserManager.getInstance().register(LibApplication.getContext(), "runner@example.com", "secret", "Runner", cb), registered));
        UserManager.getInstance().logout();
        assertFalse(UserCacheManager.getInstance().isLoggedIn());

        AtomicReference<User.LoginResponse> login = new AtomicReference<>();
        assertEquals(0, call(cb -> UserManager.getInstance().login(LibApplication.getContext(), "runner@example.com", "secret", cb), login));

        assertTrue(UserCacheManager.getInstance().isLoggedIn());
        assertEquals(String.valueOf(registered.get().getUserId()), UserCacheManager.getInstance().getUserId());
        // The user info the login reads next comes from the same account
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo() != null);
        assertEquals("Runner", UserCacheManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void wrongPasswordLeavesNobodyLoggedIn() {
        AtomicReference<User.LoginResponse> registered = new AtomicReference<>();
        assertEquals(0, call(cb -> UserManager.getInstance().register(LibApplication.getContext(), "walker@example.com", "right", "Walker", cb), registered));
        UserManager.getInstance().logout();

        AtomicReference<User.LoginResponse> login = new AtomicReference<>();
        assertTrue(call(cb -> UserManager.getInstance().login(LibApplication.getContext(), "walker@example.com", "wrong", cb), login) != 0);
        assertFalse(UserCacheManager.getInstance().isLoggedIn());
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

/** Profile edits of the profile page and the Strava page reach the stand-in server and come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibApplication.class)
public class PersonInfoViewModelTest {

    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer();
        server.start();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(LibApplication.getContext(), "profile@example.com", "secret", "Before",
                (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        assertEquals(0, code.get());
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo() != null);
    }

    @After
    public void stopServer() {
        UserManager.getInstance().logout();
        server.stop();
    }

    /** The server's copy, read by a fresh sign-in. */
    private User.GetUserInfoResponse serverCopy() {
        UserManager.getInstance().logout();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(LibApplication.getContext(), "profile@example.com", "secret", (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE && UserCacheManager.getInstance().getUserInfo() != null);
        return UserCacheManager.getInstance().getUserInfo();
    }

    @Test
    public void nicknameAndGenderAreSavedOnTheServer() {
        PersonInfoViewModel viewModel = new PersonInfoViewModel(LibApplication.getInstance());
        viewModel.loadUserInfo(false);

        viewModel.updateNickName("After");
        Waits.until(() -> Boolean.TRUE.equals(viewModel.getFinishLiveData().getValue()));
        viewModel.getFinishLiveData().setValue(false);
        viewModel.updateGender(User.UserGender.female);
        Waits.until(() -> Boolean.TRUE.equals(viewModel.getFinishLiveData().getValue()));

        assertEquals("After", viewModel.getUserInfoLiveData().getValue().getNickName());
        User.GetUserInfoResponse saved = serverCopy();
        assertEquals("After", saved.getNickName());
        assertEquals(User.UserGender.female, saved.getGender());
    }

    @Test
    public void stravaCodeLinksAndEmptyCodeUnlinks() {
        PersonInfoViewModel viewModel = new PersonInfoViewModel(LibApplication.getInstance());
        viewModel.setEditable(false);
        viewModel.loadUserInfo(false);

        viewModel.updateStravaCode("auth-code-1");
        Waits.until(() -> !viewModel.getUserInfoLiveData().getValue().getStravaRefreshToken().isEmpty());
        assertTrue(!serverCopy().getStravaRefreshToken().isEmpty());

        viewModel.updateStravaCode("");
        Waits.until(() -> viewModel.getUserInfoLiveData().getValue().getStravaRefreshToken().isEmpty());
        assertTrue(serverCopy().getStravaRefreshToken().isEmpty());
    }
}

package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.fragment.FindFragment;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.fragment.HomeFragment;
import com.elbevik.android4g2.fragment.SettingFragment;
import com.elbevik.android4g2.ui.LoginActivity;
import com.elbevik.android4g2.ui.MainActivity;
import com.elbevik.android4g2.ui.SplashActivity;
import com.elbevik.android4g2.ui.UserEditActivity;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.store.ShareData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import server.StandInServer;

/** The older app's start: its splash, with an account signed in before, leads to its tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {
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
    public void splashReachesMainWhoseTabsSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An account with its phone bound on the stand-in server; its password is kept as the app
        // sends it, MD5-hashed.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8"));
        server.store().createAccount("older@example.com", String.format("%032x", new BigInteger(1, md5)))
                .user.addProperty("phone", "13800000002");
        // Signed in once on the login screen, as the user did before this start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.activity_login_edt_account)).setText("older@example.com");
        ((TextView) login.findViewById(R.id.activity_login_edt_password)).setText("secret1");
        login.findViewById(R.id.activity_login_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.settle(login, Duration.ofSeconds(10)).getComponent().getClassName());
        login.finish();
        ShareData.setGuided(app);

        Activity splash = Screens.start(new Intent(app, SplashActivity.class));
        // The system's permission screen: the user allows all that the splash asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent next = Screens.settle(splash, Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Screens.start(next);
        Waits.until(() -> FragmentManageCenter.getInstance().getCurrentFragment() instanceof HomeFragment
                && FragmentManageCenter.getInstance().getCurrentFragment().isVisible());
        main.findViewById(R.id.layout_find).performClick();
        Waits.until(() -> FragmentManageCenter.getInstance().getCurrentFragment() instanceof FindFragment
                && FragmentManageCenter.getInstance().getCurrentFragment().isVisible());
        main.findViewById(R.id.layout_set).performClick();
        // The tab's fragment is switched on a thread of its own, which commits after it names it current.
        Waits.until(() -> FragmentManageCenter.getInstance().getCurrentFragment() instanceof SettingFragment
                && FragmentManageCenter.getInstance().getCurrentFragment().isVisible());
        Fragment home = FragmentManageCenter.getInstance().getFragment(FragmentManageCenter.Fragments.Home);
        assertTrue(home.isHidden());
    }

    @Test
    public void signOutEndsTheMainScreenWithItsCleanUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, Accounts.registerOlder("13800000005", "Eve"));
        ActivityController<? extends Activity> main = Screens.controller(new Intent(app, MainActivity.class));
        Waits.until(() -> FragmentManageCenter.getInstance().getCurrentFragment() instanceof HomeFragment
                && FragmentManageCenter.getInstance().getCurrentFragment().isVisible());
        // The profile page (the Me tab's edit row) logs out and closes the signed-in screens; the system then ends them.
        ActivityController<? extends Activity> edit = Screens.controller(new Intent(app, UserEditActivity.class));
        edit.get().findViewById(R.id.titlebar_btn_right_tv).performClick();
        assertTrue(main.get().isFinishing() && edit.get().isFinishing());
        edit.pause().stop().destroy();
        main.pause().stop().destroy();
        // Its clean-up ran: the watch's camera and run buttons no longer reach it.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(RequestConstant.ACTION_CAMERA)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(RequestConstant.ACTION_RUNNING_START)));
    }
}

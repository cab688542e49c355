package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.android4g2.R;
import com.yxy.lib.base.eventbus.LiveDataEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.RunDataFragment;
import cn.zalvelio.www.ezonrunning.manager.route.RouteManager;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

/**
 * An app route posted on the event bus ("home/1/2": the run-data tab, its third page) reaches the
 * running main screen on its home tab, which switches to the run-data tab and hands the next level
 * on to it, and that tab shows the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteEventTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh process's event bus: main screens of earlier test classes still hear its channels.
        Field channels = LiveDataEventBus.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((Map<?, ?>) channels.get(LiveDataEventBus.getInstance())).clear();
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void routeReachesTheRunDataTab() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("pw1".getBytes("UTF-8"));
        server.store().createAccount("route@example.com", String.format("%032x", new BigInteger(1, md5)));
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "route@example.com", "pw1", (c, m, r) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE && UserCacheManager.getInstance().getUserInfo() != null);
        assertEquals(0, code.get());

        FragmentActivity main = (FragmentActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager tabs = main.findViewById(R.id.view_pager);
        Screens.settle(main, Duration.ofSeconds(1));
        assertEquals(0, tabs.getCurrentItem());
        Fragment runData = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RunDataFragment).findFirst().orElse(null);
        assertNotNull(runData);
        ViewPager pages = runData.requireView().findViewById(R.id.run_view_pager);
        assertEquals(0, pages.getCurrentItem());

        RouteManager.getInstance().route(main, "home/1/2");
        Screens.settle(main, Duration.ofSeconds(1));
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(2, pages.getCurrentItem());
    }
}

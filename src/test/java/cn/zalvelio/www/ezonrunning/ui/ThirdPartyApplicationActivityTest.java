package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.yxy.lib.base.app.LibApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.http.UserManager;

/**
 * Connecting Strava: the third-party page opens Strava's authorization in the web page, Strava
 * sends the browser back to the page's address with a code, and the code links the account on
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyApplicationActivityTest {

    @Rule
    public final SignedIn account = new SignedIn("strava@example.com", "secret", "Runner");

    /** The page's navigation to url, as the web view reports it to its client. */
    private static WebResourceRequest navigation(Uri url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void stravaConnects() {
        // the drawer opens it from the main screen
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyApplicationActivity.show(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        ThirdPartyApplicationActivity page = Robolectric.buildActivity(ThirdPartyApplicationActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LineItemView strava = page.findViewById(R.id.lineview_strava);
        assertEquals(page.getString(R.string.str_not_strava_permision), strava.getLineRightText().toString());

        strava.performClick();
        ShadowActivity.IntentForResult authorize = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(authorize.intent.getStringExtra("KEY_URL").contains("oauth/authorize"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, authorize.intent).setup().get();
        WebView webView = WebActivityShareTest.webViewIn(web.getWindow().getDecorView());
        Uri redirect = Uri.parse(authorize.intent.getStringExtra("KEY_REDIRECT_URI") + "/?state=&code=auth-code-1&scope=read");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, navigation(redirect)));
        assertTrue(web.isFinishing());
        shadowOf(page).receiveResult(authorize.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        Waits.until(() -> !UserCacheManager.getInstance().getUserInfo().getStravaRefreshToken().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.str_strava_success_recent), strava.getLineRightText().toString());
        // the server's copy, read by a fresh sign-in
        UserManager.getInstance().logout();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(LibApplication.getContext(), "strava@example.com", "secret", (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE && UserCacheManager.getInstance().getUserInfo() != null);
        assertFalse(UserCacheManager.getInstance().getUserInfo().getStravaRefreshToken().isEmpty());
    }
}

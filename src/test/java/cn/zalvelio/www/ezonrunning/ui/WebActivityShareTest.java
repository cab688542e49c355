package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.ShareSDK;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.share.ShareManager;

/** A web page that offers itself for sharing is shared on the platform the user picks. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityShareTest {

    @After
    public void sharesCancelAgain() {
        ShareSDK.setSharesCompleteForTest(false);
    }

    @Test
    public void aPageThatOffersSharingIsSharedOnThePickedPlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.startInNewTask(app, "http://127.0.0.1:8090/views/race.html", "Race", "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        // the page's script calls the bridge's ShareData handler
        WebView web = webViewIn(page.findViewById(R.id.webview));
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"ShareData\",\"data\":{\"title\":\"Spring race\","
                + "\"subtitle\":\"10 km\",\"url\":\"http://127.0.0.1:8090/views/race.html?id=3\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        ShareSDK.setSharesCompleteForTest(true);
        AtomicReference<Boolean> shared = new AtomicReference<>();
        ShareManager.getInstance().setResultListener(shared::set);
        page.getTitleTopBar().getRightTextView().performClick();
        Dialog platforms = ShadowDialog.getLatestDialog();
        assertTrue(platforms.isShowing());
        platforms.findViewById(R.id.share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, shared.get());
    }

    /** The web view at or under this view (the page's own view, or one inside it), or null. */
    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

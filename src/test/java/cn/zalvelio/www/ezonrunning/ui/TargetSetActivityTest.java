package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.yxy.lib.base.ui.base.FragmentLoaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.http.UserCacheManager;

/** The daily target picked on the drawer's target page is kept in the account's settings. */
@RunWith(RobolectricTestRunner.class)
public class TargetSetActivityTest {

    @Rule
    public final SignedIn account = new SignedIn("target@example.com", "secret", "Target");

    @Test
    public void pickedTargetIsSavedAndTheWheelReopensAtIt() {
        TargetSetActivity page = Robolectric.buildActivity(TargetSetActivity.class).setup().get();
        ShadowActivity.IntentForResult wheel = shadowOf(page).getNextStartedActivityForResult();
        // what the wheel's page (TargetSetFragment) returns on Save
        shadowOf(page).receiveResult(wheel.intent, Activity.RESULT_OK, new Intent().putExtra("target", 12000));
        assertTrue(page.isFinishing());
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo().getSettings().getTargetSteps() == 12000);

        Accounts.signInAgain("target@example.com", "secret");
        assertEquals(12000, UserCacheManager.getInstance().getUserInfo().getSettings().getTargetSteps());
        TargetSetActivity again = Robolectric.buildActivity(TargetSetActivity.class).setup().get();
        Intent wheelAgain = shadowOf(again).getNextStartedActivityForResult().intent;
        FragmentLoaderActivity picker = Robolectric.buildActivity(FragmentLoaderActivity.class, wheelAgain).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("12000", ((TextView) picker.findViewById(R.id.tv_target)).getText().toString());
    }
}

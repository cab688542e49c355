package cn.zalvelio.www.ezonrunning.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.yxy.lib.base.ui.base.FragmentLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalvelio.www.ezonrunning.ui.VoiceSettingsActivity;

/** Each page key the app opens, as installed by the application's start, opens a page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRegistryTest {
    // FRAGMENT_USER_GENDER and FRAGMENT_DATE_PICKER open with a signed-in user's profile: PersonInfoActivityTest
    private static final String[] KEYS = {"FRAGMENT_BEST_SCORE", "FRAGMENT_BIND_EMAIL_INPUT", "FRAGMENT_BIND_INPUT_MOBILE",
            "FRAGMENT_GEN_QRCODE", "FRAGMENT_LOG_OFF_CAPTCHA", "FRAGMENT_MAP_SET", "FRAGMENT_MEDAL",
            "FRAGMENT_MIGRATE_DATA", "FRAGMENT_NOTIFY_CENTER", "FRAGMENT_PERMISSION_SET",
            "FRAGMENT_VOICE_SETTING"};

    @Test
    @SuppressWarnings("unchecked")
    public void everyKeyTheAppOpensShowsItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String key : KEYS) {
            FragmentLoaderActivity.show(app, key);
            Intent next = shadowOf(app).getNextStartedActivity();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(type, next).setup().get();
            assertFalse(key, page.isFinishing());
            if (page instanceof FragmentLoaderActivity) {
                assertNotNull(key, ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("FragmentLoaderActivity.fragment"));
            }
        }
        // arguments reach a page that stands as an activity
        Bundle args = new Bundle();
        args.putInt("SPORT_TYPE_KEY", 7);
        FragmentLoaderActivity.show(app, "FRAGMENT_VOICE_SETTING", args);
        Intent voice = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceSettingsActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(7, voice.getIntExtra("SPORT_TYPE_KEY", 0));
    }
}

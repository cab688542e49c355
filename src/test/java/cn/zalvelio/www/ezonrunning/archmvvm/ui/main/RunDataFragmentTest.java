package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;

/** The main screen's sport page lists the sport types, and its start button opens the sport screen. */
@RunWith(RobolectricTestRunner.class)
public class RunDataFragmentTest {

    @Rule
    public final SignedIn account = new SignedIn("sport@example.com", "secret", "Runner");

    private static TextView textViewWith(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textViewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sportTypesAreListedAndStartOpensTheSportScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        textViewWith(main.getWindow().getDecorView(), main.getString(R.string.com_sport)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RunDataFragment sport = (RunDataFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RunDataFragment).findFirst().orElse(null);
        assertNotNull(sport);
        assertEquals(4, sport.viewPager.getAdapter().getCount());
        assertEquals(main.getString(R.string.indoor_sport_title), sport.viewPager.getAdapter().getPageTitle(2).toString());

        sport.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment indoor = sport.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed() && f.getView() != null
                        && main.getString(R.string.indoor_sport_title).contentEquals(((TextView) f.requireView().findViewById(R.id.tv_sport_type)).getText()))
                .findFirst().orElse(null);
        assertNotNull(indoor);
        indoor.requireView().findViewById(R.id.btn_start).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SportActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(SportTypes.SPORT_TYPE_INDOOR_RUN, started.intent.getIntExtra(SportActivity.KEY_SPORT_TYPE, -1));
    }
}

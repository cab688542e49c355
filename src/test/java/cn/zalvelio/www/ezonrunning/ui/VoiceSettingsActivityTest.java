package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.yxy.lib.base.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.SportTrainningModeParams;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;

/** A voice announcement switched off on the voice settings page stays off when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsActivityTest {

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), VoiceSettingsActivity.class)
                .putExtra("SPORT_SPEAK_MODE_TYPE_KEY", (android.os.Parcelable) new SportTrainningModeParams());
    }

    private static SwitchCompat switchOf(VoiceSettingsActivity activity, int id) {
        ViewGroup row = activity.findViewById(id);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof SwitchCompat) {
                return (SwitchCompat) child;
            }
        }
        throw new AssertionError("no switch");
    }

    @Test
    public void trainingAnnouncementsStayOff() {
        VoiceSettingsActivity first = Robolectric.buildActivity(VoiceSettingsActivity.class, intent()).setup().get();
        assertTrue(switchOf(first, R.id.v_train).isChecked());

        switchOf(first, R.id.v_train).performClick();

        assertFalse(SPUtils.openSpeekTraining());
        VoiceSettingsActivity again = Robolectric.buildActivity(VoiceSettingsActivity.class, intent()).setup().get();
        assertFalse(switchOf(again, R.id.v_train).isChecked());
    }

    @Test
    public void ropeJumpGetsItsSwitchesAndTrailRunTheRunningOnes() {
        VoiceSettingsActivity rope = Robolectric.buildActivity(VoiceSettingsActivity.class,
                intent().putExtra("SPORT_TYPE_KEY", SportTypes.SPORT_TYPE_JUMP_ROPE)).setup().get();
        assertEquals(View.VISIBLE, rope.findViewById(R.id.ll_rope_jump).getVisibility());
        assertEquals(View.GONE, rope.findViewById(R.id.ll_sport).getVisibility());

        VoiceSettingsActivity trail = Robolectric.buildActivity(VoiceSettingsActivity.class,
                intent().putExtra("SPORT_TYPE_KEY", SportTypes.SPORT_TYPE_TRAIL_RUN)).setup().get();
        assertEquals(View.VISIBLE, trail.findViewById(R.id.ll_sport).getVisibility());
        assertEquals(View.GONE, trail.findViewById(R.id.ll_rope_jump).getVisibility());
        // a trail run takes no training or whole-km announcements
        assertFalse(switchOf(trail, R.id.v_train).isChecked());
        assertFalse(switchOf(trail, R.id.v_whole_km).isChecked());
    }
}

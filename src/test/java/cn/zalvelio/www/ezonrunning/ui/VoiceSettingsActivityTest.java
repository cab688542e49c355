package cn.zalvelio.www.ezonrunning.ui;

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
}

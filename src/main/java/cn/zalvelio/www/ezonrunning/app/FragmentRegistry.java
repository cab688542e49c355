package cn.zalvelio.www.ezonrunning.app;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.elbevik.android4g2.ui.MapSetActivity;
import com.elbevik.android4g2.ui.MsgActivity;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.sport.archmvvm.ui.MedalListFragment;

import java.util.HashMap;
import java.util.Map;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate.ValidateEmailFragment;
import cn.zalvelio.www.ezonrunning.ui.VoiceSettingsActivity;
import cn.zalvelio.www.ezonrunning.ui.fragment.BestScoreFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.DatePickerFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.GenQrcodeFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.LogOffCaptchaFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.PermissionsetFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.PlainPageFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.UserGenderFragment;

/**
 * The pages FragmentLoaderActivity opens by key ("FRAGMENT_..."); install() hands them to it.
 * Pages that stand as activities of their own open as those activities.
 */
public class FragmentRegistry implements FragmentLoaderActivity.FragmentResolver {

    private final Map<String, Class<? extends Fragment>> fragments = new HashMap<>();
    private final Map<String, Class<? extends Activity>> activities = new HashMap<>();

    private FragmentRegistry() {
        fragments.put("FRAGMENT_BEST_SCORE", BestScoreFragment.class);
        fragments.put("FRAGMENT_BIND_EMAIL_INPUT", PlainPageFragment.class);
        fragments.put("FRAGMENT_BIND_INPUT_MOBILE", PlainPageFragment.class);
        fragments.put("FRAGMENT_DATE_PICKER", DatePickerFragment.class);
        fragments.put("FRAGMENT_GEN_QRCODE", GenQrcodeFragment.class);
        fragments.put("FRAGMENT_LOG_OFF_CAPTCHA", LogOffCaptchaFragment.class);
        fragments.put("FRAGMENT_MEDAL", MedalListFragment.class);
        fragments.put("FRAGMENT_MIGRATE_DATA", ValidateEmailFragment.class);
        fragments.put("FRAGMENT_PERMISSION_SET", PermissionsetFragment.class);
        fragments.put("FRAGMENT_USER_GENDER", UserGenderFragment.class);
        activities.put("FRAGMENT_MAP_SET", MapSetActivity.class);
        activities.put("FRAGMENT_NOTIFY_CENTER", MsgActivity.class);
        activities.put("FRAGMENT_VOICE_SETTING", VoiceSettingsActivity.class);
    }

    public static void install() {
        FragmentLoaderActivity.setFragmentResolver(new FragmentRegistry());
    }

    @Override
    public Class<? extends Fragment> resolve(String key) {
        return fragments.get(key);
    }

    @Override
    public Class<? extends Activity> resolveActivity(String key) {
        return activities.get(key);
    }
}

package cn.zalvelio.www.ezonrunning.app;

import androidx.fragment.app.Fragment;

import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.sport.archmvvm.ui.MedalListFragment;

import java.util.HashMap;
import java.util.Map;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate.ValidateEmailFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.PermissionsetFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.UserGenderFragment;

/**
 * The pages FragmentLoaderActivity opens by key ("FRAGMENT_..."); install() hands them to it.
 */
public class FragmentRegistry implements FragmentLoaderActivity.FragmentResolver {

    private final Map<String, Class<? extends Fragment>> fragments = new HashMap<>();

    private FragmentRegistry() {
        fragments.put("FRAGMENT_MEDAL", MedalListFragment.class);
        fragments.put("FRAGMENT_MIGRATE_DATA", ValidateEmailFragment.class);
        fragments.put("FRAGMENT_PERMISSION_SET", PermissionsetFragment.class);
        fragments.put("FRAGMENT_USER_GENDER", UserGenderFragment.class);
    }

    public static void install() {
        FragmentLoaderActivity.setFragmentResolver(new FragmentRegistry());
    }

    @Override
    public Class<? extends Fragment> resolve(String key) {
        return fragments.get(key);
    }
}

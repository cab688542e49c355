// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.widget.TitleTopBar;

/**
 * A page that hosts one fragment under a title bar, with the arguments it was opened with. The
 * fragment is named by its class, or by a key that the app's {@link FragmentResolver} turns into
 * a class. Fragments style the bar in buildTitleTopBar and get the page's keys through
 * BaseFragment.onKeyDown.
 */
public class FragmentLoaderActivity extends BaseActivity {
    private static final String EXTRA_KEY = "FragmentLoaderActivity.key";
    private static final String EXTRA_CLASS = "FragmentLoaderActivity.class";
    private static final String EXTRA_ARGS = "FragmentLoaderActivity.args";
    private static final String FRAGMENT_TAG = "FragmentLoaderActivity.fragment";

    /** Turns a key such as "FRAGMENT_PERMISSION_SET" into the fragment class it stands for. */
    public interface FragmentResolver {
        /** The fragment class for the key, or null when the key is unknown. */
        Class<? extends Fragment> resolve(String key);

        /** The page for a key that stands as an activity of its own, or null. */
        default Class<? extends Activity> resolveActivity(String key) {
            return null;
        }
    }

    private static FragmentResolver resolver;

    /** Plugs in the app's key to fragment registry. */
    public static void setFragmentResolver(FragmentResolver fragmentResolver) {
        resolver = fragmentResolver;
    }

    public static void show(Context context, String fragmentKey) {
        show(context, fragmentKey, null);
    }

    public static void show(Context context, String fragmentKey, Bundle args) {
        context.startActivity(intent(context, fragmentKey, args));
    }

    public static void show(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, FragmentLoaderActivity.class)
                .putExtra(EXTRA_CLASS, fragmentClass.getName())
                .putExtra(EXTRA_ARGS, args);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showForResult(Activity activity, String fragmentKey, int requestCode) {
        showForResult(activity, fragmentKey, null, requestCode);
    }

    public static void showForResult(Activity activity, String fragmentKey, Bundle args, int requestCode) {
        activity.startActivityForResult(intent(activity, fragmentKey, args), requestCode);
    }

    public static void showForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FragmentLoaderActivity.class)
                .putExtra(EXTRA_CLASS, fragmentClass.getName())
                .putExtra(EXTRA_ARGS, args), requestCode);
    }

    private static Intent intent(Context context, String fragmentKey, Bundle args) {
        Class<? extends Activity> page = resolver == null ? null : resolver.resolveActivity(fragmentKey);
        Intent intent = page != null ? new Intent(context, page).putExtras(args != null ? args : new Bundle())
                : new Intent(context, FragmentLoaderActivity.class)
                .putExtra(EXTRA_KEY, fragmentKey)
                .putExtra(EXTRA_ARGS, args);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // the status bar is see-through (BaseActivity.isTranslucentStatus): keep the bar below it
        root.setFitsSystemWindows(true);
        titleTopBar = new TitleTopBar(this);
        titleTopBar.setOnTopBarClickCallback(this);
        root.addView(titleTopBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            // restored with the page: move it into the new container
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        } else {
            fragment = newFragment();
            if (fragment == null) {
                finish();
                return;
            }
        }
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, FRAGMENT_TAG).commitNow();
    }

    private Fragment newFragment() {
        String className = getIntent().getStringExtra(EXTRA_CLASS);
        Class<? extends Fragment> fragmentClass = null;
        try {
            if (className != null) {
                fragmentClass = Class.forName(className).asSubclass(Fragment.class);
            } else {
                String key = getIntent().getStringExtra(EXTRA_KEY);
                fragmentClass = resolver == null ? null : resolver.resolve(key);
                if (fragmentClass == null) {
                    EZLog.d("FragmentLoaderActivity", "no fragment for key " + key);
                    return null;
                }
            }
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            return fragment;
        } catch (ReflectiveOperationException | ClassCastException e) {
            EZLog.d("FragmentLoaderActivity", "cannot create " + (fragmentClass != null ? fragmentClass : className) + ": " + e);
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }
}

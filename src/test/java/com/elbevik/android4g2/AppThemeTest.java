package com.elbevik.android4g2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppThemeTest {

    @Test
    public void launcherThemeInflatesAppCompatScreenWithMaterialTabs() throws Exception {
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), "cn.zalvelio.www.ezonrunning.ui.SplashActivity"), 0);
        assertEquals(R.style.AppTheme, launcher.getThemeResource());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(launcher.getThemeResource());
        TabLayout tabs = new TabLayout(activity);
        tabs.addTab(tabs.newTab().setText(R.string.home_page));
        tabs.addTab(tabs.newTab().setText(R.string.com_sport));
        activity.setContentView(tabs);
        assertEquals("Sport", tabs.getTabAt(1).getText().toString());

        // The views resolve their colours and icons through the theme's own attributes.
        TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(R.attr.ezon_title_text_color, value, true));
        assertEquals(activity.getColor(R.color.ezon_title_text_color), value.data);
        assertTrue(activity.getTheme().resolveAttribute(R.attr.ic_home_battery_50, value, true));
        assertEquals(R.drawable.ic_home_battery_50, value.resourceId);
    }
}

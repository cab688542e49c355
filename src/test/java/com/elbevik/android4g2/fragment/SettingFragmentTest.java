package com.elbevik.android4g2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.ui.ANCSSettingActivity;
import com.elbevik.android4g2.ui.AboutActivity;
import com.elbevik.android4g2.ui.DeviceUISetActivity;
import com.elbevik.android4g2.ui.LoopSettingActivity;
import com.elbevik.android4g2.ui.MapSetActivity;
import com.elbevik.android4g2.ui.MyDevicesActivity;
import com.elbevik.android4g2.ui.PersonalRemindActivity;
import com.elbevik.android4g2.ui.SportPlanActivity;
import com.elbevik.android4g2.ui.SystemSettingActivity;
import com.elbevik.android4g2.ui.WatchViewSelectActivity;
import com.elbevik.android4g2.ui.WeiboAuthActivity;
import com.elbevik.android4g2.widget.SwitchLayout;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.store.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** The Setting tab opens each settings screen from its row. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void eachRowOpensItsSettingsScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment tab = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        Object[][] rows = {
                {R.id.layout_my_device, MyDevicesActivity.class}, {R.id.layout_sport_plan, SportPlanActivity.class},
                {R.id.layout_person_remind, PersonalRemindActivity.class}, {R.id.layout_ancs_set, ANCSSettingActivity.class},
                {R.id.layout_device_ui, DeviceUISetActivity.class}, {R.id.layout_watch_view, WatchViewSelectActivity.class},
                {R.id.layout_loop_setting, LoopSettingActivity.class}, {R.id.layout_sys_setting, SystemSettingActivity.class},
                {R.id.layout_map_set, MapSetActivity.class}, {R.id.layout_auth_weibo, WeiboAuthActivity.class},
                {R.id.layout_about, AboutActivity.class}};
        for (Object[] row : rows) {
            root.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Signed in, as the Setting tab is (the account's settings at their defaults). */
    private static void signedIn() {
        LoginEntity login = new LoginEntity();
        login.setUserExtend(UserExtend.defaultUserExtend());
        AppStudio.getInstance().setLoginEntity(login);
    }

    @Test
    public void notificationScreenShowsTheOtherSwitchAsSaved() {
        signedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Saved before: notifications of other apps on, Skype's off.
        ShareData.setANCSSkype(host, false);
        ShareData.setANCSOther(host, true);
        SettingFragment tab = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(R.id.layout_ancs_set).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        ANCSSettingActivity ancs = Robolectric.buildActivity(ANCSSettingActivity.class, opened).setup().get();
        assertTrue(((SwitchLayout) ancs.findViewById(R.id.sw_other)).isChecked());
    }

    @Test
    public void aClosedNotificationScreenIsLetGo() throws Exception {
        signedIn();
        ActivityController<ANCSSettingActivity> screen = Robolectric.buildActivity(ANCSSettingActivity.class).setup();
        WeakReference<ANCSSettingActivity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        screen = null;
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}

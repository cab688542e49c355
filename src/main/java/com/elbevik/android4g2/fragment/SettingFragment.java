package com.elbevik.android4g2.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.FragmentBase;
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

/**
 * The Setting tab: one row for each settings screen.
 */
public class SettingFragment extends FragmentBase implements View.OnClickListener {
    private static final int[] ROWS = {R.id.layout_my_device, R.id.layout_sport_plan, R.id.layout_person_remind,
            R.id.layout_ancs_set, R.id.layout_device_ui, R.id.layout_watch_view, R.id.layout_loop_setting,
            R.id.layout_sys_setting, R.id.layout_map_set, R.id.layout_auth_weibo, R.id.layout_about};

    @Override
    protected int layoutRes() {
        return R.layout.fragment_setting;
    }

    @Override
    protected boolean enableTitleBar() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        for (int id : ROWS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.layout_my_device:
                screen = MyDevicesActivity.class;
                break;
            case R.id.layout_sport_plan:
                screen = SportPlanActivity.class;
                break;
            case R.id.layout_person_remind:
                screen = PersonalRemindActivity.class;
                break;
            case R.id.layout_ancs_set:
                screen = ANCSSettingActivity.class;
                break;
            case R.id.layout_device_ui:
                screen = DeviceUISetActivity.class;
                break;
            case R.id.layout_watch_view:
                screen = WatchViewSelectActivity.class;
                break;
            case R.id.layout_loop_setting:
                screen = LoopSettingActivity.class;
                break;
            case R.id.layout_sys_setting:
                SystemSettingActivity.show(activity);
                return;
            case R.id.layout_map_set:
                screen = MapSetActivity.class;
                break;
            case R.id.layout_auth_weibo:
                screen = WeiboAuthActivity.class;
                break;
            case R.id.layout_about:
                screen = AboutActivity.class;
                break;
        }
        if (screen != null) {
            startActivity(new Intent(activity, screen));
        }
    }
}

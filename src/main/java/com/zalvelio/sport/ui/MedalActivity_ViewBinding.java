package com.zalvelio.sport.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.sport.R;

/**
 * Binds MedalActivity's views, and releases them in unbind.
 */
public class MedalActivity_ViewBinding implements Unbinder {

    private MedalActivity target;

    @UiThread
    public MedalActivity_ViewBinding(MedalActivity target, View source) {
        this.target = target;
        target.ivMedal = Utils.findRequiredViewAsType(source, R.id.iv_medal, "field 'ivMedal'", ImageView.class);
        target.ivBgMedal = Utils.findRequiredViewAsType(source, R.id.iv_bg_medal, "field 'ivBgMedal'", ImageView.class);
        target.tvMedalTitle = Utils.findRequiredViewAsType(source, R.id.tv_medal_title, "field 'tvMedalTitle'", TextView.class);
        target.tvMedalTime = Utils.findRequiredViewAsType(source, R.id.tv_medal_time, "field 'tvMedalTime'", TextView.class);
        target.llParentBg = Utils.findRequiredViewAsType(source, R.id.ll_parent_bg, "field 'llParentBg'", LinearLayout.class);
        target.parentMedal = Utils.findRequiredViewAsType(source, R.id.parent_medal, "field 'parentMedal'", LinearLayout.class);
        target.medalParent = Utils.findRequiredViewAsType(source, R.id.medal_parent, "field 'medalParent'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MedalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMedal = null;
        target.ivBgMedal = null;
        target.tvMedalTitle = null;
        target.tvMedalTime = null;
        target.llParentBg = null;
        target.parentMedal = null;
        target.medalParent = null;
    }
}

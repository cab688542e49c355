package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.widget.wheel.WheelView;
import cn.zalvelio.www.ezonrunning.view.LineItemView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

/**
 * Binds and clears the views of SingleValuePickFragment.
 */
public class SingleValuePickFragment_ViewBinding implements Unbinder {
    private SingleValuePickFragment target;

    @UiThread
    public SingleValuePickFragment_ViewBinding(SingleValuePickFragment target, View source) {
        this.target = target;

        target.wvW = Utils.findRequiredViewAsType(source, R.id.wv_w, "field 'wvW'", WheelView.class);
        target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
        target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", LineItemView.class);
        target.parent_interval = Utils.findRequiredViewAsType(source, R.id.parent_interval, "field 'parent_interval'", View.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleValuePickFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wvW = null;
        target.tvTarget = null;
        target.tv_switch = null;
        target.parent_interval = null;
    }
}

/*
 * Connects TargetSetFragment's `tvTarget` and `wvW` fields to the views with matching ids in the
 * inflated layout, and clears them again on `unbind`.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.android4g2.widget.wheel.WheelView;

import com.elbevik.android4g2.R;

public class TargetSetFragment_ViewBinding implements Unbinder {
    private TargetSetFragment target;

    @UiThread
    public TargetSetFragment_ViewBinding(TargetSetFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is not the expected type;
        // the quoted field name is used in that error.
        target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
        target.wvW = Utils.findRequiredViewAsType(source, cn.zalvelio.www.ezonrunning.R.id.wv_w, "field 'wvW'", WheelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TargetSetFragment target = this.target;
        // A second unbind call throws, because the first one has already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTarget = null;
        target.wvW = null;
    }
}

/*
 * Fills the fragment's four bound view fields from an inflated view and sets them back to null on
 * unbind.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.view.CustomTabLayout;
import cn.zalvelio.www.ezonrunning.view.DeviceStateView;
import cn.zalvelio.www.ezonrunning.view.NestedViewPager;

public class RunDataFragment_ViewBinding implements Unbinder {
  private RunDataFragment target;

  @UiThread
  public RunDataFragment_ViewBinding(RunDataFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if a view id is missing or has the wrong type,
    // so the layout must contain all four views.
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    target.deviceStateView = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.deviceStateView, "field 'deviceStateView'", DeviceStateView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.tab_layout, "field 'tabLayout'", CustomTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.run_view_pager, "field 'viewPager'", NestedViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RunDataFragment target = this.target;
    // unbind may be called only once. A second call throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoading = null;
    target.deviceStateView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}

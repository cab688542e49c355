/*
 * Connects six views from a layout onto a HomeFragment's fields and later releases them. The
 * constructor looks up each view by id inside the given source view and throws if any is absent.
 * unbind then nulls those fields, and it can succeed only once per binding object.
 */
package com.zalvelio.sport.archmvvm.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.sport.archmvvm.widget.cardv.CardLoadView;
import com.zalvelio.sport.view.DeviceStateView;
import com.zalvelio.sport.view.UnReadImageView;
import com.elbevik.android4g2.R;

public final class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Unlike the other lookups, this one returns a plain View with no class check.
    target.view_TopFit = Utils.findRequiredView(source, R.id.view_top_fit, "field 'view_TopFit'");
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", UnReadImageView.class);
    // This id and parentCard's come from com.zalvelio.sport.R, not the app's R.
    target.deviceStateView = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.deviceStateView, "field 'deviceStateView'", DeviceStateView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvSyncingTip = Utils.findRequiredViewAsType(source, R.id.tv_syncing_tip, "field 'tvSyncingTip'", TextView.class);
    target.parentCard = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parentCard, "field 'parentCard'", CardLoadView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call fails here, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields is what makes later calls reach the check
    // above.
    this.target = null;

    target.view_TopFit = null;
    target.ivMsg = null;
    target.deviceStateView = null;
    target.swipeRefreshLayout = null;
    target.tvSyncingTip = null;
    target.parentCard = null;
  }
}

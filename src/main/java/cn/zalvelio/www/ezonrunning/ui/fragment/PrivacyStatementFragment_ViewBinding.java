/*
 * Fills the fragment's bound view fields from the inflated privacy dialog layout and puts
 * debouncing click listeners on the accept, cancel, service and privacy views, each of which
 * forwards to the fragment's onClick. Ids come from two different R classes, depending on the
 * view. Calling unbind nulls the fragment's fields and removes the listeners, and a second call
 * throws.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.view.UnRefreshCtrlbarWebView;

import com.elbevik.android4g2.R;

public class PrivacyStatementFragment_ViewBinding implements Unbinder {
  private PrivacyStatementFragment target;

  /**
   * These four fields keep the clickable views for unbind, because the fragment's own fields are
   * nulled before the listeners are removed.
   */
  private View okView;

  private View cancelView;

  private View serviceView;

  private View privacyView;

  @UiThread
  public PrivacyStatementFragment_ViewBinding(PrivacyStatementFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", UnRefreshCtrlbarWebView.class);
    view = Utils.findRequiredView(source, cn.zalvelio.www.ezonrunning.R.id.tv_ok, "field 'okTv' and method 'onClick'");
    // castView throws if the view found under this id is not a TextView, so a layout change to
    // another widget type fails at bind time.
    target.okTv = Utils.castView(view, cn.zalvelio.www.ezonrunning.R.id.tv_ok, "field 'okTv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelTv' and method 'onClick'");
    target.cancelTv = Utils.castView(view, R.id.tv_cancel, "field 'cancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dividers are bound as plain Views without a cast, because the fragment only toggles
    // their visibility.
    target.divider_view_hor = Utils.findRequiredView(source, cn.zalvelio.www.ezonrunning.R.id.divider_view_hor, "field 'divider_view_hor'");
    target.divider_view = Utils.findRequiredView(source, cn.zalvelio.www.ezonrunning.R.id.divider_view, "field 'divider_view'");
    target.ll_parent = Utils.findRequiredViewAsType(source, cn.zalvelio.www.ezonrunning.R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, cn.zalvelio.www.ezonrunning.R.id.tv_service_policy, "field 'tv_service_policy' and method 'onClick'");
    target.tv_service_policy = view;
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.zalvelio.www.ezonrunning.R.id.tv_privacy_policy, "field 'tv_privacy_policy' and method 'onClick'");
    target.tv_privacy_policy = view;
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy of the target lets the fields be cleared after this.target is nulled, and it
    // lets the null check reject a second unbind.
    PrivacyStatementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.okTv = null;
    target.cancelTv = null;
    target.divider_view_hor = null;
    target.divider_view = null;
    target.ll_parent = null;
    target.tv_service_policy = null;
    target.tv_privacy_policy = null;

    // The listeners capture the fragment, so they are removed from the views as well as being
    // dropped from these fields.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

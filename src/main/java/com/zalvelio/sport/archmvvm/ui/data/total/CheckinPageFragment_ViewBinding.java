/*
 * Binds three views of the fragment, a RecyclerView, a CommonTabLayout and a LinearLayout, into
 * its fields from a given root view, and clears them again in unbind. Each lookup throws an
 * IllegalStateException if its id is missing or the view has a different type.
 */
package com.zalvelio.sport.archmvvm.ui.data.total;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.sport.view.indicator.CommonTabLayout;
import com.elbevik.android4g2.R;

public class CheckinPageFragment_ViewBinding implements Unbinder {
  private CheckinPageFragment target;

  @UiThread
  public CheckinPageFragment_ViewBinding(CheckinPageFragment target, View source) {
    this.target = target;

    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    target.checkin_indicator_parent = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.checkin_indicator_parent, "field 'checkin_indicator_parent'", CommonTabLayout.class);
    target.scrollView_content = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.scrollView_content, "field 'scrollView_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled; @CallSuper requires
    // any overriding subclass to call this method.
    CheckinPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleview = null;
    target.checkin_indicator_parent = null;
    target.scrollView_content = null;
  }
}

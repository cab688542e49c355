/*
 * Fills four fields of the fragment (a list, a HeightScrollView, the scroll content and a no-data
 * frame) from a root view, and sets them back to null in unbind. The resource ids come from three
 * different R classes, but every one must resolve to a view inside the same source hierarchy.
 */
package com.zalvelio.sport.archmvvm.ui.data.total;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.sport.view.HeightScrollView;
import com.elbevik.android4g2.R;

public class CirclePageFragment_ViewBinding implements Unbinder {
  private CirclePageFragment target;

  @UiThread
  public CirclePageFragment_ViewBinding(CirclePageFragment target, View source) {
    this.target = target;

    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    // findRequiredViewAsType also checks the type, so the view with this id must be a
    // HeightScrollView, not just any scroll view, or binding throws.
    target.scrollView = Utils.findRequiredViewAsType(source, com.crrepa.ble.R.id.scrollView, "field 'scrollView'", HeightScrollView.class);
    target.scrollView_content = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.scrollView_content, "field 'scrollView_content'", LinearLayout.class);
    target.parent_nodata = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_nodata, "field 'parent_nodata'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CirclePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before clearing the fields makes any repeated call hit the check above
    // and throw.
    this.target = null;

    target.recycleview = null;
    target.scrollView = null;
    target.scrollView_content = null;
    target.parent_nodata = null;
  }
}

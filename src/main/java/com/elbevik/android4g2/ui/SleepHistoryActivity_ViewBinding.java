/*
 * Binds the list and refresh layout fields of SleepHistoryActivity to their views in the layout
 * and clears them again on unbind.
 */
package com.elbevik.android4g2.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SleepHistoryActivity_ViewBinding implements Unbinder {
  private SleepHistoryActivity target;

  @UiThread
  public SleepHistoryActivity_ViewBinding(SleepHistoryActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepHistoryActivity_ViewBinding(SleepHistoryActivity target, View source) {
    this.target = target;

    // Both views are required, so a layout missing either id fails here instead of leaving a null
    // field.
    target.lv_sleep_history = Utils.findRequiredViewAsType(source, R.id.lv_sleep_history, "field 'lv_sleep_history'", ListView.class);
    target.my_refresh_layout = Utils.findRequiredViewAsType(source, R.id.my_refresh_layout, "field 'my_refresh_layout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepHistoryActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_sleep_history = null;
    target.my_refresh_layout = null;
  }
}

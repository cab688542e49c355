/*
 * Wires the two text fields of Vo2MaxView by resource id and clears them on unbind.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.common.R;

public class Vo2MaxView_ViewBinding implements Unbinder {
  private Vo2MaxView target;

  @UiThread
  public Vo2MaxView_ViewBinding(Vo2MaxView target) {
    // The view is both the binding target and the tree that is searched.
    this(target, target);
  }

  @UiThread
  public Vo2MaxView_ViewBinding(Vo2MaxView target, View source) {
    this.target = target;

    // Both lookups are required and must resolve to a TextView, otherwise binding fails naming the
    // field.
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Vo2MaxView target = this.target;
    // Nulling target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvValue = null;
    target.tvText = null;
  }
}

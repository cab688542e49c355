/*
 * Wires the four views of Vo2MaxLayout by resource id and clears them again on unbind.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.common.R;

public class Vo2MaxLayout_ViewBinding implements Unbinder {
  private Vo2MaxLayout target;

  @UiThread
  public Vo2MaxLayout_ViewBinding(Vo2MaxLayout target) {
    // The layout itself is both the binding target and the view tree that is searched.
    this(target, target);
  }

  @UiThread
  public Vo2MaxLayout_ViewBinding(Vo2MaxLayout target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not a TextView for the two text
    // fields, fails here with the quoted field name in the message.
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.llValue = Utils.findRequiredView(source, R.id.ll_value, "field 'llValue'");
    target.progressBarView = Utils.findRequiredView(source, R.id.progressBarView, "field 'progressBarView'");
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Vo2MaxLayout target = this.target;
    // Nulling target before the fields makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvValue = null;
    target.llValue = null;
    target.progressBarView = null;
    target.tvDes = null;
  }
}

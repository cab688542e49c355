package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;

/**
 * Binds the switch row and the four limit rows.
 */
public class WarnBloodPressureControlFragment_ViewBinding implements Unbinder {
  private WarnBloodPressureControlFragment target;

  @UiThread
  public WarnBloodPressureControlFragment_ViewBinding(WarnBloodPressureControlFragment target, View source) {
    this.target = target;

    target.livWarnEnable = Utils.findRequiredViewAsType(source, R.id.liv_warn_enable, "field 'livWarnEnable'", LineItemView.class);
    target.livDbpMax = Utils.findRequiredViewAsType(source, R.id.liv_dbp_max, "field 'livDbpMax'", LineItemView.class);
    target.livDbpMin = Utils.findRequiredViewAsType(source, R.id.liv_dbp_min, "field 'livDbpMin'", LineItemView.class);
    target.livSbpMax = Utils.findRequiredViewAsType(source, R.id.liv_sbp_max, "field 'livSbpMax'", LineItemView.class);
    target.livSbpMin = Utils.findRequiredViewAsType(source, R.id.liv_sbp_min, "field 'livSbpMin'", LineItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarnBloodPressureControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.livWarnEnable = null;
    target.livDbpMax = null;
    target.livDbpMin = null;
    target.livSbpMax = null;
    target.livSbpMin = null;
  }
}

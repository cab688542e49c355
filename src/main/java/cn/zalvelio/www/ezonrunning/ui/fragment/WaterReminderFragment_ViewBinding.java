package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.elbevik.android4g2.widget.wheel.WheelView;

/**
 * The hour and minute wheels (3286 and 3663 in the fragment) are the ids hour and minute, as in
 * TimePickerFragment.
 */
public class WaterReminderFragment_ViewBinding implements Unbinder {
  private WaterReminderFragment target;

  @UiThread
  public WaterReminderFragment_ViewBinding(WaterReminderFragment target, View source) {
    this.target = target;

    target.hourWheelView = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hourWheelView'", WheelView.class);
    target.minuteWheelView = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minuteWheelView'", WheelView.class);
    target.wvIntervalWheelView = Utils.findRequiredViewAsType(source, R.id.wv_interval_wheel_view, "field 'wvIntervalWheelView'", WheelView.class);
    target.parent_time = Utils.findRequiredViewAsType(source, R.id.parent_time, "field 'parent_time'", LinearLayout.class);
    target.parent_interval_time = Utils.findRequiredViewAsType(source, R.id.parent_interval_time, "field 'parent_interval_time'", LinearLayout.class);
    target.liv_start_time = Utils.findRequiredViewAsType(source, R.id.liv_start_time, "field 'liv_start_time'", LineItemView.class);
    target.liv_end_time = Utils.findRequiredViewAsType(source, R.id.liv_end_time, "field 'liv_end_time'", LineItemView.class);
    target.liv_interval_time = Utils.findRequiredViewAsType(source, R.id.liv_interval_time, "field 'liv_interval_time'", LineItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterReminderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourWheelView = null;
    target.minuteWheelView = null;
    target.wvIntervalWheelView = null;
    target.parent_time = null;
    target.parent_interval_time = null;
    target.liv_start_time = null;
    target.liv_end_time = null;
    target.liv_interval_time = null;
  }
}

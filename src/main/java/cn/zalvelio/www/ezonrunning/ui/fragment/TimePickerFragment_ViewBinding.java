package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.elbevik.android4g2.widget.wheel.WheelView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

/**
 * Binds and clears the views of TimePickerFragment.
 */
public class TimePickerFragment_ViewBinding implements Unbinder {
    private TimePickerFragment target;

    @UiThread
    public TimePickerFragment_ViewBinding(TimePickerFragment target, View source) {
        this.target = target;

        target.hourWheelView = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hourWheelView'", WheelView.class);
        target.minuteWheelView = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minuteWheelView'", WheelView.class);
        target.et_date_picker = Utils.findRequiredViewAsType(source, R.id.et_date_picker, "field 'et_date_picker'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimePickerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.hourWheelView = null;
        target.minuteWheelView = null;
        target.et_date_picker = null;
    }
}

/*
 * Shows a single-wheel picker whose entries run from 20 upward in steps of 5. It reports the
 * chosen number to a listener. The wheel holds indexes 0–69, and the label, submitClick and
 * setValue all apply the same mapping, value = index * 5 + 20. A finished scroll can submit
 * immediately when the inherited isScrollSubmit flag is set.
 */
package cn.zalvelio.www.ezonrunning.view.wheel.extendDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalvelio.www.ezonrunning.common.R;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.extendDialog.BaseWheelDialog;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

public class WheelTrainingTimePickerDialog extends BaseWheelDialog {
    private NumericWheelAdapter adapterFirst;
    private WheelView firstWheelView;

    public interface WheelPaceTimeDialogListener{
        void onSelected(int time);
        void onCancel();
    }

    private WheelPaceTimeDialogListener listener = null;
    private ConstraintLayout layout = null;

    public WheelTrainingTimePickerDialog(@NonNull Context context) {
        super(context);
        layout = (ConstraintLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_training_time, null);
        firstWheelView = layout.findViewById(R.id.first);
        // The range 0–69 is the index range: labels run from 20 at index 0 to 69 * 5 + 20 = 365 at
        // index 69.
        setLeftWheelParmeter(0, 69, "%d");
        loadView(layout);
    }

    @Override
    protected void cancelClick() {
        if (listener != null) listener.onCancel();
    }

    @Override
    protected void submitClick() {
        if (listener != null) {
            int first = firstWheelView.getCurrentItem();
            // Index 5 reports 5 * 5 + 20 = 45.
            listener.onSelected(first * 5 + 20);
        }
    }


    /**
     * 设置左边的滚轮参数
     *
     * @param min
     * @param max
     * @param format
     */
    public void setLeftWheelParmeter(int min, int max, String format) {
        adapterFirst = new NumericWheelAdapter(context, min, max, format) {
            @Override
            public CharSequence getItemText(int index) {
                // The label ignores the format string and uses the same index * 5 + 20 formula as
                // submitClick.
                return index * 5 + 20 +"";
            }
        };
        firstWheelView.setViewAdapter(adapterFirst);
        firstWheelView.setCyclic(false);
        firstWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                checkNeedScrollSubmit();
            }
        });
    }

    public WheelTrainingTimePickerDialog setListener(WheelPaceTimeDialogListener listener) {
        this.listener = listener;
        return this;
    }


    public WheelTrainingTimePickerDialog setValue(int time) {
        // A value of 0 selects index 0, the same entry as 20; 45 selects index 5. Values between
        // steps round down, so 47 also selects index 5.
        firstWheelView.setCurrentItem(time == 0 ? 0 : (time - 20) / 5);
        return this;
    }

    /**
     * 如果设置相应了滑动停止就提交，是否需要滑动停止就提交，则isScrollSubmit为true
     */
    private void checkNeedScrollSubmit(){
        // Submission on scroll stop depends only on the inherited isScrollSubmit flag.
        if(isScrollSubmit)submitClick();
    }

}

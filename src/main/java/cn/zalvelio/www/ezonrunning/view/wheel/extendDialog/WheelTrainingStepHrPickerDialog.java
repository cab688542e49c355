/*
 * Shows a single-wheel picker over the values min, min+step and so on up to max, and reports the
 * chosen value to a listener. The wheel itself holds plain indexes. minValue and scrollStepValue
 * are shared by the label, submitClick and setValue, so that index i always means step * i + min.
 * The pace layout is reused, with its second wheel hidden.
 */
package cn.zalvelio.www.ezonrunning.view.wheel.extendDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.zalvelio.www.ezonrunning.common.R;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.extendDialog.BaseWheelDialog;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

public class WheelTrainingStepHrPickerDialog extends BaseWheelDialog {
    private NumericWheelAdapter adapterFirst;
    private WheelView firstWheelView;
    private int minValue = 0;

    public interface WheelStepHrPickerDialogListener{
        void onSelected(int value);
        void onCancel();
    }

    private WheelStepHrPickerDialogListener listener = null;
    private LinearLayout layout = null;

    public WheelTrainingStepHrPickerDialog(@NonNull Context context, int min, int max) {
        // Delegates with a step of 1, so every integer from min to max is listed.
        this(context, min, max,1);
    }

    /**
     * Set by setLeftWheelParmeter during construction, so it is non-zero before submitClick or
     * setValue divide or multiply by it.
     */
    private int scrollStepValue = 0;

    /**
     *
     * @param context
     * @param min show the min num
     * @param max show the max num
     * @param step scroll single distance value
     */
    public WheelTrainingStepHrPickerDialog(@NonNull Context context, int min, int max, int step) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_pace, null);
        firstWheelView = layout.findViewById(R.id.first);
        // Only the first wheel is used; the second wheel of the shared layout is hidden.
        layout.findViewById(R.id.second).setVisibility(View.GONE);
        setLeftWheelParmeter(min, max,step, "");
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
            // Example with min 100 and step 5: index 3 reports 3 * 5 + 100 = 115.
            listener.onSelected((first * scrollStepValue) + minValue);
        }
    }

    /**
     * 设置左边的滚轮参数
     * min,max,format
     */
    public void setLeftWheelParmeter(int min, int max,int step, String format) {
        minValue = min;
        scrollStepValue = step;
        // The last index is (max - min) / step with integer division, and step must not be 0.
        // Example: min 100, max 202, step 5 gives indexes 0–20, so the highest value shown is 200,
        // not 202.
        adapterFirst = new NumericWheelAdapter(context, 0 ,((max - min)/step),format){
            @Override
            public CharSequence getItemText(int index) {
                // The label uses the same formula as submitClick, so the displayed number is
                // exactly what the listener receives.
                return (step * index) + min +"";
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

    public WheelTrainingStepHrPickerDialog setListener(WheelStepHrPickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public WheelTrainingStepHrPickerDialog setValue(int hr) {
        // Integer division rounds down to the nearest step: with min 100 and step 5, a value of
        // 117 selects index 3, which shows 115.
        firstWheelView.setCurrentItem((hr - minValue) / scrollStepValue);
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

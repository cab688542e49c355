/*
 * Shows a two-wheel picker whose left wheel runs from 2 to 9 with a ' suffix and whose right wheel
 * runs from 0 to 59 with a " suffix. It reports both values to a listener. The constructor calls
 * the left setter, which hides the second wheel, and then the right setter, which shows it again.
 * submitClick reads the values back through the adapters. setValue instead uses fixed index
 * offsets that match the constructor's ranges.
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

public class WheelTrainingPacePickerDialog extends BaseWheelDialog {
    private NumericWheelAdapter adapterFirst,adapterSecond;
    private WheelView firstWheelView,secondWheelView;

    public interface WheelPacePickerDialogListener{
        void onSelected(int first,int second);
        void onCancel();
    }

    private WheelPacePickerDialogListener listener = null;
    private LinearLayout layout = null;

    public WheelTrainingPacePickerDialog(@NonNull Context context) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_pace, null);
        firstWheelView = layout.findViewById(R.id.first);
        secondWheelView = layout.findViewById(R.id.second);
        // Labels come from the format strings, so left index 3 reads 5' and right index 7 reads
        // 7".
        setLeftWheelParmeter(2,9,"%d'");
        setRightWheelParmeter(0,59,"%d\"");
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
            int second = secondWheelView.getCurrentItem();
            // The adapters convert indexes to values: left index 3 gives 5 for the range starting
            // at 2, and right index 30 gives 30.
            listener.onSelected(adapterFirst.getItemValue(first), adapterSecond.getItemValue(second));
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
        adapterFirst = new NumericWheelAdapter(context, min, max, format);
        firstWheelView.setViewAdapter(adapterFirst);
        // Both wheels are non-cyclic, so scrolling stops at 9' and 59" instead of wrapping.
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
        // Calling setLeftWheelParmeter on its own hides the right wheel; setRightWheelParmeter
        // must follow to show it.
        secondWheelView.setVisibility(View.GONE);
    }

    public WheelTrainingPacePickerDialog setListener(WheelPacePickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置右边的滚轮参数
     *
     * @param min
     * @param max
     * @param format
     */
    public void setRightWheelParmeter(int min, int max, String format) {
        adapterSecond = new NumericWheelAdapter(context, min, max, format);
        secondWheelView.setViewAdapter(adapterSecond);
        secondWheelView.setCyclic(false);
        secondWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With isScrollSubmit on, a finished scroll on either wheel reports the current
                // pair.
                checkNeedScrollSubmit();
            }
        });
        secondWheelView.setVisibility(View.VISIBLE);
    }


    public WheelTrainingPacePickerDialog setValue(int first, int second) {
        // The offset 2 matches the left range set in the constructor, so a value of 5 selects
        // index 3. The right value maps directly because that range starts at 0.
        firstWheelView.setCurrentItem(first - 2);
        secondWheelView.setCurrentItem(second);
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

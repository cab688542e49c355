/*
 * Shows a picker whose left wheel lists whole numbers from 3 upward and whose right wheel offers
 * two steps labelled 0 and 5. It reports the left value and the right wheel's raw index to a
 * listener. The constructor configures both wheels; the right setter runs last, so the second
 * wheel ends up visible. submitClick and setValue hard-code the same offset of 3 that the left
 * labels use. As a result, the labels, the reported values and the preselection stay aligned only
 * for a range starting at 3.
 */
package cn.zalvelio.www.ezonrunning.view.wheel.extendDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalvelio.www.ezonrunning.common.R;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.extendDialog.BaseWheelDialog;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

public class WheelTrainingDistancePickerDialog extends BaseWheelDialog {
    private NumericWheelAdapter adapterFirst,adapterSecond;
    private WheelView firstWheelView,secondWheelView;

    public interface WheelPacePickerDialogListener{
        void onSelected(int first,int second);
        void onCancel();
    }

    private WheelPacePickerDialogListener listener = null;
    private ConstraintLayout layout = null;

    public WheelTrainingDistancePickerDialog(@NonNull Context context) {
        super(context);
        layout = (ConstraintLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_distance, null);
        firstWheelView = layout.findViewById(R.id.first);
        secondWheelView = layout.findViewById(R.id.second);
        // The left setter hides the second wheel, and the right setter on the next line makes it
        // visible again.
        setLeftWheelParmeter(3, 50, "%d");
        setRightWheelParmeter(0, 1, "%d");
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
            // The left index is shifted by 3 to match its label, so index 0 reports 3 and index 47
            // reports 50. The right wheel reports its index, 0 or 1, not its label.
            listener.onSelected(first + 3, second);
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
                // Labels are computed from the index alone, not from the adapter's min, so index 0
                // always reads "3" whatever range was passed.
                return index + 3 + "";
            }
        };
        firstWheelView.setViewAdapter(adapterFirst);
        // Neither wheel is cyclic, so the ends of the range stop the scroll instead of wrapping.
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
        // The second wheel stays hidden until setRightWheelParmeter is called.
        secondWheelView.setVisibility(View.GONE);
    }

    public WheelTrainingDistancePickerDialog setListener(WheelPacePickerDialogListener listener) {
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
        adapterSecond = new NumericWheelAdapter(context, min, max, format) {
            @Override
            public CharSequence getItemText(int index) {
                // The label is five times the index, so index 1 reads "5", while submitClick and
                // setValue work with the index 1 itself.
                return index * 5 + "";
            }
        };
        secondWheelView.setViewAdapter(adapterSecond);
        secondWheelView.setCyclic(false);
        secondWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With isScrollSubmit on, stopping either wheel reports the current pair to the
                // listener.
                checkNeedScrollSubmit();
            }
        });
        secondWheelView.setVisibility(View.VISIBLE);
    }


    public WheelTrainingDistancePickerDialog setValue(int first, int second) {
        // Values are mapped the same way submitClick produces them: first 10 becomes index 7, and
        // second must be passed as the index 0 or 1, not as 0 or 5.
        firstWheelView.setCurrentItem(first - 3);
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

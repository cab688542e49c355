/*
 * Shows an hour and minute picker built on two numeric wheels and reports the selected pair to a
 * listener. The constructor configures the left wheel with 0–23 and the right wheel with 0–59,
 * each labelled with a localized unit suffix. submitClick converts wheel indexes back to values
 * through the adapters. setValue maps values to indexes by subtracting each adapter's minimum. The
 * set*WheelParmeter methods also decide whether the minute wheel is visible.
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

import com.yxy.lib.base.app.LibApplication;

public class WheelTimePickerDialog extends BaseWheelDialog {
    public interface WheelTimePickerDialogListener {
        void OnSelected(int hour, int minute);
        void OnCancel();
    }
    private WheelTimePickerDialogListener listener = null;
    private NumericWheelAdapter adapterHour,adapterMinute;
    /**
     * Field initializers run before the constructor body, so both unit strings are ready when the
     * constructor builds the format strings.
     */
    private String minuteStr=LibApplication.getResString(R.string.com_min_single);
    private String hourStr=LibApplication.getResString(R.string.com_hour_single);


    private WheelView hourWheelView,minuteWheelView;
    private LinearLayout layout=null;
    public WheelTimePickerDialog(@NonNull Context context) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_time, null);
        hourWheelView=layout.findViewById(R.id.hour);
        minuteWheelView=layout.findViewById(R.id.minute);
        // Order matters here: setLeftWheelParmeter hides the minute wheel and
        // setRightWheelParmeter shows it again. Calling the left setter alone later therefore
        // leaves a single visible wheel.
        setLeftWheelParmeter(0, 23, "%d"+hourStr);
        setRightWheelParmeter(0, 59, "%d"+minuteStr);
        loadView(layout);
    }

    @Override
    protected void cancelClick() {
        if(listener!=null) listener.OnCancel();
    }

    @Override
    protected void submitClick() {
        if (listener != null) {
            // getItemValue turns a wheel index into the adapter's value. This keeps the result
            // correct if a setter installs a range that does not start at 0.
            int hour = adapterHour.getItemValue(hourWheelView.getCurrentItem());
            int min= adapterMinute.getItemValue(minuteWheelView.getCurrentItem());
            listener.OnSelected(hour,min);
        }
    }

    /**
     * 设置左边的滚轮参数
     * @param min
     * @param max
     * @param format
     */
    public void setLeftWheelParmeter(int min,int max,String format){
        adapterHour=new NumericWheelAdapter(context,min,max,format);
        hourWheelView.setViewAdapter(adapterHour);
        // Both wheels are cyclic, so scrolling past 23 or 59 wraps around to the first value.
        hourWheelView.setCyclic(true);
        hourWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                checkNeedScrollSubmit();
            }
        });
        // Hiding the minute wheel here lets a caller that only needs one wheel stop after the left
        // setter.
        minuteWheelView.setVisibility(View.GONE);
    }

    public WheelTimePickerDialog setListener(WheelTimePickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置右边的滚轮参数
     * @param min
     * @param max
     * @param format
     */
    public void setRightWheelParmeter(int min,int max,String format){
        adapterMinute=new NumericWheelAdapter(context,min,max,format);
        minuteWheelView.setViewAdapter(adapterMinute);
        minuteWheelView.setCyclic(true);
        minuteWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With isScrollSubmit on, every finished scroll of either wheel reports the
                // current hour and minute pair.
                checkNeedScrollSubmit();
            }
        });
        minuteWheelView.setVisibility(View.VISIBLE);
    }


    public WheelTimePickerDialog setValue(int hour,int min){
        // Values are turned into indexes relative to each adapter's minimum: with a range of 0–23,
        // hour 7 becomes index 7, and with a range of 5–23 it would become index 2.
        hourWheelView.setCurrentItem(hour-adapterHour.getMinValue());
        minuteWheelView.setCurrentItem(min-adapterMinute.getMinValue());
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

/*
 * Hour and minute picker on layout_wheel_time, with hours 0 to 23 and minutes 0 to 59, both
 * cyclic, and blank disabled wheels at the sides. Both adapters start at 0, so each wheel's index
 * and value are the same number, and setValue and submitClick pass them through unchanged.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

public class WheelTimePickerDialog extends BaseWheelDialog {

    private LinearLayout layout;
    private WheelView hours;
    private WheelView mins;

    private WheelTimePickerDialogListener listener;

    /**
     * 触发监听
     */
    public interface WheelTimePickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param hour 选中的小时
         * @param min  选中的分钟
         */
        void OnSelected(int hour, int min);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelTimePickerDialog(Context context) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_wheel_time, null);

        //  初始化左边wheel
        hours = (WheelView) layout.findViewById(R.id.hour);
        hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
        hours.setCyclic(true);

        //  初始化中间wheel
        mins = (WheelView) layout.findViewById(R.id.mins);
        // %02d pads minutes to two digits, so 5 shows as 05.
        mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        mins.setCyclic(true);

        setEmptyWheel(layout, R.id.leftWheel);
        setEmptyWheel(layout, R.id.rightWheel);

        loadView(layout);
    }

    /**
     * 设置监听
     *
     * @param listener
     * @return
     */
    public WheelTimePickerDialog setListener(WheelTimePickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置默认值
     *
     * @param hour 小时
     * @param min  分钟
     * @return 自身
     */
    public WheelTimePickerDialog setValue(int hour, int min) {
        // Index equals value, so hour 7 selects item 7; no range check is done here.
        hours.setCurrentItem(hour);
        mins.setCurrentItem(min);
        return this;
    }

    @Override
    protected void cancelClick() {
        if (null != listener) {
            listener.OnCancel();
        }
    }

    @Override
    protected void submitClick() {
        if (null != listener) {
            // Indices are returned directly as hour and minute; for example, items 9 and 30 give
            // 9:30.
            listener.OnSelected(hours.getCurrentItem(), mins.getCurrentItem());
        }
    }
}

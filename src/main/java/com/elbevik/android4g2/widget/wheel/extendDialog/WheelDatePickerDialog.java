/*
 * Month and day picker. The left wheel lists months 1 to 12, and the middle wheel shows days. Its
 * adapter is swapped for 29, 30 or 31 entries whenever the month wheel stops scrolling. setValue
 * positions both wheels and applies the same swap. submitClick turns the wheel indices into
 * one-based month and day, clamps days past the month's length, and passes them to the listener.
 * February always allows 29 days, since no year is involved.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import java.util.HashMap;
import java.util.Map;

public class WheelDatePickerDialog extends BaseWheelDialog {

    private LinearLayout layout;
    private WheelView monthWheelView;

    private WheelView dayWheelView;

    /**
     * Three shared day adapters labelled with the localized day suffix; monthDaysMap points each
     * month at one of them.
     */
    private NumericWheelAdapter adapter29;
    private NumericWheelAdapter adapter30;
    private NumericWheelAdapter adapter31;
    private Map<Integer, NumericWheelAdapter> monthDaysMap;

    private WheelDatePickerDialogListener listener;

    /**
     * 触发监听
     */
    public interface WheelDatePickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param month 选中的月份
         * @param day   选中的日期
         */
        void OnSelected(int month, int day);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelDatePickerDialog(Context context) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_wheel_time, null);

        String day = ResourceUtil.getString(context, R.string.day);
        String month = ResourceUtil.getString(context, R.string.month);

        //  初始化adapter
        adapter29 = new NumericWheelAdapter(context, 1, 29, "%d" + day);
        adapter30 = new NumericWheelAdapter(context, 1, 30, "%d" + day);
        adapter31 = new NumericWheelAdapter(context, 1, 31, "%d" + day);

        //  构建索引
        monthDaysMap = new HashMap<Integer, NumericWheelAdapter>();
        // Keys are months 1 to 12, and February maps to the 29-day adapter.
        monthDaysMap.put(1, adapter31);
        monthDaysMap.put(2, adapter29);
        monthDaysMap.put(3, adapter31);
        monthDaysMap.put(4, adapter30);
        monthDaysMap.put(5, adapter31);
        monthDaysMap.put(6, adapter30);
        monthDaysMap.put(7, adapter31);
        monthDaysMap.put(8, adapter31);
        monthDaysMap.put(9, adapter30);
        monthDaysMap.put(10, adapter31);
        monthDaysMap.put(11, adapter30);
        monthDaysMap.put(12, adapter31);

        //  初始化左边wheel
        monthWheelView = (WheelView) layout.findViewById(R.id.hour);
        // Month and day reuse the hour and mins wheels of layout_wheel_time.
        monthWheelView.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%d" + month));
        monthWheelView.setCyclic(true);
        monthWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Wheel indices are zero-based, so item 0 becomes month 1.
                monthWheelViewChanged(wheel.getCurrentItem() + 1);
            }
        });

        //  初始化中间wheel
        dayWheelView = (WheelView) layout.findViewById(R.id.mins);
        // Starts with the 31-day list before any month has been chosen.
        dayWheelView.setViewAdapter(adapter31);
        dayWheelView.setCyclic(true);

        setEmptyWheel(layout, R.id.leftWheel);
        setEmptyWheel(layout, R.id.rightWheel);

        loadView(layout);
    }

    /**
     * 当"月"通轮选择内容变化时，更新"日"通轮的数据
     *
     * @param month
     */
    private void monthWheelViewChanged(int month) {
        // Months outside 1 to 12 leave the current day adapter in place.
        if (monthDaysMap.containsKey(month)) {
            dayWheelView.setViewAdapter(monthDaysMap.get(month));
        }
    }

    /**
     * 设置监听
     *
     * @param listener
     * @return
     */
    public WheelDatePickerDialog setListener(WheelDatePickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置默认值
     *
     * @return 自身
     */
    public WheelDatePickerDialog setValue(int month, int day) {
        monthWheelView.setCurrentItem(month - 1);
        // Swaps the day adapter directly, so the day list fits the month before the day index is
        // set.
        monthWheelViewChanged(month);
        dayWheelView.setCurrentItem(day - 1);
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
            // Indices are zero-based; adding 1 gives calendar numbers.
            int month = monthWheelView.getCurrentItem() + 1;
            int day = dayWheelView.getCurrentItem() + 1;

            // Clamps day values past the month's end. For example, month 2 with day item 30 gives
            // day 31, which becomes 29.
            if (month == 2) {  //  oh, the February
                if (day == 30 || day == 31) {
                    day = 29;
                }
            }
            if (month == 4 || month == 6 || month == 9 || month == 11) {   //  the day of "4,6,9,11" can't over 30
                if (day == 31) {
                    day = 30;
                }
            }
            listener.OnSelected(month, day);
        }
    }
}

/*
 * Year and month picker. The left wheel lists the six years from five years before the current
 * year up to the current year, and the middle wheel lists months 1 to 12. setValue turns a year
 * and month into wheel indices relative to firstYear, and submitClick turns them back and passes
 * year and month to the listener. Its nested listener interface is separate from the one of the
 * same name in the day picker.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

public class WheelYYMMDatePickerDialog extends BaseWheelDialog {

    private LinearLayout layout;
    private WheelView yearWheelView;
    private WheelView monthWheelView;

    /**
     * Year at wheel index 0; set once in the constructor and used by setValue and submitClick to
     * convert between years and indices.
     */
    private int firstYear = 0;
    private NumericWheelAdapter adapterYear;
    private NumericWheelAdapter adapterMonth;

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
         * @param year  选中的年份
         * @param month 选中的月份
         */
        void OnSelected(int year, int month);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelYYMMDatePickerDialog(Context context) {
        super(context);
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_wheel_time, null);

        String year = ResourceUtil.getString(context, R.string.year);
        String month = ResourceUtil.getString(context, R.string.month);

        // If the current year is Y, firstYear is Y - 5 and the year adapter covers Y - 5 through
        // Y, six items.
        firstYear = DateUtils.getCurrYear() - 5;
        //  初始化adapter
        adapterYear = new NumericWheelAdapter(context, firstYear, DateUtils.getCurrYear(), "%d" + year);
        adapterMonth = new NumericWheelAdapter(context, 1, 12, "%d" + month);

        //  初始化左边wheel
        yearWheelView = (WheelView) layout.findViewById(R.id.hour);
        yearWheelView.setViewAdapter(adapterYear);
        yearWheelView.setCyclic(true);
        // The listener does nothing; no other wheel depends on the chosen year.
        yearWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });

        //  初始化中间wheel
        monthWheelView = (WheelView) layout.findViewById(R.id.mins);
        monthWheelView.setViewAdapter(adapterMonth);
        monthWheelView.setCyclic(true);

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
    public WheelYYMMDatePickerDialog setListener(WheelDatePickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置默认值
     *
     * @return 自身
     */
    public WheelYYMMDatePickerDialog setValue(int year, int month) {
        // The index is the distance from firstYear: with firstYear Y - 5, year Y - 3 gives index
        // 2, and month 1 gives index 0.
        yearWheelView.setCurrentItem(Math.abs(year - firstYear));
        monthWheelView.setCurrentItem(month - 1);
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
            // Adds the index back to firstYear, so index 2 gives Y - 3, and month index 0 becomes
            // month 1.
            int yearOffset = yearWheelView.getCurrentItem();
            int month = monthWheelView.getCurrentItem() + 1;
            listener.OnSelected(firstYear + yearOffset, month);
        }
    }
}

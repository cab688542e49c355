package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;
import com.elbevik.android4g2.widget.wheel.adapters.SimpleWheelStringUnitAdapter;

/**
 * Picker for a value with one decimal digit: an integer wheel, a tenths wheel and a fixed,
 * disabled unit label.
 */
public class WheelDecimalPickerDialog extends BaseWheelDialog {

    private LinearLayout layout;
    private WheelView intWheel;
    private WheelView decimalWheel;
    private WheelView unitWheel;
    private int intStart;
    private int floatStart;

    public interface WheelDecimalPickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param value 选中的数值
         */
        void OnSelected(double value);
    }

    private WheelDecimalPickerDialogListener listener;

    public WheelDecimalPickerDialog(Context context, int intStart, int intEnd, int floatStart, int floatEnd, String unit) {
        super(context);
        this.intStart = intStart;
        this.floatStart = floatStart;
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_wheel_two_scroll_and_unit, null);

        //  初始化左边wheel
        intWheel = (WheelView) layout.findViewById(R.id.firstWheel);
        // setValue() and submitClick() offset the item index by intStart to match the shown number.
        intWheel.setViewAdapter(new NumericWheelAdapter(context, intStart, intEnd));

        //  初始化中间wheel
        decimalWheel = (WheelView) layout.findViewById(R.id.secondWheel);
        // Items are shown as ".N". submitClick() adds floatStart to the item index and divides by 10.
        decimalWheel.setViewAdapter(new NumericWheelAdapter(context, floatStart, floatEnd, ".%d"));

        //  初始化右边wheel
        unitWheel = (WheelView) layout.findViewById(R.id.unitWheel);
        SimpleWheelStringUnitAdapter wheelAdapter = new SimpleWheelStringUnitAdapter(context, unit);
        wheelAdapter.setTextSize(24);
        unitWheel.setViewAdapter(wheelAdapter);
        unitWheel.setEnabled(false);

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
    public WheelDecimalPickerDialog setListener(WheelDecimalPickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置预选值
     * @return 自身
     */
    public WheelDecimalPickerDialog setValue(double value) {
        unitWheel.setCurrentItem(2);
        // value * 10 / 10 is just value; the cast truncates it. For example, 12.7 becomes 12.
        int int_value = (int) (value * 10 / 10);
        intWheel.setCurrentItem(int_value - intStart);
        // Takes the tenths digit. For example, 12.7 * 10 = 127, and 127 % 10 = 7.
        int decimal_item = (int) ((value * 10) % 10);
        decimalWheel.setCurrentItem(decimal_item - floatStart);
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
            // Combines the shown integer and the shown tenths. For example, 12 and 7 give 12 +
            // 0.7 = 12.7.
            double intValue = (intWheel.getCurrentItem() + intStart) * 1.0;
            double decimalValue = (decimalWheel.getCurrentItem() + floatStart) / 10.0;
            listener.OnSelected(intValue + decimalValue);
        }
    }
}

/*
 * Single-wheel integer picker over minValue up to but not including maxValue, with each item shown
 * followed by a space and the unit. A value can be preselected by list index or by value, and
 * submitClick reports the integer at the wheel's current index.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;

import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.SimpleWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelNumberPickerDialog extends BaseWheelDialog {

    protected List<Integer> dataSource;
    private String units;
    protected WheelView wheelView;
    private SimpleWheelTextAdapter adapter;

    protected WheelNumberPickerDialogListener listener;

    /**
     * 触发监听
     */
    public interface WheelNumberPickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param value 选中的数值
         */
        void OnSelected(int value);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelNumberPickerDialog(Context context, int minValue, int maxValue, String unit) {
        super(context);
        units = unit;
        dataSource = new ArrayList<>();
        // The upper bound is exclusive: minValue 1 and maxValue 5 give 1, 2, 3, 4, and equal
        // bounds give an empty list.
        for (int i = minValue; i < maxValue; i++) {
            dataSource.add(i);
        }

        wheelView = new WheelView(context);
        adapter = new SimpleWheelTextAdapter(context, dataSource, " " + units);

        wheelView.setMinimumHeight(200);
        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(adapter);

        loadView(wheelView);
    }

    /**
     * 设置监听
     *
     * @param listener
     * @return
     */
    public WheelNumberPickerDialog setListener(WheelNumberPickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置备选项
     *
     * @param index
     * @return 自身
     */
    public WheelNumberPickerDialog setSelectedIndex(int index) {
        // Takes a position, not a value: with minValue 10, index 2 selects 12.
        wheelView.setCurrentItem(index);
        return this;
    }

    /**
     * 设置备选项目
     *
     * @param item
     * @return 自身
     */
    public WheelNumberPickerDialog setSelectedValue(int item) {
        // Finds the value's position by equality in the list and moves the wheel there.
        wheelView.setCurrentItem(dataSource.indexOf(item));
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
            // The wheel index maps directly to the list position.
            listener.OnSelected(dataSource.get(wheelView.getCurrentItem()));
        }
    }
}

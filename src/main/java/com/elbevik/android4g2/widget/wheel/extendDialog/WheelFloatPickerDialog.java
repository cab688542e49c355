/*
 * Single-wheel picker over the fixed values 0.5, 1.0, 2.0 and 5.0. setSelectedValue moves the
 * wheel to a matching value, and submitClick reports the value at the wheel's current index.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;

import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.SimpleWheelFloatAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelFloatPickerDialog extends BaseWheelDialog {

    private List<Float> dataSource = new ArrayList<>();
    private WheelView wheelView;
    private SimpleWheelFloatAdapter adapter;

    private WheelFloatPickerDialogListener listener;

    /**
     * 触发监听
     */
    public interface WheelFloatPickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param value 选中的数值
         */
        void OnSelected(float value);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelFloatPickerDialog(Context context) {
        super(context);

        dataSource.add(0.5f);
        dataSource.add(1.0f);
        dataSource.add(2.0f);
        dataSource.add(5.0f);

        wheelView = new WheelView(context);
        adapter = new SimpleWheelFloatAdapter(context, dataSource, "");

        // Same 200 minimum height and five visible rows as the other single-wheel pickers.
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
    public WheelFloatPickerDialog setListener(WheelFloatPickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置备选项
     *
     * @param selected
     * @return 自身
     */
    public WheelFloatPickerDialog setSelectedValue(float selected) {
        int selectedIndex = 0;

        for (int i = 0; i < dataSource.size(); i++) {
            // Compares by exact float equality after unboxing, so 1.0f matches but 0.99f does not.
            if (selected == dataSource.get(i)) {
                selectedIndex = i;
                break;
            }
        }

        // When nothing matches, the index stays 0 and the wheel shows 0.5.
        wheelView.setCurrentItem(selectedIndex);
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
            // The wheel index maps one-to-one to the list position.
            listener.OnSelected(dataSource.get(wheelView.getCurrentItem()));
        }
    }
}

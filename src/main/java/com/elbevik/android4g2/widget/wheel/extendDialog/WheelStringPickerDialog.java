/*
 * Single-wheel picker over a list of strings given at construction. setSelectedValue moves the
 * wheel to the first equal entry, and submitClick passes the entry at the wheel's index to the
 * listener.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;

import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.SimpleWheelStringAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelStringPickerDialog extends BaseWheelDialog {

    private List<String> dataSource = new ArrayList<>();
    private WheelView wheelView;
    private SimpleWheelStringAdapter adapter;

    private WheelStringPickerDialogListener listener;

    /**
     * 触发监听
     */
    public interface WheelStringPickerDialogListener {
        /**
         * 点击取消时的回调
         */
        void OnCancel();

        /**
         * @param value 选中的数值
         */
        void OnSelected(String value);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public WheelStringPickerDialog(Context context, List<String> dataSource) {
        super(context);


        // Copies the entries into this dialog's own list, so later changes to the caller's list do
        // not alter the wheel.
        this.dataSource.addAll(dataSource);

        wheelView = new WheelView(context);
        adapter = new SimpleWheelStringAdapter(context, this.dataSource, "");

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
    public WheelStringPickerDialog setListener(WheelStringPickerDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置备选项目
     *
     * @param selected
     * @return 自身
     */
    public WheelStringPickerDialog setSelectedValue(String selected) {
        int selectedIndex = 0;

        for (int i = 0; i < dataSource.size(); i++) {
            // Calls equals on the argument, so the first equal entry wins when the list has
            // duplicates.
            if (selected.equals(dataSource.get(i))) {
                selectedIndex = i;
                break;
            }
        }

        // No match leaves the index at 0, the first entry.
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
            // The wheel index maps directly to the list position.
            listener.OnSelected(dataSource.get(wheelView.getCurrentItem()));
        }
    }
}

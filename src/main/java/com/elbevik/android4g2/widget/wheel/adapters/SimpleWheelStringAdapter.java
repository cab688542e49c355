package com.elbevik.android4g2.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * One item per string of the list, shown with the unit after it.
 */
public class SimpleWheelStringAdapter extends AbstractWheelTextAdapter {
    private final List<String> items;
    private final String unit;

    public SimpleWheelStringAdapter(Context context, List<String> items, String unit) {
        super(context);
        this.items = items;
        this.unit = unit;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.size() ? items.get(index) + unit : null;
    }
}

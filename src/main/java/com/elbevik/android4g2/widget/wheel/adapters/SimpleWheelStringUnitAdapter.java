package com.elbevik.android4g2.widget.wheel.adapters;

import android.content.Context;

/**
 * A single item holding a unit label, for a fixed wheel beside the value wheels.
 */
public class SimpleWheelStringUnitAdapter extends AbstractWheelTextAdapter {
    private final String unit;

    public SimpleWheelStringUnitAdapter(Context context, String unit) {
        super(context);
        this.unit = unit;
    }

    @Override
    public int getItemsCount() {
        return 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index == 0 ? unit : null;
    }
}

package com.elbevik.android4g2.widget.wheel.adapters;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue, each shown through a String.format pattern such as
 * "%02d" or "%d cm". Item i stands for minValue + i.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * The callers pass a fifth flag; nothing they do shows what it changes, so it is taken and the
     * items are the same as with the four-argument form.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, boolean flag) {
        this(context, minValue, maxValue, format);
    }

    public int getMinValue() {
        return minValue;
    }

    public int getItemValue(int index) {
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = getItemValue(index);
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}

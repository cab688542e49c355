package com.elbevik.android4g2.dialog;

import android.content.Context;

import com.elbevik.android4g2.widget.wheel.extendDialog.WheelNumberPickerDialog;

/**
 * Picks a pace alarm's speed, in km/h from min to max - 1, with the label of the alarm (low or
 * high pace) on the info line above the wheel.
 */
public class PacePickDialog extends WheelNumberPickerDialog {

    public PacePickDialog(Context context, int min, int max, String label) {
        super(context, min, max, "km/h");
        setCurrInfo(label);
    }
}

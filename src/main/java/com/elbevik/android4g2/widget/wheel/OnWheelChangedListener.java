package com.elbevik.android4g2.widget.wheel;

/**
 * Told each time the current item of a WheelView changes, while dragging or when set in code.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

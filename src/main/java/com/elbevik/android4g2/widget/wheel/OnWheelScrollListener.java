package com.elbevik.android4g2.widget.wheel;

/**
 * Told when the user starts to move a WheelView and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

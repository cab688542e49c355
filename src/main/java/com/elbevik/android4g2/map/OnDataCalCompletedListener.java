package com.elbevik.android4g2.map;

/**
 * Told when a map starts and ends recalculating and redrawing a track.
 */
public interface OnDataCalCompletedListener {

    void onStart();

    void onCompleted();
}

package com.zalvelio.sport.view.tsw;

/**
 * The listener TimeSwitchView holds for a change of the time it shows.
 */
public interface OnTimeChangedListener {
}

package com.zalvelio.sport.view.tsw;

/**
 * The source of the times TimeSwitchView steps through.
 */
public interface TimeSource {
}

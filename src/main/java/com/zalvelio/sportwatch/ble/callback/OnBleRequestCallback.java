package com.zalvelio.sportwatch.ble.callback;

/**
 * Result of one watch request: status 0 with the result, or -1 with null.
 */
public interface OnBleRequestCallback<T> {
	void onCallback(int status, T t);
}

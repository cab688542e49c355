package com.zalvelio.sportwatch.http;

/**
 * The result of a request: state 0 is success, anything else a failure with its message.
 */
public interface OnRequestListener<T> {
	void onResult(int state, String msg, T t);
}

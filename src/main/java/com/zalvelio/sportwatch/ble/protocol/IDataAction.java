package com.zalvelio.sportwatch.ble.protocol;

import com.zalvelio.sportwatch.ble.BluetoothDataParser;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * One request to the watch as the write queue of BluetoothDataParser handles it: the body to
 * write, the test whether a notified packet answers it, the packets it is handed, and the result
 * that releases the queue. run() parses the replies on the action pool.
 */
public interface IDataAction<T> extends Runnable {
	int action();

	byte[] onBodyData();

	void readyWrite();

	boolean isValidResultCode(byte[] data);

	void setResultData(byte[] data);

	boolean isMultileResult();

	boolean isComplete();

	void executedAction();

	void callbackToSecondTimeout();

	void callbackResultFail();

	void callbackActionResultFail();

	void setOnBleRequestCallback(OnBleRequestCallback<T> callback);

	void setBluetoothDataParser(BluetoothDataParser parser);
}

package com.zalvelio.sportwatch.ble;

/**
 * One sync run of a watch model, driven by BluetoothSynchronizer.
 */
public interface ISyncable {
	void doSync();

	void doFail();

	void doCancel();

	int getIntProgress();

	int getCurrState();
}

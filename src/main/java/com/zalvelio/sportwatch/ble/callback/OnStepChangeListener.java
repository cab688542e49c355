/*
 * Callback that receives a step value for a scanned watch result.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnStepChangeListener {
	 void onStepChange(BluetoothDeviceSearchResult result, long value);

}

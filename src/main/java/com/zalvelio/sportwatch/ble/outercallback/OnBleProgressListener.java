/*
 * Callbacks for the start, each progress value and the outcome of an operation.
 */
package com.zalvelio.sportwatch.ble.outercallback;

public interface OnBleProgressListener {
	public void onStart();
	
	public void onProgress(int progress);
	
	public void onEnd(boolean isSuccess);

}

/*
 * Handles an incoming packet by calling CommandReceiver.sendStartRunning; the bytes are ignored
 * and null is returned.
 */
package com.zalvelio.sportwatch.ble.intercpter;

import com.zalvelio.sportwatch.ble.service.CommandReceiver;

public class StartRunningIntercepter implements IIntercepter {

	@Override
	public byte[][] onResponse(byte[] data) {
		CommandReceiver.sendStartRunning();
		return null;
	}

}

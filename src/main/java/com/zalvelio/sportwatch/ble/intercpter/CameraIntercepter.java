/*
 * Handles an incoming packet by calling CommandReceiver.sendCamera, ignoring its bytes and
 * returning null.
 */
package com.zalvelio.sportwatch.ble.intercpter;

import com.zalvelio.sportwatch.ble.service.CommandReceiver;

public class CameraIntercepter implements IIntercepter {

	@Override
	public byte[][] onResponse(byte[] data) {
		CommandReceiver.sendCamera();
		return null;
	}

}

/*
 * Contract for handlers that receive a packet and may return reply packets.
 */
package com.zalvelio.sportwatch.ble.intercpter;

public interface IIntercepter {
	public byte[][] onResponse(byte[] data);
}

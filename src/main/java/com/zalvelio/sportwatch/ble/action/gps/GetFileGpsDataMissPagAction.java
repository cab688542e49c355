/*
 * Builds the 20-byte resend frame for track packets: 0x43, 0x03, then the 18 bytes of missing
 * numbers.
 */
package com.zalvelio.sportwatch.ble.action.gps;

public class GetFileGpsDataMissPagAction {

	public static byte[] mergeMisPkg(byte[] misData){
		byte[] data = new byte[20];
		data[0] = 0x43;
		data[1] = 0x3;
		System.arraycopy(misData, 0, data, 2, misData.length);
		return data;
	}
}

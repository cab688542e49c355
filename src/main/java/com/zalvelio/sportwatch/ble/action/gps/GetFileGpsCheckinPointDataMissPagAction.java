/*
 * Builds the 20-byte resend frame for checkpoint packets: 0x43, 0x06, then up to 18 missing
 * numbers.
 */
package com.zalvelio.sportwatch.ble.action.gps;

public class GetFileGpsCheckinPointDataMissPagAction {
	public static byte[] mergeMisPkg(byte[] misData){
		byte[] data = new byte[20];
		data[0] = 0x43;
		data[1] = 0x6;
		System.arraycopy(misData, 0, data, 2, misData.length);
		return data;
	}
}

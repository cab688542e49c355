/*
 * Builds the 20-byte command 0x43 0x06 that re-requests the missing checkpoint packet numbers in
 * misData.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

public class GetFileGpsCheckinPointDataMissPagAction {

    public static byte[] mergeMisPkg(byte[] misData) {
        byte[] data = new byte[20];
        data[0] = 0x43;
        data[1] = 0x06;
        System.arraycopy(misData, 0, data, 2, misData.length);
        return data;
    }
}

/*
 * Builds the 20-byte command 0x43 0x03 that re-requests missing track packets, with misData copied
 * from byte 2.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

public class GetFileGpsDataMissPagAction {

    public static byte[] mergeMisPkg( byte[] misData) {
        byte[] data = new byte[20];
        data[0] = 0x43;  //C
        data[1] = 0x03;
        System.arraycopy(misData,0, data, 2,misData.length);
        return data;
    }
}

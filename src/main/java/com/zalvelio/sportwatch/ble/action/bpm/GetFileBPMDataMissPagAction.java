/*
 * Wraps up to 18 missing package numbers in a 20-byte request with header 67 and 0x23.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

public class GetFileBPMDataMissPagAction {
    
    public static byte[] mergeMisPkg(byte[] misPkg) {
        byte[] data = new byte[20];
        data[0] = 67;
        data[1] = 0X23;
        System.arraycopy(misPkg, 0, data, 2, misPkg.length);
        return data;
    }
}

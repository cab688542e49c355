/*
 * Builds the 20-byte request for missing heart-rate packets: command bytes 0x43, 0x23, then the
 * missing numbers from byte 2; more than 18 numbers makes arraycopy throw.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm;

public class GetFileBPMDataMissPagAction {

  public static byte[] mergeMisPkg(byte[] misData) {
      
      byte[] data = new byte[20];
      data[0] = 0x43;
      data[1] = 0x23;
      
      System.arraycopy(misData, 0, data, 2, misData.length);

      return data;
  }
}

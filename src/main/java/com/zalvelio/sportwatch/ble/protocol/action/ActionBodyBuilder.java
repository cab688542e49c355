/*
 * Declares static native methods that write request bodies into caller-supplied byte arrays, some
 * also taking a second array of source data. All of them return void except getJniString, so every
 * result comes back only through the passed buffers.
 */
package com.zalvelio.sportwatch.ble.protocol.action;

public class ActionBodyBuilder {
	public static native void buildBPMDataMissPkgMergeMisPkg(byte[] src, byte[] lists);
	public static native void buildGPSCheckinPointMissPkgMergeMisPkg(byte[] src, byte[] lists);
	public static native void buildGPSDataMissPkgMergeMisPkg(byte[] src, byte[] lists);
	
	public static native String getJniString();
	public static native void buildCheckS3IsResetBody(byte[] data);
	public static native void buildCheckGpsNewDataBody(byte[] data);
	public static native void buildBPMDataBody(byte[] data, byte[] datas);
	public static native void buildBPMListBody(byte[] data);
	public static native void buildGPSDataBody(byte[] src, byte[] lists);
	public static native void buildGPSDataCountBody(byte[] data, byte[] datas);
	public static native void buildGPSCheckinPointBody(byte[] data, byte[] datas);

}

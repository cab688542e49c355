/*
 * Declares static native methods whose bodies live in native code, reached through JNI; none has a
 * Java body here. Most take a data buffer, and many also take a dst buffer.
 */
package com.zalvelio.sportwatch.ble.action;

public class ActionBodyBuilder {
    
    public static native String getJniString();
    
    public static native void buildCheckS3IsResetBody(byte[] data);
    
    public static native void buildGPSCheckinPointBody(byte[] data,byte[] dst);
    
    public static native void buildGPSDataCountBody(byte[] data,byte[] dst);
    
    public static native void buildGPSDataBody(byte[] data,byte[] dst);
    
    public static native void buildBPMListBody(byte[] data);
    
    public static native void buildBPMDataBody(byte[] data,byte[] dst);

    /**
     * The three merge methods take dst first and data second, the reverse of the build methods
     * above.
     */
    public static native void buildGPSCheckinPointMissPkgMergeMisPkg(byte[] dst, byte[] data);

    public static native void buildGPSDataMissPkgMergeMisPkg(byte[] dst, byte[] data);

    public static native void buildBPMDataMissPkgMergeMisPkg(byte[] dst, byte[] data);

    public static native void buildCheckGpsNewDataBody(byte[] data);
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.os.Environment;

import java.io.File;

public class ConstantValue {
    /** The app's folder on the shared storage. */
    public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sportwatch";
    /** Where the camera keeps its pictures, so saved pictures show in the gallery. */
    public static final String DIR_DCIM_CAMERA = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
}

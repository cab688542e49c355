// Stand-in for the update library com.trycath.myupdateapklibrary, which no registry serves: there
// is no update server to ask, so no newer version is ever found.
package com.trycath.myupdateapklibrary;

import android.content.Context;

public class UpdateApk {
    /** Whether the check was asked for by the user; with no server the answer is the same. */
    public static void setmManualUpdateFlg(boolean manual) {
    }

    /** Checks for a newer version: without an update server none is found, so nothing is shown. */
    public static void init(Context context) {
    }
}

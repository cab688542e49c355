// Stand-in for the update library com.trycath.myupdateapklibrary, which no registry serves: there
// is no update server to ask, so no newer version is ever found.
package com.trycath.myupdateapklibrary;

/** The update service's settings, set by the app before UpdateApk.init. */
public class UpdateKey {
    public static String API_TOKEN;
    public static String APP_ID;
    public static boolean WITH_DIALOG;
    public static boolean WITH_NOTIFITION;
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yxy.lib.base.app.LibApplication;

/** The app's flags and settings, kept in SharedPreferences. */
public class SPUtils {
    private static final String FILE = "lib_settings";

    private static SharedPreferences sp() {
        return LibApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean readSP(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveSP(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    // Dialogs and tips shown once.
    public static boolean hasPermissionDialogShow() { return readSP("permission_dialog_shown", false); }

    public static void setPermissionDialogShow() { saveSP("permission_dialog_shown", true); }

    public static boolean hasExceptionDialogShow() { return readSP("exception_dialog_shown", false); }

    public static void setExceptionDialogShow() { saveSP("exception_dialog_shown", true); }

    public static boolean hasPrivacyStatementShown() { return readSP("privacy_statement_shown", false); }

    public static void setPrivacyStatementShown() { saveSP("privacy_statement_shown", true); }

    /** Records that the heart-rate info dialog has been shown. */
    public static void haveShownE7Hr() { saveSP("e7_hr_shown", true); }

    public static boolean haveUserCenterTips() { return readSP("user_center_tips", false); }

    public static void setUserCenterTips(boolean shown) { saveSP("user_center_tips", shown); }

    /** Whether the login page still has to be offered for this user id (until it is cleared). */
    public static boolean needToLogin(String userId) { return readSP("need_to_login_" + userId, true); }

    public static void setNeedToLogin(boolean need, String userId) { saveSP("need_to_login_" + userId, need); }

    // A sport on the phone is running.
    public static boolean isSportStatus() { return readSP("sport_status", false); }

    public static void saveSportStatus(boolean running) { saveSP("sport_status", running); }

    public static boolean isSyncAllDeviceData() { return readSP("sync_all_device_data", false); }

    public static void saveSyncAllDeviceData(boolean all) { saveSP("sync_all_device_data", all); }

    // Voice announcements during a sport.
    public static boolean openSpeek() { return readSP("speak_whole_km", true); }

    public static boolean openSpeekTraining() { return readSP("speak_training", true); }

    public static boolean openDurationBroadcast() { return readSP("speak_duration", true); }

    public static boolean openNumberBroadcast() { return readSP("speak_number", true); }

    public static void setOpenSpeek(boolean open) { saveSP("speak_whole_km", open); }

    public static void setOpenSpeekTraining(boolean open) { saveSP("speak_training", open); }

    public static void setOpenDurationBroadcast(boolean open) { saveSP("speak_duration", open); }

    public static void setOpenNumberBroadcast(boolean open) { saveSP("speak_number", open); }
}

// Stands in for the Bugly crash-report SDK (com.tencent.bugly:crashreport): the served one contacts
// its reporting host as soon as it is initialised, which no run or test may do. Only the members
// the app calls; nothing is reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /** The reporting options the app sets: which process may upload. */
    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
        }
    }

    /** Takes the app id, debug switch and options, and reports nothing. */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }
}

// Stands in for the Bugly crash-report SDK (com.tencent.bugly:crashreport): the served one contacts
// its reporting host as soon as it is initialised, which no run or test may do. Only the members
// the app calls; nothing is reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static Context context;
    private static UserStrategy strategy;

    /** The reporting options the app sets: which process may upload. */
    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }

    /** Keeps the context and options; the app id and debug switch have no use here. */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.context = context.getApplicationContext();
        CrashReport.strategy = strategy != null ? strategy : new UserStrategy(context);
    }
}

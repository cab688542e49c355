// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.app;

import android.app.Application;

/**
 * LibApplication's base: it keeps the running application and hands it to Java callers as
 * {@code LibApplication.getInstance()}. A Kotlin companion would make that static final, and the
 * app's application classes (AppStudio, AbsRunningApplication, EzonRunningApplication) each
 * declare their own {@code getInstance()} of their type, which only a plain static allows.
 */
public abstract class RunningApplication extends Application {

    static LibApplication running;

    public static LibApplication getInstance() {
        if (running == null) {
            throw new IllegalStateException("the running application is not a LibApplication");
        }
        return running;
    }
}

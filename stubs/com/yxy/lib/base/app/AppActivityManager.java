// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.app;

/** The same screen stack as {@link ActivityStackManager}, under the name one caller uses. */
public class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void finishAllActivities() {
        ActivityStackManager.getInstance().finishAll();
    }
}

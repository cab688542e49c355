// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base.mvvm;

/** Whether a view model is loading, and the message to show meanwhile. */
public class LoadingStatus {
    private final boolean loading;
    private final String msg;

    public LoadingStatus(boolean loading, String msg) {
        this.loading = loading;
        this.msg = msg;
    }

    public boolean isLoading() {
        return loading;
    }

    public String getMsg() {
        return msg;
    }
}

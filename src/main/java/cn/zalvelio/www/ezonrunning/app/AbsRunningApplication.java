package cn.zalvelio.www.ezonrunning.app;

import com.yxy.lib.base.app.LibApplication;

/**
 * The newer app's application base, on the base library's {@link LibApplication}. The running
 * application is one object for both generations: the older app's AppStudio stands on
 * {@link EzonRunningApplication}, so {@link #getInstance()}, {@code LibApplication.getInstance()} and
 * {@code AppStudio.getInstance()} are all that object.
 */
public abstract class AbsRunningApplication extends LibApplication {

    public static AbsRunningApplication getInstance() {
        return (AbsRunningApplication) LibApplication.getInstance();
    }
}

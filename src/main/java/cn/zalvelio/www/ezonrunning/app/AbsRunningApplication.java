package cn.zalvelio.www.ezonrunning.app;

import com.elbevik.android4g2.application.AppStudio;
import com.yxy.lib.base.app.LibApplication;

/**
 * The newer app's application base. It stands on the older app's {@link AppStudio}, so one object
 * is the application of both generations: AppStudio's setup runs for every process, and
 * {@code AppStudio.getInstance()}, {@code LibApplication.getInstance()} and {@link #getInstance()}
 * are all the running application.
 */
public abstract class AbsRunningApplication extends AppStudio {

    public static AbsRunningApplication getInstance() {
        return (AbsRunningApplication) LibApplication.getInstance();
    }
}

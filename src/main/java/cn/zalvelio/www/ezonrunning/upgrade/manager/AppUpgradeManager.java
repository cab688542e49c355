package cn.zalvelio.www.ezonrunning.upgrade.manager;

import com.elbevik.android4g2.util.DeveloperUtils;
import com.yxy.lib.base.app.LibApplication;

/**
 * The app's update check, handed on to the update library through DeveloperUtils; that library
 * shows its own dialog when it finds a newer version.
 */
public class AppUpgradeManager {

    private static final AppUpgradeManager instance = new AppUpgradeManager();

    private AppUpgradeManager() {
    }

    public static AppUpgradeManager getInstance() {
        return instance;
    }

    /**
     * Whether a newer version is known. The update library reports none back to the app, so no
     * check marks one here.
     */
    public boolean hasNewVersion() {
        return false;
    }

    /** silent: checked without the user asking; appName titles the library's dialog. */
    public void checkUpdate(boolean silent, String appName) {
        DeveloperUtils.checkAppVersion(LibApplication.getContext());
    }
}

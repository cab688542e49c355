package cn.zalvelio.www.ezonrunning.manager.permission;

import android.app.Activity;

/** Huawei (EMUI): start-up management in the phone manager. */
public class HuaweiPermissionManager extends BasePermissionManager {

    public HuaweiPermissionManager(Activity activity) {
        super(activity);
    }

    @Override
    public void openAutoRunSettings() {
        openComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    @Override
    public void openSpecialSettings() {
        openComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }
}

package cn.zalvelio.www.ezonrunning.manager.permission;

import android.app.Activity;

/** Xiaomi (MIUI): auto-start and the battery saver's app list in the security centre. */
public class XiaomiPermissionManager extends BasePermissionManager {

    public XiaomiPermissionManager(Activity activity) {
        super(activity);
    }

    @Override
    public void openAutoRunSettings() {
        openComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    @Override
    public void openSpecialSettings() {
        openComponent("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
    }
}

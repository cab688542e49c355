package cn.zalvelio.www.ezonrunning.manager.permission;

import android.app.Activity;

/** Vivo (Funtouch): background start-up and high background power use in i Manager. */
public class VivoPermissionManager extends BasePermissionManager {

    public VivoPermissionManager(Activity activity) {
        super(activity);
    }

    @Override
    public void openAutoRunSettings() {
        openComponent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
    }

    @Override
    public void openSpecialSettings() {
        openComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgPowerManagerActivity");
    }
}

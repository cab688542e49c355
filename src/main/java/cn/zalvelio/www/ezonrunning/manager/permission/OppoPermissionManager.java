package cn.zalvelio.www.ezonrunning.manager.permission;

import android.app.Activity;

/** Oppo (ColorOS): start-up manager and background running in the phone manager. */
public class OppoPermissionManager extends BasePermissionManager {

    public OppoPermissionManager(Activity activity) {
        super(activity);
    }

    @Override
    public void openAutoRunSettings() {
        openComponent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
    }

    @Override
    public void openSpecialSettings() {
        openComponent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
    }
}

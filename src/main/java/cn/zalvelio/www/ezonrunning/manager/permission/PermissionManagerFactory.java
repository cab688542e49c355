package cn.zalvelio.www.ezonrunning.manager.permission;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

/** The permission manager for the phone's maker. */
public class PermissionManagerFactory {

    private PermissionManagerFactory() {
    }

    public static BasePermissionManager create(Activity activity) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return new HuaweiPermissionManager(activity);
        } else if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return new XiaomiPermissionManager(activity);
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return new OppoPermissionManager(activity);
        } else if (maker.contains("vivo") || maker.contains("iqoo")) {
            return new VivoPermissionManager(activity);
        }
        return new BasePermissionManager(activity);
    }
}

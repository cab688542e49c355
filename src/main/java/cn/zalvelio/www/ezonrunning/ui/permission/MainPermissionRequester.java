package cn.zalvelio.www.ezonrunning.ui.permission;

import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.ui.base.BasePermissionRequester;

/**
 * Asks the main screen for what PermissionHelper names and the app does not hold yet.
 */
public class MainPermissionRequester extends BasePermissionRequester {

    public MainPermissionRequester(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String[] getPermissions() {
        return new PermissionHelper(activity).needPermission();
    }
}

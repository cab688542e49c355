// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yxy.lib.base.permission.OnPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a page needs when the page opens (see
 * BaseActivity.getPermissionRequester). Subclasses say which permissions, and may act on the answer.
 */
public abstract class BasePermissionRequester implements OnPermissionResultListener {
    public static final int REQUEST_CODE = 0x7e01;

    protected final BaseActivity activity;

    public BasePermissionRequester(BaseActivity activity) {
        this.activity = activity;
    }

    /** The permissions the page needs. */
    protected abstract String[] getPermissions();

    /** Asks for those of them that are not granted yet. */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (!missing.isEmpty()) {
            activity.reqPermissions(REQUEST_CODE, missing.toArray(new String[0]), this);
        }
    }

    @Override
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.permission;

/** Receives the answer to BaseActivity.reqPermissions. */
public interface OnPermissionResultListener {
    void onRequestResult(int requestCode, String[] permissions, int[] grantResults);
}

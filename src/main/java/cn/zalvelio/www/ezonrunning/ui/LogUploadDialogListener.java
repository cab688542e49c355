/*
 * Confirm handler for a dialog that uploads the app's logs. On confirm it first registers a
 * callback that shows a success or failure toast, then starts the upload; cancel does nothing.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.http.track.LoggerUploadManager;

import com.yxy.lib.base.widget.LoadingDialogHelper;

class LogUploadDialogListener implements EnterCancelListener {

    final PersonInfoActivity activity;

    LogUploadDialogListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnter() {
        // The callback is registered before upload starts so the result is shown. A true flag
        // selects the failure text and false the success text.
        LoggerUploadManager.getInstance().setUploadCallback((failed) -> {
            LoadingDialogHelper.showToast(activity.getString(failed?R.string.upload_log_fail:R.string.upload_log_suc));

        });
        LoggerUploadManager.getInstance().upload(true);
    }

    @Override
    public void onCancel() {
    }
}

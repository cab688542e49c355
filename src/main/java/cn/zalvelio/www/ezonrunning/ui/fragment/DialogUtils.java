package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;

import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;

/** Small dialogs the pages share. */
public class DialogUtils {

    /** Explains a value on the page: the text with one button to close it. */
    public static void showExplain(Activity activity, int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(messageRes));
        dialog.setHideCancel(true);
        dialog.show();
    }
}

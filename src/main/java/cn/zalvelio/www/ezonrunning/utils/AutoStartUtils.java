package cn.zalvelio.www.ezonrunning.utils;

import android.content.Context;
import android.os.Build;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;

import com.yxy.lib.base.utils.SPUtils;

/**
 * MIUI stops apps in the background unless they may start by themselves: on a Xiaomi phone the
 * user is asked once to allow it; the listener hears the answer.
 */
public class AutoStartUtils {

    private static final String KEY_ASKED = "auto_start_asked";

    public static void checkAutoStart(Context context, EnterCancelListener listener) {
        if (context == null || !"xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || SPUtils.readSP(KEY_ASKED, false)) {
            return;
        }
        SPUtils.saveSP(KEY_ASKED, true);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.text_auto_start_tip));
        dialog.setListener(listener);
        dialog.show();
    }
}

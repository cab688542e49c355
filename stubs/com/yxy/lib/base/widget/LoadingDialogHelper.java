// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yxy.lib.base.app.ActivityStackManager;
import com.yxy.lib.base.app.LibApplication;

/**
 * The loading dialog (one at a time, over the page that asked for it) and the app's short
 * messages. Calls from other threads are carried out on the main thread.
 */
public class LoadingDialogHelper {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Dialog dialog;
    private static TextView messageView;

    /** Shows the loading dialog with a message over the page. */
    public static void showLoading(Activity activity, String message, boolean cancelable) {
        onMain(() -> {
            if (activity.isFinishing()) return;
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                dismissNow();
                dialog = create(activity);
            }
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) dialog.show();
        });
    }

    /** Shows the loading dialog with the message over the page in front, or as a toast when none is open. */
    public static void show(String message) {
        onMain(() -> {
            Activity top = ActivityStackManager.getInstance().top();
            if (top == null) showToast(message);
            else showLoading(top, message, true);
        });
    }

    public static void dismiss() {
        onMain(LoadingDialogHelper::dismissNow);
    }

    /** Dismisses the dialog and lets go of the page it belongs to. */
    public static void release() {
        onMain(() -> {
            dismissNow();
            dialog = null;
            messageView = null;
        });
    }

    public static void showMessage(int stringRes) {
        showToast(LibApplication.getAppContext().getString(stringRes));
    }

    public static void showToastRes(int stringRes) {
        showToast(LibApplication.getAppContext().getString(stringRes));
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showToast(String text) {
        if (TextUtils.isEmpty(text)) return;
        onMain(() -> Toast.makeText(LibApplication.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }

    private static void dismissNow() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException pageGone) {
                // the page's window is already gone, and the dialog with it
            }
        }
    }

    private static Dialog create(Activity activity) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setOwnerActivity(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        box.addView(messageView);
        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}

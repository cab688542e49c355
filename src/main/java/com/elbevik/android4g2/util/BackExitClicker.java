/*
 * Turns the back key into press-twice-to-exit: the first press stores its time and shows a hint
 * toast, and another press within 2000 ms finishes the activity.
 */
package com.elbevik.android4g2.util;

import android.app.Activity;
import android.view.KeyEvent;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 双击退出帮助类
 */
public class BackExitClicker {

    private Activity _activity;

    private long backClickTime = 0;

    public BackExitClicker(Activity activity) {
        _activity = activity;
    }

    /**
     * 双击返回键退出-用于onKeyDown中调用
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events from a held key are skipped, so a long press can't count as the
        // second tap.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - backClickTime < 2000L) {
                _activity.finish();
            } else {
                backClickTime = clickTime;
                ToastUtil.showToastRes(_activity, R.string.tips_exit);
            }
            return true;
        }
        return false;
    }

}

/*
 * Turns RequestConstant.ACTION_CAMERA broadcasts into a photo action, accepting at most one every
 * 3 seconds. When a listener is set it is called; otherwise TakePhotoActivity is started unless it
 * is already on top. A single instance holds the listener and the debounce time for all callers.
 * register and unregister must be paired on the same context.
 */
package com.elbevik.android4g2.extcmd.takephotos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.ui.TakePhotoActivity;

public class TakePhotoManager {

    /**
     * Created lazily in the synchronized getInstance.
     */
    private static TakePhotoManager mInstance;

    private TakePhotoManager() {
    }

    public static synchronized TakePhotoManager getInstance() {
        if (mInstance == null) {
            mInstance = new TakePhotoManager();
        }
        return mInstance;
    }

    public void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(RequestConstant.ACTION_CAMERA));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    private OnTakePhotoListener mOnTakePhotoListener;
    /**
     * Time of the last accepted broadcast. Starting at 0, the first broadcast always passes.
     */
    private long lastClick;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long cur = System.currentTimeMillis();
            // Broadcasts at 10000, 11500 and 13000 ms: the first is accepted and the second
            // dropped (1500 < 3000). The dropped one leaves lastClick unchanged, so the third
            // (3000 later) is accepted.
            if (cur - lastClick >= 3000) {
                lastClick = cur;
                if (mOnTakePhotoListener != null) {
                    mOnTakePhotoListener.onTakePhoto();
                } else {
                    // Does not start a second camera screen if one is already on top. NEW_TASK: the
                    // receiver's context need not be an activity.
                    if (!ActivityStack.getInstance().isTopStack(TakePhotoActivity.class)) {
                        context.startActivity(new Intent(context, TakePhotoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    };

    /**
     * Passing null makes later broadcasts open TakePhotoActivity again.
     */
    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        mOnTakePhotoListener = onTakePhotoListener;
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

}

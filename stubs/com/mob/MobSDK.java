// Stand-in for MobSDK (com.mob), the share service's base SDK that no registry serves: it starts
// nothing and confirms the privacy-policy answer at once.
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    /** There is no service to start. */
    public static void init(Context ctx) {
    }

    /** Takes the user's answer to the privacy policy and confirms it to the callback. */
    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
        }
    }
}

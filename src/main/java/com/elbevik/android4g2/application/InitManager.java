package com.elbevik.android4g2.application;

import android.content.Context;

import com.mob.MobSDK;

/**
 * Sets up the share and third-party sign-in SDK once per process, before a screen uses its
 * platforms.
 */
public class InitManager {

    private static boolean isInit = false;

    public static synchronized void init(Context context) {
        if (isInit) {
            return;
        }
        MobSDK.init(context.getApplicationContext());
        isInit = true;
    }
}

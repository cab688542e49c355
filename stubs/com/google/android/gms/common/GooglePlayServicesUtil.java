package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check: the stand-in Google map is always there, so
 * it answers 0 (success).
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}

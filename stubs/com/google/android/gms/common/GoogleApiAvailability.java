// Stand-in for Play services' availability check as the Google sign-in path asks it: the sign-in
// service is not rebuilt, so it answers that Play services are missing and callers take their
// other route.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}

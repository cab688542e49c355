// Stand-in for a Google account as sign-in returns it (the sign-in service is not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    public String getId() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getIdToken() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}

// Stand-in for Google sign-in's client (the sign-in service is not rebuilt): its intent reaches
// no sign-in page.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}

// Stand-in for Google sign-in (the sign-in service is not rebuilt): every sign-in ends as
// cancelled by the user (status 12501) and no account is signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
    }
}

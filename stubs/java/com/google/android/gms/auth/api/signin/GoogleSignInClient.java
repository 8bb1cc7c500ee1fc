// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a host service that needs
// Google Play services on the device. Signing in picks a Google account held by the platform
// AccountManager (type "com.google"; see SignInHubActivity).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * For startActivityForResult: RESULT_OK once an account is signed in (then read it with
     * GoogleSignIn.getLastSignedInAccount), RESULT_CANCELED otherwise.
     */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }
}

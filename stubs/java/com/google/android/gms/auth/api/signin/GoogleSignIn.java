// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a host service that needs
// Google Play services on the device. Signing in picks a Google account held by the platform
// AccountManager (type "com.google"; see SignInHubActivity).
// The last signed-in account is kept in the app's own preferences file "google_sign_in".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {

    private static final String PREFS = "google_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Null until an account has signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("signed_in", false)) return null;
        return new GoogleSignInAccount(prefs.getString("id", null), prefs.getString("email", null),
                prefs.getString("id_token", null), prefs.getString("given_name", null),
                prefs.getString("family_name", null));
    }

    static void saveSignedInAccount(Context context, GoogleSignInAccount account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("signed_in", true)
                .putString("id", account.getId())
                .putString("email", account.getEmail())
                .putString("id_token", account.getIdToken())
                .putString("given_name", account.getGivenName())
                .putString("family_name", account.getFamilyName())
                .apply();
    }
}

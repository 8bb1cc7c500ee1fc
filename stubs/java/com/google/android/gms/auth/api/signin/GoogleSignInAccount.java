// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a host service that needs
// Google Play services on the device. Signing in picks a Google account held by the platform
// AccountManager (type "com.google"; see SignInHubActivity).
// Fields other than the e-mail address come from the account's AccountManager user data ("id",
// "id_token", "given_name", "family_name") and are null where that holds none.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String idToken;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(String id, String email, String idToken, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}

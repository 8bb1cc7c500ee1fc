// Stand-in for Google sign-in (com.google.android.gms:play-services-auth), a host service that needs
// Google Play services on the device. Signing in picks a Google account held by the platform
// AccountManager (type "com.google"; see SignInHubActivity).
// The sign-in screen getSignInIntent opens (declare it in the manifest). With no Google account it
// says so and returns RESULT_CANCELED; with one it signs that in; with several it lets the user
// choose. A signed-in account is saved for GoogleSignIn.getLastSignedInAccount and RESULT_OK
// returned.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

public class SignInHubActivity extends Activity {

    static final String EXTRA_REQUEST_EMAIL = "request_email";
    private static final String ACCOUNT_TYPE = "com.google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            Toast.makeText(this, "No Google account on this device", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        } else if (accounts.length == 1) {
            signIn(accounts[0]);
        } else {
            String[] names = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) names[i] = accounts[i].name;
            new AlertDialog.Builder(this)
                    .setTitle("Choose an account")
                    .setItems(names, (dialog, which) -> signIn(accounts[which]))
                    .setOnCancelListener(dialog -> {
                        setResult(RESULT_CANCELED);
                        finish();
                    })
                    .show();
        }
    }

    private void signIn(Account account) {
        AccountManager manager = AccountManager.get(this);
        boolean requestEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        GoogleSignIn.saveSignedInAccount(this, new GoogleSignInAccount(
                manager.getUserData(account, "id"),
                requestEmail ? account.name : null,
                manager.getUserData(account, "id_token"),
                manager.getUserData(account, "given_name"),
                manager.getUserData(account, "family_name")));
        setResult(RESULT_OK);
        finish();
    }
}

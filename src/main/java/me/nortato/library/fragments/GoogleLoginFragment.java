/*
 * Signs the user in with Google and then into the backend. login keeps the callback and starts the
 * Google sign-in activity; onActivityResult turns the returned account into a GoogleLogin posted
 * as JSON, and saveCustomer stores the customer from the reply. Every failure along the way goes
 * through onLoginFailed, and each path after the request-code check ends in exactly one
 * callback.next call. The callback field is read on all those paths, so login must run before a
 * result arrives.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import bolts.Task;

import com.android.volley.Request;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.fragments.modals.GoogleLoginErrorModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

/**
 * Headless fragment for Google sign-in. The chosen Google account is posted to login/google, and
 * the customer that comes back is saved and restored into the session. The callback gets null on
 * success and a GoogleLoginResult on failure.
 */
public class GoogleLoginFragment extends Fragment {
    /**
     * Tags the sign-in activity, so onActivityResult can tell its result from others.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private Callback<GoogleLoginResult> callback;

    public void login(Callback<GoogleLoginResult> callback) {
        this.callback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Because the fragment starts the activity, the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SIGN_IN) return;

        // A cancelled sign-in only reports back; there is nothing to show.
        if (resultCode != Activity.RESULT_OK) {
            callback.next(new GoogleLoginResult());
            return;
        }

        // The account is read from the sign-in client's stored state, not from the data intent.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(requireContext());
        if (account == null) {
            onLoginFailed("No Google account returned");
            return;
        }

        GoogleLogin googleLogin = new GoogleLogin();
        googleLogin.setId(account.getId());
        googleLogin.setEmail_address(account.getEmail());
        googleLogin.setId_token(account.getIdToken());
        googleLogin.setFirst_name(account.getGivenName());
        googleLogin.setLast_name(account.getFamilyName());

        String url = Utils.getApiAddress() + "login/google";
        String json = new Gson().toJson(googleLogin, GoogleLogin.class);
        // The reply is parsed into a Customer and passed to saveCustomer, and any Volley error
        // goes to onLoginFailed.
        GsonRequest<Customer> request = new GsonRequest<>(Request.Method.POST, url, Customer.class, json,
                this::saveCustomer, error -> onLoginFailed("Error Posting Google Login"));
        NortatoApplication.getInstance().addToRequestQueue(request, "postGoogleLogin");
    }

    /**
     * Saved the same way as a new account: the session then restores the customer from the
     * database and posts the login event.
     */
    private void saveCustomer(Customer customer) {
        if (customer == null) {
            onLoginFailed("Empty Google Login Reply");
            return;
        }
        customer.setAppVersion(NortatoApplication.getAppVersion());
        // Clearing must come before the save, or the newly saved customer would be removed along
        // with the old data.
        Utils.clearTablesForLogin();
        // The continuation runs on the UI thread, so the callback and the error modal are handled
        // there.
        CustomerDb.saveCustomerToDb(customer).continueWith(task -> {
            if (task.isFaulted()) {
                task.getError().printStackTrace();
                onLoginFailed("Error Saving Customer to DB");
            } else {
                new NortatoSession().retrieve();
                callback.next(null);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void onLoginFailed(String error) {
        NortatoLog.e(GoogleLoginFragment.class, error);
        // A detached fragment cannot show the modal, but the callback is still told of the
        // failure.
        if (isAdded()) {
            new GoogleLoginErrorModalFragment().show(getParentFragmentManager());
        }
        callback.next(new GoogleLoginResult());
    }
}

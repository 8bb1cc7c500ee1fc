/*
 * Both actions first check the trimmed email against Constants.EMAIL_REGEX, and login also checks
 * the password against PSWD_REGEX, stopping at the first failure. A valid login shows a progress
 * dialog that can't be cancelled and passes a NortatoSession.LoginUser of type EMAIL to
 * NortatoSession.login. The session's listener dismisses the dialog and either records the email
 * login in the default shared preferences and closes, or shows the text from getLoginErrorMessage
 * and clears the password. Forgot password posts through CustomerHttp and shows a toast when a
 * response arrives.
 */
package me.nortato.library.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import me.nortato.library.R;
import me.nortato.library.http.ApiError;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.NortatoProgressDialog;

/**
 * Email and password login. It finishes with RESULT_OK once the session has logged in, and shows
 * the error under the fields otherwise. The forgot-password action mails a reset to the typed
 * address.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView errorText;
    private NortatoProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        emailEdit = (EditText) findViewById(R.id.login_email_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        errorText = (TextView) findViewById(R.id.login_error);

        // The last address that logged in by email is offered again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Empty when no email login has been stored yet.
        emailEdit.setText(prefs.getString(Constants.LOGIN_EMAIL_KEY, ""));

        // On Done this runs onLoginClick; returning false leaves the action unconsumed.
        passwordEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClick();
            }
            return false;
        });
        findViewById(R.id.login_button).setOnClickListener(v -> onLoginClick());
        findViewById(R.id.login_forgot_password).setOnClickListener(v -> onForgotPasswordClick());
    }

    void onLoginClick() {
        // The trimmed address is the one that is validated, sent and later stored.
        String email = emailEdit.getText().toString().trim();
        if (!email.matches(Constants.EMAIL_REGEX)) {
            showError(getString(R.string.email_error));
            return;
        }
        // The password is not trimmed, so spaces count against PSWD_REGEX and are sent as typed.
        if (!passwordEdit.getText().toString().matches(Constants.PSWD_REGEX)) {
            showError(getString(R.string.password_error));
            return;
        }
        // INVISIBLE rather than GONE keeps the error's space in the layout, so the fields do not
        // shift.
        errorText.setVisibility(View.INVISIBLE);
        Utils.hideKeyboard(this);

        // A new dialog is made for each attempt, and the field keeps the latest one for the
        // listener to dismiss.
        dialog = new NortatoProgressDialog(this);
        // Back cannot close it while the request runs; only the listener's dismiss does.
        dialog.setCancelable(false);
        dialog.show();

        NortatoSession.LoginUser user = new NortatoSession.LoginUser();
        user.setType(NortatoSession.LoginUser.EMAIL);
        user.setEmail(email);
        user.setPassword(passwordEdit.getText().toString());

        new NortatoSession().login(user, new NortatoSession.LoginListener() {
            @Override
            public void onLoginSuccess() {
                dialog.dismiss();
                // Marks the session as an email login (the profile then hides the contact email)
                // and remembers the address for the next login.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean(Constants.IS_EMAIL_LOGIN_KEY, true)
                        .putString(Constants.LOGIN_EMAIL_KEY, email)
                        .apply();
                setResult(RESULT_OK);
                closeActivity();
            }

            @Override
            public void onLoginError(VolleyError e) {
                dialog.dismiss();
                showError(getLoginErrorMessage(e));
                // A failed login makes the user type the password again.
                passwordEdit.setText("");
            }
        });
    }

    void onForgotPasswordClick() {
        String email = emailEdit.getText().toString().trim();
        if (!email.matches(Constants.EMAIL_REGEX)) {
            showError(getString(R.string.email_error));
            return;
        }
        errorText.setVisibility(View.INVISIBLE);
        // The toast is shown only from the response callback.
        CustomerHttp.postForgotPassword(email, response ->
                Toast.makeText(this, R.string.login_forgot_password_sent, Toast.LENGTH_LONG).show());
    }

    /**
     * The server's own description is shown when its error body carries a displayable one. A null
     * error (the customer could not be saved) or any other reply gives the generic message.
     */
    private String getLoginErrorMessage(VolleyError e) {
        // Example: a timeout carries no networkResponse, so desc is null and a non-null e gives
        // login_error. A null e gives something_went_wrong. An error body with a displayable
        // description is shown as that text.
        String desc = e != null && e.networkResponse != null && e.networkResponse.data != null
                ? ApiError.displayableDesc(e.networkResponse.data) : null;
        return desc != null ? desc : getString(e == null ? R.string.something_went_wrong : R.string.login_error);
    }

    private void showError(String message) {
        // The message is parsed as HTML, so tags in a string resource or a server description
        // render as formatting.
        errorText.setText(Html.fromHtml(message));
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the result unset, so the caller receives RESULT_CANCELED.
        closeActivity();
    }

    private void closeActivity() {
        // The keyboard is hidden before finishing so it does not stay over the screen below.
        Utils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.bottom_slide_out);
    }
}

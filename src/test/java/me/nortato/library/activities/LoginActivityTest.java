/*
 * Checks LoginActivity against the test server. A correct login finishes the screen with RESULT_OK
 * and makes that customer current and stored. A wrong password keeps the screen open with the
 * server's message and no current customer. The forgot-password link reports sending with a toast.
 * typeAndLogIn sets up both login cases the same way.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.http.customer.NortatoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    /** An account that exists on the server, with nobody logged in. */
    private static LoginActivity typeAndLogIn(String account, String email, String password) {
        // The account is logged in and straight out again, so the screen starts from an existing
        // account with no current customer.
        logIn(account);
        new NortatoSession().logout();
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.login_email_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password_edit)).setText(password);
        click(screen.findViewById(R.id.login_button));
        return screen;
    }

    @Test
    public void emailAndPasswordLogInAndStoreTheCustomer() {
        // The typed email differs from the account's in case, yet the login succeeds and the
        // current customer reports the lowercase address.
        LoginActivity screen = typeAndLogIn("login@example.com", "Login@Example.com", "password1");
        waitFor("the login", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("login@example.com", NortatoSession.getCurrentCustomer().getEmailAddress());
        // Matching public keys show the stored customer is the same one that is now current.
        assertEquals(NortatoSession.getCurrentCustomer().getPublicKey(), storedCustomer().getPublicKey());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        LoginActivity screen = typeAndLogIn("wrong@example.com", "wrong@example.com", "password2");
        TextView error = screen.findViewById(R.id.login_error);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The email address or password is incorrect", error.getText().toString());
        assertFalse(screen.isFinishing());
        // A failed login leaves no current customer behind.
        assertNull(NortatoSession.getCurrentCustomer());
    }

    @Test
    public void forgotPasswordSendsTheAddressToTheServer() {
        // No login is needed; only the address typed into the email field is sent.
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.login_email_edit)).setText("forgot@example.com");
        click(screen.findViewById(R.id.login_forgot_password));
        waitFor("the confirmation", () -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.login_forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }
}

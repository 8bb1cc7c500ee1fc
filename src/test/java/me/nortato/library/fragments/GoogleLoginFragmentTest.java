/*
 * Runs the real Google sign-in hub activity under Robolectric against a shadowed account manager
 * holding one Google account, and passes the hub's result back to LoginSelectionActivity as the
 * system would. One test checks that a successful sign-in finishes the sheet with RESULT_OK and
 * sets the session's customer. The other checks that a refused sign-in leaves the sheet open and
 * shows the error modal.
 */
package me.nortato.library.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.http.customer.NortatoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GoogleLoginFragmentTest extends ServerTest {

    /** Taps the sheet's Google button and runs the sign-in screen on the device's one Google account. */
    private static LoginSelectionActivity signInWith(String email, String googleId) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(email, "com.google");
        shadowOf(accounts).addAccount(account);
        // The "id" user data is only set when a Google id is given; the refused case passes null,
        // so its account has none.
        if (googleId != null) accounts.setUserData(account, "id", googleId);

        LoginSelectionActivity sheet = Robolectric.setupActivity(LoginSelectionActivity.class);
        click(sheet.findViewById(R.id.google_login_button));
        // The tap on the Google button starts the hub; its intent is taken from the sheet's
        // started activities.
        Intent signIn = shadowOf(sheet).getNextStartedActivity();
        // The hub is built from that intent, and setup runs it through to the point where it has
        // set a result.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        // The hub's result code and result intent are delivered to the sheet as the answer to that
        // same intent.
        shadowOf(sheet).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        return sheet;
    }

    @Test
    public void theDevicesGoogleAccountLogsInAndClosesTheSheet() {
        LoginSelectionActivity sheet = signInWith("ann.google@example.com", "g-100");
        waitFor("the sheet to close", sheet::isFinishing);
        // The sheet closes with RESULT_OK once the sign-in has succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The session's customer is set after the server answers, so the test waits for it instead
        // of reading it at once.
        waitFor("the session's customer", () -> NortatoSession.getCurrentCustomer() != null
                && "ann.google@example.com".equals(NortatoSession.getCurrentCustomer().getEmailAddress()));
    }

    @Test
    public void aRefusedGoogleLoginShowsTheErrorModal() {
        // Without an id or token the server refuses the sign-in.
        LoginSelectionActivity sheet = signInWith("nobody.google@example.com", null);
        // The refusal is shown as a fragment found by the tag "GoogleLoginErrorModalFragment".
        waitFor("the error modal", () -> sheet.getSupportFragmentManager()
                .findFragmentByTag("GoogleLoginErrorModalFragment") != null);
        // After a refusal the sheet stays open.
        assertFalse(sheet.isFinishing());
    }
}

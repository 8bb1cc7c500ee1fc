/*
 * Checks how the login-choice sheet ends. A cancelled sign-up keeps it open. An OK from the login
 * screen it started, or a login made elsewhere, closes it with RESULT_OK. A tap outside closes it
 * with RESULT_CANCELED. Results of the screens it starts are fed back by hand through
 * Robolectric's receiveResult.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.nortato.library.R;
import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginSelectionActivityTest extends ServerTest {

    @Test
    public void emailLoginOpensTheLoginScreenWhoseOkClosesTheSheetWithOk() {
        LoginSelectionActivity sheet = Robolectric.setupActivity(LoginSelectionActivity.class);
        click(sheet.findViewById(R.id.btn_register));
        Intent register = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CreateAccountActivity.class.getName(), register.getComponent().getClassName());
        // A cancelled sign-up leaves the sheet open.
        shadowOf(sheet).receiveResult(register, Activity.RESULT_CANCELED, null);
        assertFalse(sheet.isFinishing());

        click(sheet.findViewById(R.id.btn_login));
        Intent login = shadowOf(sheet).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The OK code alone closes the sheet; no result data is needed.
        shadowOf(sheet).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void aLoginAnywhereClosesTheSheetWithOk() {
        LoginSelectionActivity sheet = Robolectric.setupActivity(LoginSelectionActivity.class);
        // This login does not go through the sheet, which was set up first, and the sheet still
        // closes, so it reacts to a login made anywhere.
        logIn("sheet@example.com");
        waitFor("the sheet to close", sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void anOutsideTapCancels() {
        LoginSelectionActivity sheet = Robolectric.setupActivity(LoginSelectionActivity.class);
        click(sheet.findViewById(R.id.login_outside_view));
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }
}

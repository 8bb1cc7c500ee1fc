/*
 * Checks the password confirmation screen for a logged-in customer: a wrong password leaves the
 * screen open, shows the incorrect-password toast and empties the field, while the right one
 * finishes the screen with RESULT_OK.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.nortato.library.R;
import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordActivityTest extends ServerTest {

    @Test
    public void theCustomersPasswordIsConfirmedAndAWrongOneIsRefused() {
        logIn("password@example.com");
        PasswordActivity screen = Robolectric.setupActivity(PasswordActivity.class);
        EditText password = screen.findViewById(R.id.password_edit);

        password.setText("password2");
        click(screen.findViewById(R.id.password_submit_button));
        assertEquals(screen.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        // The field is cleared after a refusal, so the next attempt starts from empty text.
        assertEquals("", password.getText().toString());
        assertFalse(screen.isFinishing());

        password.setText("password1");
        click(screen.findViewById(R.id.password_submit_button));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

/*
 * Robolectric tests of the profile screen against the test server: reading the customer, edit mode
 * with its validation, the date and gender pickers, a gallery picture, the clear buttons,
 * cancelling, the contact switches, sign out, and the date picker surviving recreation. Each test
 * logs in its own email, and several first change the customer on the server with changeOnServer,
 * then open the screen and wait for the server's last name before tapping edit, so the form starts
 * from the server's data. Saves are checked both in the stored customer and in the server's copy.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.ui.BoppleCountryCodePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends ServerTest {

    /** Changes the customer on the server only, as another device would. */
    private static void changeOnServer(String lastName, String dateOfBirth, String gender, String phone) {
        // The first name is always "Ann", so openInEditMode can wait for "Ann " plus the last
        // name, which tells the server's data apart from anything shown before the fetch.
        Customer elsewhere = new Customer();
        elsewhere.setFirstName("Ann");
        elsewhere.setLastName(lastName);
        elsewhere.setDateOfBirth(dateOfBirth);
        elsewhere.setGender(gender);
        elsewhere.setContactPhone(phone);
        // The update's callback fills the reference; waiting for it means the server has answered
        // before the screen is opened.
        AtomicReference<Customer> done = new AtomicReference<>();
        CustomerHttp.updateCustomer(elsewhere, done::set);
        waitFor("the server update", () -> done.get() != null);
    }

    private static ProfileActivity openInEditMode(String lastNameOnServer) {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        TextView name = profile.findViewById(R.id.profile_user_name);
        // Edit mode starts only once the server's customer is on screen, so the form is filled
        // from it and not from older data.
        waitFor("the server's customer on screen", () -> ("Ann " + lastNameOnServer).equals(name.getText().toString()));
        click(profile.findViewById(R.id.profile_edit_button));
        return profile;
    }

    /** Types into the edit form; the mobile number is a GB one. */
    private static void type(Activity profile, String first, String email, String mobile) {
        ((EditText) profile.findViewById(R.id.profile_first_name_edit)).setText(first);
        ((EditText) profile.findViewById(R.id.profile_email_edit)).setText(email);
        ((BoppleCountryCodePicker) profile.findViewById(R.id.phone_country_code_picker)).setCountryForNameCode("GB");
        ((EditText) profile.findViewById(R.id.profile_mobile_edit)).setText(mobile);
    }

    @Test
    public void editedDetailsAndANewPictureAreSavedToTheServerAndTheTable() throws Exception {
        logIn("profile@example.com");
        changeOnServer("Server", null, null, "+447400123456");
        ProfileActivity profile = openInEditMode("Server");

        // With GB chosen, "7400 123457" is saved as "+447400123457", asserted below.
        type(profile, "Anna", "anna@example.com", "7400 123457");
        ((EditText) profile.findViewById(R.id.profile_last_name_edit)).setText("Lee");

        click(profile.findViewById(R.id.profile_dob_edit));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date is no later than now, so no future birth date can be picked.
        assertTrue("no future dates", datePicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePicker months run from 0, so month 4 is May and the saved date reads 1990-05-17.
        datePicker.updateDate(1990, 4, 17);
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));

        click(profile.findViewById(R.id.profile_gender_edit));
        AlertDialog genderPicker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second gender entry (index 1) is the one saved as "F" below.
        shadowOf(genderPicker.getListView()).performItemClick(1);

        // Granted first, so the gallery tap can start its picker intent, checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.profile_from_gallery));
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // An 800 by 600 JPEG in the cache dir is handed back as the picker's result, as a file
        // Uri.
        File picture = new File(profile.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(profile.findViewById(R.id.profile_edit_confirm_button));
        // Waits on the locally stored customer, then reads the server's copy for the rest.
        waitFor("the saved customer", () -> "Anna".equals(storedCustomer().getFirstName()));
        Customer saved = serverCustomer();
        assertEquals("Lee", saved.getLastName());
        assertEquals("anna@example.com", saved.getContactEmail());
        assertEquals("+447400123457", saved.getContactPhone());
        assertEquals("1990-05-17", saved.getDateOfBirth());
        assertEquals("F", saved.getGender());
        // The picture was uploaded: its URL now points under the customers' images path.
        assertTrue(saved.getImageUrl().contains("images/customers/"));
    }

    @Test
    public void theContactSwitchesAreSavedAndSignOutReturnsToTheSplash() {
        logIn("switches@example.com");
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        click(profile.findViewById(R.id.profile_switch_venue));
        // The switch is saved both in the stored customer and on the server.
        waitFor("the saved switch", () -> storedCustomer().isAllowCommsVenue());
        assertTrue(serverCustomer().isAllowCommsVenue());

        click(profile.findViewById(R.id.sign_out_text));
        // Sign out clears the session's customer at once.
        assertNull(NortatoSession.getCurrentCustomer());
        Intent splash = shadowOf(profile).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash starts with FLAG_ACTIVITY_CLEAR_TASK, so the task beneath it is emptied.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void invalidDetailsStayInEditModeAndClearedFieldsAreSaved() {
        logIn("clear@example.com");
        changeOnServer("Clear", "1985-01-02", "M", "+447400123456");
        ProfileActivity profile = openInEditMode("Clear");

        type(profile, "A", "anna@example", "12");
        // Each of the three values is rejected: the loop checks that all three input layouts show
        // an error.
        click(profile.findViewById(R.id.profile_edit_confirm_button));
        for (int id : new int[]{R.id.profile_first_name_til, R.id.profile_email_til, R.id.profile_mobile_til}) {
            assertTrue(((TextInputLayout) profile.findViewById(id)).getError() != null);
        }
        // The confirm button stays enabled while in edit mode, so this shows the invalid save
        // didn't leave it.
        assertTrue("still in edit mode", profile.findViewById(R.id.profile_edit_confirm_button).isEnabled());

        // The empty email doesn't stop this save.
        type(profile, "Ann", "", "7400 123456");
        click(profile.findViewById(R.id.profile_dob_clear));
        click(profile.findViewById(R.id.profile_gender_clear));
        click(profile.findViewById(R.id.profile_edit_confirm_button));
        waitFor("the saved customer", () -> storedCustomer().getGender() == null);
        Customer saved = serverCustomer();
        assertNull(saved.getGender());
        // A cleared date of birth may come back null or empty; both are accepted.
        assertTrue(saved.getDateOfBirth() == null || saved.getDateOfBirth().isEmpty());
        // The typed GB number matches what the server already held.
        assertEquals("+447400123456", saved.getContactPhone());
    }

    @Test
    public void clearedDetailsComeBackWhenTheEditIsCancelled() {
        logIn("cancel@example.com");
        changeOnServer("Cancel", "1985-01-02", "M", null);
        ProfileActivity profile = openInEditMode("Cancel");
        // The shown date and gender are read before clearing, to compare after the cancel.
        String dob = ((TextView) profile.findViewById(R.id.profile_dob)).getText().toString();
        String gender = ((TextView) profile.findViewById(R.id.profile_gender)).getText().toString();

        click(profile.findViewById(R.id.profile_dob_clear));
        click(profile.findViewById(R.id.profile_gender_clear));
        // The nav button cancels editing; the cleared fields show their old values again and the
        // session's customer keeps its date of birth.
        click(profile.findViewById(R.id.nav_button));
        assertEquals(dob, ((TextView) profile.findViewById(R.id.profile_dob)).getText().toString());
        assertEquals(gender, ((TextView) profile.findViewById(R.id.profile_gender)).getText().toString());
        assertEquals("1985-01-02", NortatoSession.getCurrentCustomer().getDateOfBirth());
    }

    @Test
    public void theDatePickerComesBackAfterTheScreenTurns() {
        logIn("turn@example.com");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        click(controller.get().findViewById(R.id.profile_edit_button));
        click(controller.get().findViewById(R.id.profile_dob_edit));
        // recreate tears the activity down and builds it again, as a rotation does, carrying saved
        // state across.
        controller.recreate();
        // Idling the main looper runs posted work, so a restored dialog is showing before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyPhoneSendsNoNumberAndTheRestIsSaved() {
        logIn("nophone@example.com");
        // No phone on the server and none typed, so the save must not send one.
        changeOnServer("Nophone", null, null, null);
        ProfileActivity profile = openInEditMode("Nophone");

        ((EditText) profile.findViewById(R.id.profile_email_edit)).setText("ann@example.com");
        click(profile.findViewById(R.id.profile_edit_confirm_button));
        waitFor("the saved customer", () -> "ann@example.com".equals(storedCustomer().getContactEmail()));
        // Null on the server, not an empty string.
        assertNull(serverCustomer().getContactPhone());
    }

    @Test
    public void aForeignNumberKeepsItsCountryInEditModeAndSavesAsItWas() {
        logIn("irish@example.com");
        // A non-GB number on the server; only the first name is edited.
        changeOnServer("Irish", null, null, "+353871112223");
        ProfileActivity profile = openInEditMode("Irish");

        ((EditText) profile.findViewById(R.id.profile_first_name_edit)).setText("Aoife");
        click(profile.findViewById(R.id.profile_edit_confirm_button));
        waitFor("the saved customer", () -> "Aoife".equals(storedCustomer().getFirstName()));
        // The number is saved unchanged, with its own country code, not rewritten for another
        // country.
        assertEquals("+353871112223", serverCustomer().getContactPhone());
    }
}

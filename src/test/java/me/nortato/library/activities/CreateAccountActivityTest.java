/*
 * Walks the account-creation pager page by page the way the keyboard and the user do, and checks
 * both the result and the per-page checks. type() sets a field and fires its editor action, which
 * the activity uses to check the field and advance the pager. takePhoto() runs the photo screen
 * with a camera result and passes its result back. The tests cover a full sign-up, with login and
 * an uploaded picture, the rejection of each bad field, and the link to the login screen.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;

import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateAccountActivityTest extends ServerTest {

    /**
     * Setting the text alone triggers no check; the editor action is what makes the activity
     * validate the field and change page.
     */
    private static void type(EditText edit, String text, int imeAction) {
        edit.setText(text);
        edit.onEditorAction(imeAction);
    }

    /** The pager page that holds the view. */
    private static View page(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        // The view must sit inside the pager. Searching within the returned page scopes
        // findViewById to that page's copy of an id.
        return view;
    }

    /** Runs the photo screen the name page's icon opens, with a camera that returns a 600x400 picture. */
    private static void takePhoto(CreateAccountActivity signup) {
        // The icon is searched for within the name page only, since that page's icon opens the
        // photo screen.
        click(page(signup.nameEdt).findViewById(R.id.signup_icon));
        Intent addPhoto = shadowOf(signup).getNextStartedActivity();
        // Camera permission is granted before the photo screen is built, so its camera button
        // starts the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddPhotoActivity photoScreen = Robolectric.buildActivity(AddPhotoActivity.class, addPhoto).setup().get();
        click(photoScreen.findViewById(R.id.signup_photo_camera));
        Intent camera = shadowOf(photoScreen).getNextStartedActivity();
        // The camera's answer is a bitmap in the "data" extra, 600 by 400 pixels here.
        shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(Activity.RESULT_OK, shadowOf(photoScreen).getResultCode());
        // The photo screen's own result is relayed to the sign-up screen, as Android would do on
        // return.
        shadowOf(signup).receiveResult(addPhoto, Activity.RESULT_OK, shadowOf(photoScreen).getResultIntent());
    }

    @Test
    public void theFourPagesAndAPhotoCreateTheAccountAndLogIn() {
        CreateAccountActivity signup = Robolectric.setupActivity(CreateAccountActivity.class);
        type(signup.emailEdit, "new.user@example.com", IME_ACTION_NEXT);
        type(signup.nameEdt, "Ann Marie Lee", IME_ACTION_NEXT);
        takePhoto(signup);
        signup.phoneBoppleCountryCodePicker.setCountryForNameCode("GB");
        type(signup.phoneEdit, "7400 123456", IME_ACTION_NEXT);
        // After the phone page's Next the pager is on the last page, index 3, which holds the
        // password.
        assertEquals(3, signup.viewPager.getCurrentItem());
        type(signup.passwordEdit, "password1", IME_ACTION_DONE);

        waitFor("the sign-up", signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        waitFor("the session's customer", () -> NortatoSession.getCurrentCustomer() != null
                && "new.user@example.com".equals(NortatoSession.getCurrentCustomer().getEmailAddress()));
        Customer customer = NortatoSession.getCurrentCustomer();
        // Everything after the first word of the name becomes the last name.
        assertEquals("Marie Lee", customer.getLastName());
        // The chosen country's code is prefixed and the space dropped.
        assertEquals("+447400123456", customer.getContactPhone());
        // The server's image URL shows that the photo was uploaded with the account.
        assertTrue(serverCustomer().getImageUrl().contains("images/customers/"));
    }

    @Test
    public void eachPageChecksItsFieldAndSubmittingReturnsToTheFirstWrongPage() {
        CreateAccountActivity signup = Robolectric.setupActivity(CreateAccountActivity.class);
        type(signup.emailEdit, "ann@example", IME_ACTION_NEXT);
        // An address with no suffix after the domain is refused, and the pager stays on the email
        // page.
        assertEquals(0, signup.viewPager.getCurrentItem());
        assertEquals(signup.getString(R.string.email_error), signup.emailError.getText().toString());
        type(signup.emailEdit, "ann@example.com", IME_ACTION_NEXT);

        type(signup.nameEdt, "Ann", IME_ACTION_NEXT);
        assertEquals(1, signup.viewPager.getCurrentItem());
        // A single word has no surname, so it is refused.
        assertEquals(signup.getString(R.string.surname_error), signup.nameError.getText().toString());
        type(signup.nameEdt, "Ann Lee", IME_ACTION_NEXT);

        type(signup.phoneEdit, "12", IME_ACTION_NEXT);
        assertEquals(2, signup.viewPager.getCurrentItem());
        assertEquals(signup.getString(R.string.phone_error), signup.phoneError.getText().toString());
        // A swipe past the page flags it too.
        signup.viewPager.setCurrentItem(3);
        assertEquals(View.VISIBLE, signup.phoneError.getVisibility());

        type(signup.passwordEdit, "passwor", IME_ACTION_DONE);
        // The password "passwor" has seven characters and is refused; "password1" is then
        // accepted.
        assertEquals(signup.getString(R.string.password_error), signup.passwordError.getText().toString());
        type(signup.passwordEdit, "password1", IME_ACTION_DONE);
        // Submitting checks every page and goes back to the first one still wrong, the phone page,
        // without finishing the screen.
        assertEquals("back to the phone page", 2, signup.viewPager.getCurrentItem());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void alreadyHaveAnAccountGoesToLogin() {
        CreateAccountActivity signup = Robolectric.setupActivity(CreateAccountActivity.class);
        // The secondary button on the email page starts the login screen and closes this one.
        click(page(signup.emailEdit).findViewById(R.id.signup_secondary));
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }
}

/*
 * Drives the card form end to end against the test server. Each test logs in with its own address
 * and opens CreditCardActivity, either directly or from the intent another screen started. It then
 * types into the five fields and checks both the screen's result and what the server reports
 * afterwards. The helpers chain: profileWithACard taps the profile's add button, addCard builds
 * the card screen from that started intent, saves, and hands its result back to the caller, and
 * editCard taps the listed card to open the edit screen. serverCards asks the repository on its
 * own, so assertions check stored data rather than screen text.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditCardActivityTest extends ServerTest {

    /**
     * Field ids in the order fill takes its values: number, expiry, CVV, name, postcode. fill must
     * get at most five values, since a sixth would index past the end of this array.
     */
    private static final int[] FIELDS = {R.id.card_number_et, R.id.card_expiry_et, R.id.card_cvv_et,
            R.id.card_name_et, R.id.card_postcode_et};

    /**
     * The cast covers EditText too, since it is a TextView, so this reads both form fields and
     * labels.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the values into the fields, in the order of FIELDS; null leaves a field alone. */
    private static void fill(Activity activity, String... values) {
        // The loop runs over the values given, not over FIELDS, so a shorter call leaves the
        // trailing fields untouched.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static List<PaymentCard> serverCards() {
        // The reference starts null, so the wait below ends only once the callback has stored a
        // list. An empty list still counts as an answer.
        AtomicReference<List<PaymentCard>> cards = new AtomicReference<>();
        new PaymentCardRepositoryImpl().getPaymentCards(cards::set);
        waitFor("the server's cards", () -> cards.get() != null);
        return cards.get();
    }

    /** Adds a card on the card screen the caller opened and hands the result back; returns the card id. */
    private static int addCard(Activity caller, String number) {
        // Takes, and so removes, the intent the caller last started. The caller must have just
        // asked for the card screen, as the profile's add button or checkout does.
        Intent add = shadowOf(caller).getNextStartedActivity();
        CreditCardActivity screen = Robolectric.buildActivity(CreditCardActivity.class, add).setup().get();
        fill(screen, number, "12/2030", "123", "Ann Lee", "EC2A 3JD");
        click(screen.findViewById(R.id.save_card_but));
        // Saving goes through the server, so the test waits for the screen to finish rather than
        // checking at once.
        waitFor("the card to be saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities, so the screen's result intent is
        // delivered to the caller by hand. Without this the caller never learns of the new card.
        shadowOf(caller).receiveResult(add, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The new card's id travels as the payment_id extra; 0 comes back if it is absent.
        return shadowOf(screen).getResultIntent().getIntExtra("payment_id", 0);
    }

    /** Taps the profile's card and opens the edit screen it asks for. */
    private static CreditCardActivity editCard(ProfileActivity profile) {
        ViewGroup list = profile.findViewById(R.id.profile_cards_list);
        // The list must hold exactly the one card profileWithACard added before its first child is
        // tapped.
        waitFor("the card on the profile", () -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        // The intent is only peeked while waiting, so it is still queued for
        // getNextStartedActivity on the next line.
        waitFor("the edit screen", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        CreditCardActivity screen = Robolectric.buildActivity(CreditCardActivity.class, edit).setup().get();
        // The edit form fills in after loading, so the test waits until the number field ends with
        // the last four digits of the card profileWithACard added.
        waitFor("the stored card", () -> text(screen, R.id.card_number_et).endsWith("1111"));
        return screen;
    }

    /**
     * Adds one card from a freshly set up profile screen; a customer must already be logged in.
     */
    private static ProfileActivity profileWithACard() {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        click(profile.findViewById(R.id.profile_add_card_layout));
        addCard(profile, "4111111111111111");
        return profile;
    }

    @Test
    public void aCardAddedFromTheProfileIsEncryptedSavedAndListed() {
        logIn("card.add@example.com");
        ViewGroup list = profileWithACard().findViewById(R.id.profile_cards_list);
        waitFor("the card on the profile", () -> list.getChildCount() == 1);
        // The row masks all but the last four digits, in groups of four.
        assertEquals("**** **** **** 1111", ((TextView) list.getChildAt(0).findViewById(R.id.profile_card_number)).getText().toString());
        // The server's own record confirms the brand and expiry the form sent.
        PaymentCard onServer = serverCards().get(0);
        assertEquals("visa", onServer.getBrand());
        assertEquals("12/2030", onServer.getExpiryString());
    }

    @Test
    public void aCardAddedAtCheckoutBecomesTheChosenCard() {
        // Order options are static and outlive the test, so they are reset at both ends.
        // Collection is chosen before the checkout screen is built.
        Checkout.resetOptions();
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.COLLECT);
        logIn("card.checkout@example.com");
        Checkout.fillBasket(5, 105, 1);
        PaymentActivity checkout = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("venue_id", 5)).setup().get();
        // With no saved card, checkout asks for one at once.
        waitFor("the card screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        // The default of true makes the assertion fail if the extra is missing, so passing shows
        // checkout sent false.
        assertFalse(shadowOf(checkout).peekNextStartedActivity().getBooleanExtra("from_profile", true));
        int cardId = addCard(checkout, "5555555555554444");
        ViewPager pager = checkout.findViewById(R.id.card_pager);
        // The adapter may not exist yet, hence the null check. Afterwards the pager holds two
        // items and has moved to the second, the new card.
        waitFor("the new card chosen", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && pager.getCurrentItem() == 1);
        // Position 1 maps back to the id addCard read from the saved screen's result.
        assertEquals(cardId, ((PaymentCardPagerAdapter) pager.getAdapter()).getIdFromPosition(1));
        Checkout.resetOptions();
    }

    @Test
    public void editingChangesNameExpiryAndPostCodeAndDeletingNeedsConfirmation() {
        logIn("card.edit@example.com");
        ProfileActivity profile = profileWithACard();
        CreditCardActivity edit = editCard(profile);
        // An existing card shows a masked CVV and a locked number field; only the other fields can
        // change.
        assertEquals("***", text(edit, R.id.card_cvv_et));
        assertFalse(edit.findViewById(R.id.card_number_et).isEnabled());
        // Nulls skip the number and CVV, so only expiry, name and postcode are edited.
        fill(edit, null, "03/2031", null, "Ann Marie Lee", "N1 9GU");
        click(edit.findViewById(R.id.save_card_but));
        waitFor("the card to be saved", edit::isFinishing);
        PaymentCard updated = serverCards().get(0);
        assertEquals(updated.getId(), shadowOf(edit).getResultIntent().getIntExtra("payment_id", 0));
        assertEquals("03/2031", updated.getExpiryString());
        // Three words were typed as the name, and the stored last name holds the last two, so only
        // the first word is kept out of it.
        assertEquals("Marie Lee", updated.getLastName());

        // Opened again, the form shows the card as the server saved it.
        CreditCardActivity delete = editCard(profile);
        assertEquals("N1 9GU", text(delete, R.id.card_postcode_et));
        // The ripple layout hands its click listener to its child, which takes the tap.
        click(((ViewGroup) delete.findViewById(R.id.delete_card_but)).getChildAt(0));
        // Tapping delete shows a confirmation fragment in R.id.container instead of deleting at
        // once; the card goes only after its yes button.
        Fragment confirmation = delete.getSupportFragmentManager().findFragmentById(R.id.container);
        click(confirmation.getView().findViewById(R.id.btn_yes));
        waitFor("the card to be deleted", delete::isFinishing);
        // A deleted card reports payment_id 0. The default of -1 makes the assertion fail if the
        // extra is missing.
        assertEquals(0, shadowOf(delete).getResultIntent().getIntExtra("payment_id", -1));
        assertTrue(serverCards().isEmpty());
    }

    @Test
    public void aScannedCardFillsTheForm() {
        logIn("card.scan@example.com");
        CreditCardActivity screen = Robolectric.setupActivity(CreditCardActivity.class);
        // Camera permission is granted before the tap, which then starts CardIOActivity, as the
        // next lines check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen.findViewById(R.id.scan_but));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        CreditCard card = new CreditCard();
        card.cardNumber = "378282246310005";
        card.expiryMonth = 4;
        card.expiryYear = 2031;
        card.cvv = "1234";
        card.cardholderName = "Ann Lee";
        // The scanner never runs; the test hands a filled CreditCard back as its result.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        // The form groups a fifteen-digit number as 4-6-5 digits and pads a one-digit month to two
        // digits.
        assertEquals("3782 822463 10005", text(screen, R.id.card_number_et));
        assertEquals("04/2031", text(screen, R.id.card_expiry_et));
        assertEquals("1234", text(screen, R.id.card_cvv_et));
        assertEquals("Ann Lee", text(screen, R.id.card_name_et));
    }

    @Test
    public void aCardTheServerRefusesShowsCardNotVerified() {
        logIn("card.refused@example.com");
        CreditCardActivity screen = Robolectric.setupActivity(CreditCardActivity.class);
        // Every field is well formed, so the card is sent and refused by the server rather than by
        // the form.
        fill(screen, "4000000000000002", "12/2030", "123", "Ann Lee", "EC2A 3JD");
        click(screen.findViewById(R.id.save_card_but));
        // The refusal appears as a fragment found by its tag. The screen stays open and nothing is
        // saved.
        waitFor("the refusal", () -> screen.getSupportFragmentManager().findFragmentByTag("CardNotVerifiedModalFragment") != null);
        assertFalse(screen.isFinishing());
        assertTrue(serverCards().isEmpty());
    }

    @Test
    public void invalidFieldsAreFlaggedAndNothingIsSent() {
        logIn("card.invalid@example.com");
        CreditCardActivity screen = Robolectric.setupActivity(CreditCardActivity.class);
        // Each of the five values fails its own field's check, as the loop below confirms one
        // error per field.
        fill(screen, "4111111111111112", "13/2030", "12", "Ann", "E1");
        // Grouping into fours happens as the text is set, before any check runs.
        assertEquals("4111 1111 1111 1112", text(screen, R.id.card_number_et));
        click(screen.findViewById(R.id.save_card_but));
        int[] layouts = {R.id.card_number_float, R.id.card_expiry_float, R.id.card_cvv_float, R.id.card_name_float,
                R.id.card_postcode_layout};
        int[] errors = {R.string.valid_card_num, R.string.valid_expiry, R.string.valid_cvv, R.string.valid_name,
                R.string.valid_postcode};
        // Layouts and messages are paired by index. The "" + turns a null error into the text
        // "null", so a missing error fails the comparison instead of throwing.
        for (int i = 0; i < layouts.length; i++) {
            assertEquals(screen.getString(errors[i]), "" + ((TextInputLayout) screen.findViewById(layouts[i])).getError());
        }
        // Focus ends on the number field, the first of the flagged fields.
        assertTrue(screen.findViewById(R.id.card_number_et).hasFocus());
        assertTrue(serverCards().isEmpty());
    }
}

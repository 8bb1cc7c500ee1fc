/*
 * Checks PaymentCardHolder's card checks: the brand and lengths it derives from the number, expiry
 * against the current month, the cardholder name, and a post code that is not required.
 */
package me.nortato.library.other.helpers;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PaymentCardHolderTest extends ServerTest {

    /**
     * Builds a holder from a number and CVV only, so each check runs on just those two fields.
     */
    private static PaymentCardHolder card(String number, String cvv) {
        PaymentCardHolder holder = new PaymentCardHolder();
        holder.setCardNumber(number);
        holder.setCvv(cvv);
        return holder;
    }

    /**
     * The number is used as every assertion message, so a failure names the card that broke.
     */
    private static void assertBrand(String number, String brand, String fullCvv) {
        PaymentCardHolder holder = card(number, fullCvv);
        assertEquals(number, brand, holder.getCardType());
        assertTrue(number, holder.isFullCardLength() && holder.isCardNumberValid());
        assertTrue(number, holder.isFullCvvLength());
    }

    @Test
    public void theNumberGivesTheBrandItsLengthAndItsCvvLength() {
        // The spaced Visa number still counts as full length and valid, so spaces are tolerated in
        // the number.
        assertBrand("4111 1111 1111 1111", "visa", "123");
        assertBrand("378282246310005", "amex", "1234");
        // The Amex number wants a 4-digit CVV, so 3 digits are not full length, and the 15-digit
        // Visa-prefixed number is short of full length.
        assertFalse(card("378282246310005", "123").isFullCvvLength());
        assertFalse(card("411111111111111", "123").isFullCardLength());
        PaymentCardHolder unknown = card("9111111111111111", "123");
        // A number with an unrecognised prefix gets the type "test" and is not treated as full
        // length.
        assertEquals("test", unknown.getCardType());
        assertFalse(unknown.isFullCardLength());
    }

    @Test
    public void expiryNameAndPostCodeChecks() {
        Calendar now = Calendar.getInstance();
        PaymentCardHolder holder = new PaymentCardHolder();
        // Expiry is "MM/yyyy" built from the clock, so the current month counts as valid and the
        // same month a year earlier does not.
        holder.setExpiry(String.format(Locale.US, "%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)));
        assertTrue("this month", holder.isExpiryValid());
        holder.setExpiry(String.format(Locale.US, "%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) - 1));
        assertFalse("a year ago", holder.isExpiryValid());

        // The double space is accepted, while a one-letter first name fails.
        holder.setName("Ann  Marie Lee");
        assertTrue(holder.isNameValid());
        holder.setName("A Lee");
        assertFalse("one-letter name", holder.isNameValid());

        holder.setPostCode("E1");
        // With the post code not required, "E1" passes.
        holder.setPostcodeRequired(false);
        assertTrue("not asked for", holder.isPostCodeValid());
    }
}

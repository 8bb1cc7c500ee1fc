/*
 * Checks two behaviours of Customer: the email address is lower-cased the same way whatever the
 * default locale, and toString reports a zero card count for a customer parsed from JSON without
 * cards.
 */
package me.nortato.library.entities.customer;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Locale;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerTest extends ServerTest {

    @Test
    public void anEmailIsLowerCasedTheSameOnATurkishDevice() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Customer customer = new Customer();
            customer.setEmailAddress("KIM.IRWIN@EXAMPLE.COM");
            assertEquals("kim.irwin@example.com", customer.getEmailAddress());
        } finally {
            // Restoring in finally keeps the device locale for later tests even when the assertion
            // fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void aCustomerReadWithoutPaymentMethodsPrintsNoCards() {
        // The JSON has no card field at all, and toString must still print a count of zero instead
        // of failing.
        Customer customer = new Gson().fromJson("{\"customerid\": 7, \"email_address\": \"kim@example.com\"}", Customer.class);
        assertTrue(customer.toString().contains("CARDS: (0)"));
    }
}

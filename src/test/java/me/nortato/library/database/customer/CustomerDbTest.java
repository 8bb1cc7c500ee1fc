/*
 * Saves a Customer with CustomerDb, reads it back and saves it again, using the inherited await to
 * block on each asynchronous call. It checks that the cards survive a read, edit and save cycle.
 * It also checks that a later save of a customer with the same email address leaves one row and
 * replaces the old cards.
 */
package me.nortato.library.database.customer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;


import static org.junit.Assert.assertEquals;

public class CustomerDbTest extends ServerTest {

    @Test
    public void oneStoredCustomerKeepsTheCardsItWasSavedWith() throws Exception {
        Customer loggedIn = new Customer();
        loggedIn.setEmailAddress("kim@example.com");
        // Two cards with distinct ids, so a lost or duplicated card would change the compared
        // list.
        loggedIn.setCards(Arrays.asList(card(11, "**** 4242"), card(12, "**** 1881")));
        await(CustomerDb.saveCustomerToDb(loggedIn));

        // The customer read back at launch is saved again after a profile edit.
        Customer relaunched = await(CustomerDb.getCustomer());
        // The cards come back in the order they were saved in, which the list comparisons rely on.
        assertEquals(Arrays.asList("**** 4242", "**** 1881"), masked(relaunched));
        relaunched.setFirstName("Kim");
        await(CustomerDb.saveCustomerToDb(relaunched));
        assertEquals("Kim", await(CustomerDb.getCustomer()).getFirstName());
        // After the second save, the cards read back are still exactly the original two, neither
        // dropped nor doubled.
        assertEquals(Arrays.asList("**** 4242", "**** 1881"), masked(await(CustomerDb.getCustomer())));

        // A profile fetched from the server takes over the stored row and its cards.
        Customer fetched = new Customer();
        fetched.setEmailAddress("kim@example.com");
        fetched.setCards(Collections.singletonList(card(13, "**** 0005")));
        await(CustomerDb.saveCustomerToDb(fetched));
        // countOf asks the DAO for the number of stored customer rows; a second row here would
        // mean the save appended instead of replacing.
        assertEquals(1, CustomerDb.getDAO().countOf());
        // The two earlier cards are gone, and only the fetched profile's single card remains.
        assertEquals(Collections.singletonList("**** 0005"), masked(await(CustomerDb.getCustomer())));
    }

    private static PaymentCard card(int id, String masked) {
        PaymentCard card = new PaymentCard();
        card.setId(id);
        card.setMaskedCardNumber(masked);
        return card;
    }

    private static List<String> masked(Customer customer) {
        List<String> numbers = new ArrayList<>();
        // Collects the masked numbers in the order getCards returns them, so whole lists can be
        // compared.
        for (PaymentCard card : customer.getCards()) numbers.add(card.getMaskedCardNumber());
        return numbers;
    }
}

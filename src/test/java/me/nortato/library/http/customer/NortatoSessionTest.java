package me.nortato.library.http.customer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;

import static org.junit.Assert.assertEquals;

public class NortatoSessionTest extends ServerTest {

    @Test
    public void theLoggedInCustomerIsRestoredFromTheTableAndSignsRequests() {
        Customer loggedIn = logIn("Restore@Example.com");
        // What a new start of the app does (SplashActivity).
        new NortatoSession().retrieve();
        waitFor("the restored customer", () -> NortatoSession.getCurrentCustomer() != loggedIn);
        Customer restored = NortatoSession.getCurrentCustomer();
        assertEquals("restore@example.com", restored.getEmailAddress());
        assertEquals(loggedIn.getPublicKey(), restored.getPublicKey());
        assertEquals(loggedIn.getPasswordHash(), restored.getPasswordHash());

        AtomicReference<Customer> fromServer = new AtomicReference<>();
        CustomerHttp.getCustomer(fromServer::set);
        waitFor("a signed request", () -> fromServer.get() != null);
        assertEquals("Lee", fromServer.get().getLastName());
    }
}

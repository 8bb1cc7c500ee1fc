/*
 * Calls the app's Volley wrappers against the test server, storing each callback's answer in an
 * AtomicReference and waiting until it is set. It runs a venue search by name, a login, a login
 * with a wrong password and a signed open-orders call, in that order. The open-orders call comes
 * after the successful login because it is sent as the logged-in customer.
 */
package me.nortato.library.http;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.http.venue.VenueHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's Volley classes against the server: query strings, bodies, signing and refusals. */
public class GsonRequestTest extends ServerTest {

    @Test
    public void callsGetAnswersFromTheirRequestSignedCallsPassAndRefusalsCarryTheApiError() {
        VenueLoadParams search = new VenueLoadParams();
        // Searching by the name fragment "owl" returns exactly one venue.
        search.setVenueName("owl");
        AtomicReference<Venue[]> venues = new AtomicReference<>();
        VenueHttp.getVenues(search, venues::set, e -> fail("venues: " + e));
        waitFor("the venue search", () -> venues.get() != null);
        assertEquals(1, venues.get().length);
        assertEquals("The Night Owl", venues.get()[0].getName());

        // The inherited logIn returns the logged-in customer, which must come back with a public
        // key.
        assertNotNull(logIn("pat@example.com").getPublicKey());

        NortatoSession.LoginUser user = new NortatoSession.LoginUser();
        user.setEmail("pat@example.com");
        user.setPassword("wrong");
        AtomicReference<VolleyError> refused = new AtomicReference<>();
        // Any success callback fails the test; only the error callback stores the refusal.
        CustomerHttp.postLogin(user, c -> fail("a wrong password was accepted"), refused::set);
        waitFor("the refusal", () -> refused.get() != null);
        assertEquals(401, refused.get().networkResponse.statusCode);
        // The refusal's body is the raw response bytes, decoded here as the API's error object.
        ApiError error = new Gson().fromJson(new String(refused.get().networkResponse.data), ApiError.class);
        assertEquals("The email address or password is incorrect", error.getErrorDesc());
        assertTrue(error.isDisplayable());

        AtomicReference<Order[]> open = new AtomicReference<>();
        // The error callback includes the status code, so a refused signature is reported with the
        // server's reason.
        OrderHttp.getOpenOrders(open::set, e -> fail("signed call refused: " + e.networkResponse.statusCode));
        waitFor("the open orders", () -> open.get() != null);
        // The newly logged-in customer has no open orders, so an empty array is the expected
        // answer.
        assertEquals(0, open.get().length);
    }
}

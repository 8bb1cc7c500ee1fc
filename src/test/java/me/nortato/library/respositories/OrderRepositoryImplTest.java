/*
 * Each test sets the dispatch type and loads a venue's menu through Checkout, adds items, and
 * reloads the unsent basket through OrderDb. It then sends the basket through
 * OrderRepositoryImpl's validateOrder, or postOrder, and waits until an AtomicReference holds
 * either the priced Order or the error. Refusals are ServerSaidNoException, whose response body is
 * read back as an ApiError. Money is compared by value, so a difference in scale is ignored.
 */
package me.nortato.library.respositories;

import com.google.gson.Gson;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.activities.Checkout;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.ApiError;
import me.nortato.library.http.ServerSaidNoException;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's pricing and refusals, reached the way the basket and payment screens reach them: a
 * basket stored with OrderItemDb, reloaded with OrderDb, sent through OrderRepositoryImpl.
 */
public class OrderRepositoryImplTest extends ServerTest {

    @Test
    public void storedBasketIsPricedWithModifiersAndQuantities() {
        Venue venue = venueWithMenu(5, DispatchType.COLLECT);
        // Judging by the comments, the arguments are venue, item id, quantity and then modifier
        // ids: two cheeseburgers at 11.50 + 1.50 + 0.80 = 13.80 each.
        Checkout.addItem(venue, 103, 2, 521, 511, 514);  // cheeseburger 11.50 + bacon 1.50 + cheese 0.80
        Checkout.addItem(venue, 114, 1, 542);            // house red: the 250ml glass's 8.75 replaces 6.50
        Order order = stored(venue);

        List<BigDecimal> appPrices = new ArrayList<>();
        // getPriceIncludingModifiers is per unit: the burger line reads 13.80, not the 27.60 for
        // both.
        for (OrderItem item : order.getBasketItems()) appPrices.add(item.getPriceIncludingModifiers());
        assertMoney("13.80", appPrices.get(0));
        assertMoney("8.75", appPrices.get(1));

        Order priced = (Order) validate(order);
        // 2 × 13.80 + 8.75 = 36.35, plus the 0.50 service fee, gives 36.85 to pay.
        assertMoney("36.35", priced.getOrderTotal());
        assertEquals("Service", priced.getFees().get(0).getDescription());
        assertMoney("0.50", priced.getFeesTotal());
        assertMoney("36.85", priced.getPaymentAmount());
    }

    @Test
    public void discountCodesTakeTheirKindOfDiscountAndAnUnknownCodeIsRefused() {
        Venue venue = venueWithMenu(5, DispatchType.COLLECT);
        Checkout.addItem(venue, 103, 2, 521);  // 23.00
        Order order = stored(venue);

        order.setVoucherCode("WELCOME10");
        Order percent = (Order) validate(order);
        // 10% of 23.00 is 2.30, and 23.00 − 2.30 + 0.50 fee = 21.20.
        assertMoney("2.30", percent.getDiscountAmount());
        assertMoney("21.20", percent.getPaymentAmount());

        // The same order is validated again with only the code changed: 23.00 − 5.00 + 0.50 =
        // 18.50.
        order.setVoucherCode("FIVEOFF");
        Order amount = (Order) validate(order);
        assertMoney("5.00", amount.getDiscountAmount());
        assertMoney("18.50", amount.getPaymentAmount());

        order.setVoucherCode("NOPE");
        assertEquals("The voucher code is not valid", refusal(validate(order)));
    }

    @Test
    public void deliveryAddsItsFeeAndRefusesAnOrderUnderTheMinimum() {
        logIn("delivery@example.com");
        Venue venue = venueWithMenu(5, DispatchType.DELIVER);
        // OrderOptions holds the selected address and dispatch type as static state, set here
        // before the basket is stored and priced.
        OrderOptions.setSelectedAddress(new OrderAddress().setStreet1("1 Long Acre").setCity("London").setPostCode("WC2E 9LH"));
        Checkout.addItem(venue, 107, 2);  // chips 7.00
        Order order = stored(venue);

        Order priced = (Order) validate(order);
        assertEquals(2, priced.getFees().size());
        assertMoney("3.00", priced.getFeesTotal());
        // 7.00 of chips plus two fees totalling 3.00 gives 10.00, and validation still returns a
        // priced Order.
        assertMoney("10.00", priced.getPaymentAmount());

        AtomicReference<Object> placed = new AtomicReference<>();
        // The order that passed validation is refused when it is posted, so the minimum is checked
        // on placing the order. This call is subscribed on the io scheduler, while validate
        // subscribes without one.
        new OrderRepositoryImpl().postOrder(order, "Europe/London").subscribeOn(Schedulers.io())
                .subscribe(placed::set, placed::set);
        waitFor("the order", () -> placed.get() != null);
        String minimum = refusal(placed.get());  // the minimum is 15.00 in pounds
        // Only the start and the end are checked, so the currency symbol before 15.00 is not
        // pinned.
        assertTrue(minimum, minimum.startsWith("The minimum order is ") && minimum.endsWith("15.00"));
    }

    @Test
    public void aClosedVenueAndAnOrderTypeTheVenueLacksAreRefused() {
        // Venue 8 is refused as closed, and venue 6 refuses the delivery order type.
        Venue closed = venueWithMenu(8, DispatchType.COLLECT);
        Checkout.addItem(closed, 301, 1);
        assertEquals("Shoreditch Social isn't taking orders at the moment", refusal(validate(stored(closed))));

        Venue noDelivery = venueWithMenu(6, DispatchType.DELIVER);
        Checkout.addItem(noDelivery, 201, 1);
        assertEquals("Riverside Kitchen doesn't take this kind of order", refusal(validate(stored(noDelivery))));
    }

    /**
     * The dispatch type is set before the menu is loaded.
     */
    private static Venue venueWithMenu(int venueId, DispatchType type) {
        OrderOptions.setSelectedDispatchType(type);
        return Checkout.loadMenu(venueId);
    }

    private static Order stored(Venue venue) {
        return await(OrderDb.getUnsentOrderForVenue(venue, false));
    }

    /** The priced Order, or what the call failed with. */
    private static Object validate(Order order) {
        AtomicReference<Object> result = new AtomicReference<>();
        // onNext and onError both fill the same reference, so the result is whichever arrives
        // first, and callers cast it to what they expect.
        new OrderRepositoryImpl().validateOrder(order).subscribe(result::set, result::set);
        waitFor("the validation", () -> result.get() != null);
        return result.get();
    }

    /** The text the app's error modal shows for a refusal. */
    private static String refusal(Object failure) {
        // A successful result fails here with ClassCastException, so this is only called where a
        // refusal is expected. The network error's data holds the JSON body parsed into ApiError.
        ServerSaidNoException refused = (ServerSaidNoException) failure;
        ApiError error = new Gson().fromJson(new String(refused.networkError.getData()), ApiError.class);
        assertTrue(error.isDisplayable());
        return error.getErrorDesc();
    }

    private static void assertMoney(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 2.3 equals 2.30, which BigDecimal.equals would reject. The
        // message shows both values.
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }
}

/*
 * Builds baskets for venue 5 in the local tables, opens the basket screen the way the menu or the
 * status screen opens it, and checks what it shows against the server's answers. basket sets the
 * dispatch type and loads the menu before add stores lines. open waits until the screen shows
 * either a total or an error. The tests cover editing and emptying lines, the minimum spend, a
 * server refusal, a login before payment, and the read-only receipt of a placed order.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import java.util.Arrays;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.respositories.OrderRepositoryImpl;

import static me.nortato.library.activities.ProductActivityTest.later;
import static me.nortato.library.activities.ProductActivityTest.modal;
import static me.nortato.library.activities.ProductActivityTest.tap;
import static me.nortato.library.activities.ProductActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basket (OrderActivity, OrderPresenter) and a sent order's receipt. */
public class OrderActivityTest extends ServerTest {

    @Before
    public void freshStart() {
        ProductActivityTest.launchState();
    }

    /** The venue's menu in the tables, then a basket made as AddProductActivity.addItem makes it. */
    private static void basket(DispatchType type, int... productAndModifiers) {
        OrderOptions.setSelectedDispatchType(type);
        Checkout.loadMenu(5);
        add(productAndModifiers);
    }

    /** One line: the product id, then the ids of its chosen modifiers. */
    private static void add(int... productAndModifiers) {
        // The first id is the product and the rest are its modifiers, at quantity 1: add(101, 502,
        // 511) stores product 101 with modifiers {502, 511}, and add(107) stores 107 with an empty
        // modifier array.
        Checkout.addItem(Venue.getCurrentVenue(), productAndModifiers[0], 1,
                Arrays.copyOfRange(productAndModifiers, 1, productAndModifiers.length));
    }

    /** The basket screen as the menu's basket button opens it. */
    private static OrderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("venue_id", 5);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // && binds tighter than ||, so this waits for either a non-empty, shown total or the shown
        // error icon; open returns in both cases and each test checks which one it got.
        waitFor("the basket's total", () -> total(order).length() > 0 && order.orderTotal.isShown() || order.orderTotalError.isShown());
        return order;
    }

    private static String total(OrderActivity order) {
        return ((TextView) order.findViewById(R.id.order_total_txt)).getText().toString();
    }

    /** A basket line's view: the list's child that holds the product's name. */
    private static View line(OrderActivity order, String name) {
        // The name must be on screen inside productList, since the loop climbs from its text view
        // to the list's direct child.
        View view = text(order, name);
        while (view.getParent() != order.productList) view = (View) view.getParent();
        return view;
    }

    private static String shown(View line, int id) {
        return ((TextView) line.findViewById(id)).getText().toString();
    }

    @Test
    public void theBasketShowsItsLinesAndTheServersTotalAndEditsAndClearsThem() {
        basket(DispatchType.COLLECT, 101, 502, 511);
        add(107);
        ProductActivity menu = ProductActivityTest.start(5).get();
        tap(menu.findViewById(R.id.cart_btn));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // £14.50 is the total for the two lines: £11 for the breakfast with its two modifiers plus
        // £3.50 for one portion of chips.
        waitFor("the total", () -> total(order).equals("£14.50"));
        View breakfast = line(order, "Full English");
        // The two modifiers may be listed in either order, so the pattern accepts both.
        assertTrue(shown(breakfast, R.id.order_itm_product_mods).matches("Scrambled\nExtra bacon|Extra bacon\nScrambled"));
        assertEquals("£11", shown(breakfast, R.id.order_itm_price));

        View chips = line(order, "Chips");
        tap(chips.findViewById(R.id.order_itm_inc_quantity));
        // The quantity and the line price change at once (£3.50 × 2 = £7). The total changes only
        // after 600 ms pass, giving £11 + £7 = £18.
        assertEquals("2", shown(chips, R.id.order_itm_quantity));
        assertEquals("£7", shown(chips, R.id.order_itm_price));
        later(600);
        waitFor("the new total", () -> total(order).equals("£18"));

        tap(chips.findViewById(R.id.order_itm_dec_quant));
        tap(chips.findViewById(R.id.order_itm_dec_quant));
        // Two decrements from 2 reach 0, and at 0 the line leaves the list instead of showing a
        // zero quantity.
        assertNull("the line goes at 0", text(order, "Chips"));
        later(600);
        waitFor("the total without chips", () -> total(order).equals("£11"));

        tap(order.findViewById(R.id.order_empty_btn));
        assertNotNull(text(order, "This removes every item from your order."));
        tap(order.findViewById(R.id.btn_yes));
        waitFor("the empty basket", () -> order.findViewById(R.id.order_error_view).isShown());
        assertNotNull(text(order, "Your order is empty."));
        // Emptying removes the unsent order for venue 5 from the database as well as from the
        // screen.
        assertNull(OrderDb.getUnsentOrderForVenueRx(5).toBlocking().single());
    }

    @Test
    public void belowTheMinimumSpendPayShowsWhatIsStillNeeded() {
        basket(DispatchType.DELIVER, 107);
        OrderActivity order = open();
        assertEquals("£3.50", total(order));
        tap(order.findViewById(R.id.order_payment_btn));
        assertTrue(order.findViewById(R.id.order_minimum_layout).isShown());
        // With a £3.50 total the screen asks for £11.50 more, so the delivery minimum here is £15,
        // and no screen is started while the basket is below it.
        assertEquals("Still needed for the minimum order: £11.50",
                ((TextView) order.findViewById(R.id.order_minimum_text)).getText().toString());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalShowsItsTextAndTheErrorIconAsksAgain() {
        basket(DispatchType.COLLECT, 107);
        add(118);  // stored before it sold out
        OrderActivity order = open();
        String refusal = "Fresh Orange Juice is sold out";
        // The modal carries the server's own refusal text while the basket lines stay on screen.
        waitFor("the refusal", () -> refusal.equals(modal(order, "NetworkErrorModalFragment")));
        assertTrue(order.orderTotalError.isShown());
        assertNotNull("the basket still shows", text(order, "Chips"));

        tap(order.findViewById(R.id.modal_button));
        assertNull(modal(order, "NetworkErrorModalFragment"));
        // Tapping the error icon asks the server again, and it refuses again with the same text.
        tap(order.orderTotalError);
        waitFor("the refusal again", () -> refusal.equals(modal(order, "NetworkErrorModalFragment")));

        tap(order.findViewById(R.id.modal_button));
        // Dropping the one sold-out juice to 0 removes that line; once the total is repriced to
        // the chips' £3.50, the error icon goes.
        tap(line(order, "Fresh Orange Juice").findViewById(R.id.order_itm_dec_quant));
        later(600);
        waitFor("the total", () -> total(order).equals("£3.50"));
        assertFalse(order.orderTotalError.isShown());
    }

    @Test
    public void payWithoutACustomerLogsInFirstThenGoesToPayment() {
        basket(DispatchType.COLLECT, 107);
        OrderActivity order = open();
        tap(order.findViewById(R.id.order_payment_btn));
        Intent login = shadowOf(order).getNextStartedActivity();
        assertEquals(LoginSelectionActivity.class.getName(), login.getComponent().getClassName());

        // System.nanoTime gives each run a login address not used before.
        logIn("basket" + System.nanoTime() + "@example.com");
        // Hands the login screen's result back as RESULT_OK; after 500 ms the basket moves on to
        // payment for venue 5.
        shadowOf(order).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
        later(500);
        Intent payment = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(5, payment.getIntExtra("venue_id", 0));
    }

    @Test
    public void aSentOrdersReceiptFromItsStatusScreenIsReadOnly() {
        basket(DispatchType.COLLECT, 103, 521);
        logIn("receipt" + System.nanoTime() + "@example.com");
        // The order is posted through the repository directly, so the status screen has a sent
        // order id to open.
        Order placed = place();

        Intent status = new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class)
                .putExtra(Constants.EXTRA_ORDER_ID, placed.getOrderid());
        StatusActivity statusScreen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
        // The receipt intent that the status screen starts is the one the basket screen is built
        // from next.
        tap(statusScreen.findViewById(R.id.status_activity_receipt));
        Intent receipt = shadowOf(statusScreen).getNextStartedActivity();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, receipt).setup().get();
        waitFor("the receipt", () -> text(order, "Classic Cheeseburger") != null && total(order).equals("£11.50"));
        View line = line(order, "Classic Cheeseburger");
        assertEquals("Medium", shown(line, R.id.order_itm_product_mods));
        // A receipt can't be edited: the quantity buttons, the payment button and the empty button
        // are all hidden.
        assertFalse(line.findViewById(R.id.order_itm_inc_quantity).isShown());
        assertFalse(line.findViewById(R.id.order_itm_dec_quant).isShown());
        assertFalse(order.findViewById(R.id.order_payment_btn).isShown());
        assertFalse(order.findViewById(R.id.order_empty_btn_layout).isShown());
    }

    /** Sends the basket with a new card, as the payment screen does. */
    private static Order place() {
        Order basket = Checkout.storedOrder(5);
        // A customer must be logged in before this call, since it takes the session's current
        // customer, so the test logs in just before place.
        basket.setCustomer(NortatoSession.getCurrentCustomer());
        basket.setPaymentCard(Checkout.addCard("4242 4242 4242 4242"));
        // Posts with the Europe/London zone and blocks until the server returns the placed order,
        // whose id the status screen is opened with.
        return new OrderRepositoryImpl().postOrder(basket, "Europe/London").toBlocking().single();
    }
}

/*
 * Drives StatusActivity under Robolectric against the test server, using an order that the @Before
 * method places as a collect order through the real order repository. Each test launches the
 * screen with that order's id in the intent. It then reads the title, the code, the progress bar's
 * horizontal scale and the colours of the step texts, while tick advances the main looper by one
 * refresh interval. The helpers all read the activity field that start sets, so start has to run
 * before any call to text or step.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.respositories.OrderRepositoryImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StatusActivityTest extends ServerTest {

    private Order placed;
    private StatusActivity activity;

    @Before
    public void anOrderPlaced() {
        Checkout.resetOptions();
        // The dispatch type is a static option, and it is set before the order is built from the
        // basket.
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.COLLECT);
        Checkout.logIn();
        PaymentCard card = Checkout.addCard("4242 4242 4242 4242");
        Checkout.fillBasket(5, 105, 1);
        // Sent as PaymentActivity sends it.
        Order order = Checkout.storedOrder(5);
        order.setCustomer(NortatoSession.getCurrentCustomer());
        order.setPaymentType("NORTATO");
        order.setPaymentCard(card);
        // The blocking result is the server's copy of the order; its id and collection code are
        // what the tests pass in the intent and compare on screen.
        placed = new OrderRepositoryImpl().postOrder(order, null).toBlocking().single();
    }

    @After
    public void resetOptions() {
        // OrderOptions holds static state, so it is reset after each test as well as before, which
        // keeps this choice out of later tests.
        Checkout.resetOptions();
    }

    @Test
    public void theStatusFollowsTheServerUntilTheOrderIsCollected() {
        start(new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class)
                .putExtra("order_id", placed.getOrderid()).putExtra("collection_code", placed.getCollectionCode()));
        assertEquals("Order #" + placed.getOrderid(), text(R.id.status_activity_title));
        assertEquals(placed.getCollectionCode(), text(R.id.status_activity_code));

        // Each look moves the server's order one status on: received, being prepared, ready, completed.
        waitFor("being prepared", () -> step(2));
        assertEquals("Ready", text(R.id.status_text3));
        // One tick lets one more look happen: ready shows the full bar with "Ready", and the next
        // tick's look, at completed, keeps the bar full but changes the text to "Collected".
        tick();
        waitFor("ready", () -> step(3) && text(R.id.status_text3).equals("Ready"));
        tick();
        waitFor("collected", () -> step(3) && text(R.id.status_text3).equals("Collected"));
    }

    @Test
    public void fromAPushTheCodeComesWithTheOrderAndNoLooksAreMadeWhileAway() {
        ActivityController<StatusActivity> controller =
                start(new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class).putExtra("order_id", placed.getOrderid()));
        waitFor("the code", () -> placed.getCollectionCode().equals(text(R.id.status_activity_code)));
        waitFor("being prepared", () -> step(2));

        // While paused, two ticks pass. If the screen kept looking, the order would move past
        // ready to completed, so seeing "Ready" after resume shows that only the look made after
        // resume happened.
        controller.pause();
        tick();
        tick();
        controller.resume();
        waitFor("ready", () -> step(3) && text(R.id.status_text3).equals("Ready"));
    }

    private ActivityController<StatusActivity> start(Intent intent) {
        // setup runs the activity through create, start and resume, so the first look has already
        // been requested when this returns.
        ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    /** The screen's refresh interval passes. */
    private void tick() {
        // idleFor moves the paused main looper's clock on by ten seconds and runs everything
        // posted for that span, including the screen's next scheduled refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The bar covers a third per step reached, and the step's text is marked reached. */
    private boolean step(int step) {
        TextView text = activity.findViewById(step == 2 ? R.id.status_text2 : R.id.status_text3);
        // The bar's scale is compared with a tolerance because of float rounding: step 2 expects
        // about 0.6667 and step 3 expects 1.0. Any step other than 2 checks status_text3.
        return Math.abs(activity.findViewById(R.id.status_bar).getScaleX() - step / 3f) < 0.001
                && text.getCurrentTextColor() == reached();
    }

    private int reached() {
        // The colour that marks a step as reached.
        return ContextCompat.getColor(activity, R.color.black_primary);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Runs the checkout screen for a stored basket against the server, covering prices, fees, the
 * delivery address, discount codes, rewards, table numbers, scheduled times, the card choice and
 * placing the order. Before each test the setup method sets a picked address, logs in and adds a
 * card. open then fills a basket only when none is stored and waits until the priced order and the
 * card pager are ready. click, type and idle each advance the main looper 600 ms, and most results
 * are read back from both the views and the stored order. Order options are reset before and after
 * each test, and a main-thread crash becomes a failure.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.other.ui.ScheduleTimeListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentActivityTest extends ServerTest {

    /**
     * controller and activity belong to the latest open call; recreate replaces activity with the
     * new instance.
     */
    private ActivityController<PaymentActivity> controller;
    private PaymentActivity activity;
    /**
     * The thread's own handler, saved so the after-method can put it back.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void loggedInWithACard() {
        // A crash on the main thread ends the app on a device; here it fails the test.
        handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        Checkout.resetOptions();
        // What MainActivity leaves behind: the address picked on the map.
        OrderOptions.setSelectedAddress(new OrderAddress().setStreetAddress("1 Long Acre").setStreet1("1 Long Acre")
                .setCity("London").setPostCode("WC2E 9LH").setCountryCode("GB"));
        Checkout.logIn();
        Checkout.addCard("4242 4242 4242 4242");
    }

    @After
    public void restoreCrashHandlerAndOptions() {
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        Checkout.resetOptions();
    }

    @Test
    public void orderOptionsAreStoredOnTheOrderAndPricedByTheServer() {
        open(DispatchType.COLLECT, 5, 105);
        // The price of the basket open filled (two of product 105), including the service fee
        // named on the next line.
        assertEquals("£28.40", text(R.id.payment_amount_text));
        assertEquals("Service", text(R.id.fee_description));

        click(R.id.delivery_checkbox);
        assertEquals("1 Long Acre", text(R.id.address_street_address));
        assertEquals("WC2E 9LH", text(R.id.address_post_code));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_post_code_til).getVisibility());
        // An empty city puts an error on the city field and keeps the form open; once the city is
        // restored, the confirm goes through.
        type(R.id.address_city, "");
        click(R.id.address_confirm);
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.address_city_til)).getError());
        type(R.id.address_city, "London");
        click(R.id.address_confirm);
        // Delivery adds £2.50 to the collection price: £28.40 + £2.50 = £30.90.
        waitForText(R.id.payment_amount_text, "£30.90");
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fees_view)).getChildCount()); // service and delivery
        assertEquals("35 mins", ((TextView) activity.findViewById(R.id.asap_checkbox).findViewById(R.id.checkbox_text_right)).getText().toString());

        click(R.id.discount_code_view);
        type(R.id.discount_edit, "WELCOME10");
        click(R.id.discount_confirm_button);
        // WELCOME10 takes £2.79 off the delivered total: £30.90 − £2.79 = £28.11.
        waitForText(R.id.payment_amount_text, "£28.11");
        assertEquals("£2.79", text(R.id.discount_code_text));

        click(R.id.special_request_view);
        type(R.id.special_request_note, "No onions");
        click(R.id.special_request_confirm);
        waitForText(R.id.special_request_text, "No onions");

        // The wait is on the notes, the last option set; once they are stored, the dispatch type,
        // the code and the amount are read from the same stored order.
        waitFor("the options stored", () -> "No onions".equals(Checkout.storedOrder(5).getNotes()));
        Order stored = Checkout.storedOrder(5);
        assertEquals("DELIVER_ADDRESS", stored.getDispatchType());
        assertEquals("WELCOME10", stored.getVoucherCode());
        // compareTo is used, not equals, because BigDecimal equals also compares scale, so 28.11
        // and 28.110 would differ.
        assertEquals(0, new BigDecimal("28.11").compareTo(stored.getPaymentAmount()));
    }

    @Test
    public void payingPlacesTheOrderClearsTheBasketAndOpensItsStatus() {
        open(DispatchType.COLLECT, 5, 105);
        ViewPager pager = activity.findViewById(R.id.card_pager);
        View pay = activity.findViewById(R.id.payment_btn);
        // Page 0 holds no card, so pay stays disabled until the pager moves to page 1, the card
        // added in setup.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(pay.isEnabled());

        pager.setCurrentItem(1);
        idle();
        assertTrue(pay.isEnabled());
        click(R.id.payment_btn);
        // Pay first asks for the age confirmation; only btn_yes goes on to place the order.
        assertEquals(activity.getString(R.string.confirm_age_refuse_service), text(R.id.dialog_message));
        click(R.id.btn_yes);

        Intent status = waitForStartedActivity();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        // The status screen receives the server's order id and a four-character collection code,
        // and the stored basket for venue 5 is then expected to go.
        assertTrue(status.getIntExtra("order_id", 0) > 1000);
        assertEquals(4, status.getStringExtra("collection_code").length());
        waitFor("the basket to be cleared", () -> Checkout.storedOrder(5) == null);
    }

    @Test
    public void theCardChosenLastIsSelectedNextTime() {
        int second = Checkout.addCard("5555 5555 5555 4444").getId();
        open(DispatchType.COLLECT, 5, 105);
        ViewPager pager = activity.findViewById(R.id.card_pager);
        // Two cards give three pages; position 2 holds the second card, as the last assertion
        // checks by id.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();

        // A second open builds a new screen on the same stored basket and must come back on page 2
        // with pay enabled.
        open(DispatchType.COLLECT, 5, 105);
        pager = activity.findViewById(R.id.card_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.payment_btn).isEnabled());
        assertEquals(second, ((PaymentCardPagerAdapter) pager.getAdapter()).getIdFromPosition(2));
    }

    @Test
    public void aDeliveryAddressAsksOnlyForTheFieldsOfItsCountry() {
        OrderOptions.setSelectedAddress(new OrderAddress().setStreetAddress("1 Sheikh Zayed Road")
                .setStreet1("1 Sheikh Zayed Road").setCity("Dubai").setCountryCode("AE"));
        open(DispatchType.COLLECT, 5, 105);
        click(R.id.delivery_checkbox);
        // For an AE address the post code field is hidden, and confirming without a post code
        // still prices delivery at £30.90.
        assertEquals(View.GONE, activity.findViewById(R.id.address_post_code_til).getVisibility());
        click(R.id.address_confirm);
        waitForText(R.id.payment_amount_text, "£30.90");
        waitFor("delivery stored", () -> "DELIVER_ADDRESS".equals(Checkout.storedOrder(5).getDispatchType()));
    }

    @Test
    public void optionsShowOnlyWhatTheVenueOffers() {
        // Demo Bar: collection and table only, no scheduling, no loyalty.
        open(DispatchType.COLLECT, 156, 15601);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_checkbox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.table_checkbox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.delivery_checkbox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rewards_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_checkbox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.asap_checkbox).getVisibility());

        // Table service has no time to choose.
        click(R.id.table_checkbox);
        type(R.id.table_edit, "7");
        click(R.id.table_confirm_button);
        TextView table = activity.findViewById(R.id.table_checkbox).findViewById(R.id.checkbox_text_left);
        waitFor("the table shown", () -> table.getText().toString().equals("Table 7"));
        // With a table chosen, the whole schedule block is gone, and the order stores the table as
        // the string "7".
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_layout).getVisibility());
        waitFor("the table stored", () -> "7".equals(Checkout.storedOrder(156).getTable()));
        assertEquals("DELIVER_TABLE", Checkout.storedOrder(156).getDispatchType());
    }

    @Test
    public void aTimeIsChosenWithinTheVenuesScheduleDaysAndAsapClearsIt() {
        open(DispatchType.COLLECT, 5, 105);
        click(R.id.schedule_checkbox);
        Intent request = waitForStartedActivity();
        assertEquals(0, request.getIntExtra("min_schedule_days", -1));
        assertEquals(7, request.getIntExtra("max_schedule_days", -1));

        // Only created, not started, so the adapter's first list can be captured before the modal
        // reloads on start.
        ActivityController<ScheduleModalActivity> controller = Robolectric.buildActivity(ScheduleModalActivity.class, request).create();
        ScheduleModalActivity modal = controller.get();
        ScheduleTimeListAdapter adapter = (ScheduleTimeListAdapter) ((ListView) modal.findViewById(R.id.schedule_time_listview)).getAdapter();
        List<AvailabilityTime.ScheduleTime> first = adapter.getScheduleTimes();
        controller.start().resume().visible();
        // The modal asks again for the first day's times; those must not land after the day tapped.
        waitFor("the first day's times reloaded", () -> adapter.getScheduleTimes() != first);
        ListView dates = modal.findViewById(R.id.schedule_date_listview);
        assertEquals(8 + 2, dates.getCount()); // today to a week ahead, between blank rows
        // Midnight tomorrow in Europe/London as epoch milliseconds, the value that both the chosen
        // time and the stored collection time are compared with.
        long tomorrow = LocalDate.now(ZoneId.of("Europe/London")).plusDays(1)
                .atStartOfDay(ZoneId.of("Europe/London")).toInstant().toEpochMilli();
        dates.performItemClick(null, 2, 2); // through the venue's availability call
        waitFor("tomorrow's times", () -> adapter.getItem(1).getScheduleTime() != null
                && adapter.getItem(1).getScheduleTime().getTime() == tomorrow);
        modal.findViewById(R.id.sched_btn_confirm).performClick();
        // Gives the checkout screen the modal's result code and intent as the answer to request.
        shadowOf(activity).receiveResult(request, shadowOf(modal).getResultCode(), shadowOf(modal).getResultIntent());
        idle();

        TextView time = activity.findViewById(R.id.schedule_checkbox).findViewById(R.id.checkbox_text_right);
        waitFor("the time shown", () -> time.getText().length() > 0);
        waitFor("the time stored", () -> Checkout.storedOrder(5).getScheduledCollectionTime() == tomorrow);
        assertEquals("COLLECT_SCHEDULE", Checkout.storedOrder(5).getDispatchType());

        click(R.id.asap_checkbox);
        // Choosing asap sets the stored time back to 0 and the dispatch type from COLLECT_SCHEDULE
        // back to COLLECT.
        waitFor("the time cleared", () -> Checkout.storedOrder(5).getScheduledCollectionTime() == 0);
        assertEquals("COLLECT", Checkout.storedOrder(5).getDispatchType());
    }

    @Test
    public void aDaysTimesThatCantBeFetchedLeaveNoEarlierDaysTimeToConfirm() throws Exception {
        open(DispatchType.COLLECT, 5, 105);
        click(R.id.schedule_checkbox);
        Intent request = waitForStartedActivity();
        ScheduleModalActivity modal = Robolectric.buildActivity(ScheduleModalActivity.class, request).setup().get();
        ScheduleTimeListAdapter adapter = (ScheduleTimeListAdapter) ((ListView) modal.findViewById(R.id.schedule_time_listview)).getAdapter();
        // Lets the modal's first load finish, so today's times are in place before the server goes
        // down.
        finishTheAppsWork();
        assertNotNull("today's times", adapter.getItem(1).getScheduleTime());
        // With the server down, tapping tomorrow leaves item 1 with no time instead of keeping
        // today's.
        serverDownWhile(() -> {
            ((ListView) modal.findViewById(R.id.schedule_date_listview)).performItemClick(null, 2, 2);
            waitFor("tomorrow without times", () -> adapter.getItem(1).getScheduleTime() == null);
        });
        modal.findViewById(R.id.sched_btn_confirm).performClick();
        AvailabilityTime.ScheduleTime chosen = (AvailabilityTime.ScheduleTime) shadowOf(modal).getResultIntent().getSerializableExtra("selection");
        // Confirming then returns a selection with no time, never one of today's times.
        assertNull(chosen.getScheduleTime());
    }

    @Test
    public void aScheduleTapWithoutTheServerSaysSoAndCanBeTriedAgain() {
        open(DispatchType.COLLECT, 5, 105);
        serverDownWhile(() -> {
            click(R.id.schedule_checkbox);
            waitForText(R.id.modal_message, activity.getString(R.string.connection_error));
        });
        // Once the connection error modal is dismissed, the same tap with the server back opens
        // the schedule modal.
        click(R.id.modal_button);
        click(R.id.schedule_checkbox);
        assertEquals(ScheduleModalActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaymentThatCantReachTheServerSaysSoEvenAfterTheScreenTurns() {
        open(DispatchType.COLLECT, 5, 105);
        ((ViewPager) activity.findViewById(R.id.card_pager)).setCurrentItem(1);
        idle();
        serverDownWhile(() -> {
            click(R.id.payment_btn);
            click(R.id.btn_yes);
            waitForText(R.id.modal_message, activity.getString(R.string.connection_error));
        });
        // A payment that can't reach the server starts no screen and leaves pay enabled for
        // another try.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.payment_btn).isEnabled());

        // recreate rebuilds the screen as a configuration change does; the connection error modal
        // and its title must still be shown.
        activity = controller.recreate().get();
        waitForText(R.id.modal_message, activity.getString(R.string.connection_error));
        assertEquals(activity.getString(R.string.connection_title), text(R.id.modal_title));
    }

    @Test
    public void aRewardTakesThePlaceOfACodeAndAnUnknownCodeShowsTheServersText() {
        open(DispatchType.COLLECT, 5, 105);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rewards_view).getVisibility());
        click(R.id.rewards_view);
        Intent request = waitForStartedActivity();
        RewardsModalActivity modal = Robolectric.buildActivity(RewardsModalActivity.class, request).setup().get();
        ListView rewards = modal.findViewById(R.id.reward_listview);
        assertEquals(2, rewards.getCount()); // the prize draw has no discount
        rewards.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(modal).getResultCode());
        shadowOf(activity).receiveResult(request, shadowOf(modal).getResultCode(), shadowOf(modal).getResultIntent());

        // The first reward takes £3.30 off the collection price (£28.40 − £3.30 = £25.10) and
        // costs 100 points.
        waitForText(R.id.payment_amount_text, "£25.10");
        assertEquals("£3.30", text(R.id.discount_code_text));
        assertEquals("-100 points", text(R.id.rewards_text));
        assertFalse(activity.findViewById(R.id.discount_code_view).isClickable());
        waitFor("the reward stored", () -> Checkout.storedOrder(5).getRedeemPoints() == 100);
        // The reward is stored as both the voucher code and the points to redeem; clearing it
        // resets both and returns the price to £28.40.
        assertEquals("RWD-COFFEE", Checkout.storedOrder(5).getVoucherCode());

        click(R.id.discount_code_clear);
        waitForText(R.id.payment_amount_text, "£28.40");
        waitFor("the reward removed", () -> Checkout.storedOrder(5).getRedeemPoints() == 0);
        assertNull(Checkout.storedOrder(5).getVoucherCode());

        click(R.id.discount_code_view);
        type(R.id.discount_edit, "NOPE");
        click(R.id.discount_confirm_button);
        // An unknown code shows the server's text in a modal and puts up the total's error icon.
        waitForText(R.id.modal_message, "The voucher code is not valid");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_total_error).getVisibility());
    }

    @Test
    public void aRefusedOrderShowsTheServersTextAndGetsANewUuid() {
        // Table chosen on the venue screen, but no table number given.
        open(DispatchType.TABLE, 5, 105);
        // The uuid before paying, kept to check that the refused order gets a new one.
        String uuid = Checkout.storedOrder(5).getUuid();
        ((ViewPager) activity.findViewById(R.id.card_pager)).setCurrentItem(1);
        idle();
        click(R.id.payment_btn);
        click(R.id.btn_yes);

        waitForText(R.id.modal_message, "Please enter your table number");
        waitFor("a new uuid", () -> !uuid.equals(Checkout.storedOrder(5).getUuid()));
        // The refusal keeps the basket's single line and leaves pay enabled.
        assertEquals(1, Checkout.storedOrder(5).getBasketItems().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.payment_btn).isEnabled());
    }

    /** Starts checkout for a basket made with the venue screen's dispatch tab, as OrderActivity starts it. */
    private void open(DispatchType tab, int venueId, int productId) {
        OrderOptions.setSelectedDispatchType(tab);
        // A basket is filled only when the venue has none stored, as one line of quantity 2, so a
        // second open in a test reuses the first basket and its options.
        if (Checkout.storedOrder(venueId) == null) Checkout.fillBasket(venueId, productId, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("venue_id", venueId);
        controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        activity = controller.get();
        // Ready once the total text is set, the loading view is not visible and the card pager has
        // its adapter.
        waitFor("the priced order and the cards", () -> text(R.id.order_total_txt).length() > 0
                && activity.findViewById(R.id.order_loading).getVisibility() != View.VISIBLE
                && ((ViewPager) activity.findViewById(R.id.card_pager)).getAdapter() != null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A tap: a MaterialRippleLayout hands its clicks to its child. */
    private void click(int id) {
        View view = activity.findViewById(id);
        if (view instanceof MaterialRippleLayout) view = ((MaterialRippleLayout) view).getChildView();
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForText(int id, String expected) {
        // A view that can't be found yet, such as a modal's message before the modal opens, counts
        // as not matching instead of failing.
        waitFor(expected, () -> activity.findViewById(id) != null && expected.equals(text(id)));
    }

    /** Lets time pass (delayed starts, animations) until the screen starts another one. */
    private Intent waitForStartedActivity() {
        BooleanSupplier started = () -> {
            idle();
            // peek leaves the intent queued, so the getNextStartedActivity below can take it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        };
        waitFor("the next screen", started);
        return shadowOf(activity).getNextStartedActivity();
    }
}

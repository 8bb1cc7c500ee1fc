/*
 * Robolectric tests of the menu screen against the test server: how it opens from the venue list,
 * a push launch or saved state, how its food and drink tabs fill the pager with category pages,
 * how a page swipe refreshes data, and when the basket button opens the order screen. Every test
 * starts from launchState through freshStart, with no customer logged in and collection as the
 * dispatch type. openMenu loads the menu data and then calls start, which builds the activity and
 * returns only once the pager has a page. The view helpers find rows by exact visible text, and
 * later or stepUntil move the main looper on.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu and its badge, and the basket button. Its helpers serve the other menu and basket tests. */
public class ProductActivityTest extends ServerTest {

    /** As the launch does (SplashActivity): the settings loaded, nobody logged in, collection chosen. */
    @Before
    public void freshStart() {
        launchState();
    }

    public static void launchState() {
        // The new AppSettings is not kept, so only what its constructor does matters here; logout
        // then clears any customer an earlier test signed in.
        new AppSettings();
        new NortatoSession().logout();
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.COLLECT);
    }

    /** As MainActivity.loadVenueThenMenu: the venue and its menu loaded, then the intent it builds. */
    public static ActivityController<ProductActivity> openMenu(int venueId) {
        Checkout.loadMenu(venueId);
        return start(venueId);
    }

    static ActivityController<ProductActivity> start(int venueId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("animate_bottom", true).putExtra("venue_id", venueId);
        // setup runs create, start, postCreate and resume and makes the activity visible, so its
        // views exist when this returns.
        ActivityController<ProductActivity> menu = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        // The condition calls getCount on the adapter without a null check, so the adapter must be
        // set once setup ends; the restored-state test, where it may still be missing, checks for
        // null itself.
        waitFor("the first category", () -> menu.get().viewPager.getAdapter().getCount() > 0);
        return menu;
    }

    /** A tap: a ripple layout hands its clicks to its child, as its touch handling does. */
    public static void tap(View view) {
        // Only the child at index 0 is clicked, so a ripple layout is expected to wrap the single
        // clickable view; any other view goes to click unchanged.
        click(view instanceof MaterialRippleLayout ? ((ViewGroup) view).getChildAt(0) : view);
    }

    /**
     * As waitFor, one main-looper task at a time, so what a task starts (an animation) is seen
     * before the frames that follow end it.
     */
    static void stepUntil(String what, BooleanSupplier condition) {
        // Unlike idling the looper, which runs everything due at once, this checks the condition
        // between tasks; the deadline is ten seconds of wall-clock time, and running out fails
        // with the awaited thing's name.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // With nothing queued, the thread yields so other threads can post work before the
            // condition is checked again.
            if (looper.isIdle()) Thread.yield();
            else looper.runOneTask();
        }
    }

    /** Lets the main looper's clock run on (animations, debounces and delayed posts). */
    public static void later(long millis) {
        // idleFor moves the paused main looper's clock ahead and runs each task that falls due
        // within the span, so later(200) runs a post delayed by 150 ms but leaves one delayed by
        // 250 ms queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static TextView text(Activity activity, String text) {
        // Starts from the decor view, so the window's whole view tree is searched, not only the
        // content view.
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order, returning the first match or null; a view that isn't VISIBLE is
     * skipped with everything under it, so a row inside a GONE section is never found even when
     * the row itself is VISIBLE.
     */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must equal the argument, so "£9.50" finds a price reading exactly that
        // and not one with more text around it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the modal shown in R.id.container under the tag, or null. */
    public static String modal(FragmentActivity activity, String tag) {
        androidx.fragment.app.Fragment modal = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null also when the fragment exists but has no view yet, so callers can poll until it is
        // on screen; the cast expects R.id.modal_message to be a TextView in the modal's layout.
        return modal == null || modal.getView() == null ? null
                : ((TextView) modal.getView().findViewById(R.id.modal_message)).getText().toString();
    }

    /** A product's cell in the menu: the name's row, which carries its price and fading. */
    static View cell(ProductActivity menu, String name) {
        // Throws NullPointerException when no visible TextView has that text, so tests wait for
        // the name before calling this.
        return (View) text(menu, name).getParent();
    }

    static List<String> pages(ProductActivity menu) {
        PagerAdapter pages = menu.viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        // Titles come in adapter order, one per page; a null title would throw on toString.
        for (int i = 0; i < pages.getCount(); i++) titles.add(pages.getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void aVenueFromMainActivityShowsItsMenuByGroupAndCategoryAndBackLeavesIt() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fromPush", true).putExtra("venue_id", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The push launch shows the age check first; only after its yes button does MainActivity
        // start the menu.
        waitFor("the age check", () -> main.findViewById(R.id.btn_yes) != null);
        tap(main.findViewById(R.id.btn_yes));
        waitFor("the menu to open", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Robolectric records started intents without launching them, so the menu is built here
        // from the intent MainActivity produced, with its extras.
        ProductActivity menu = Robolectric.buildActivity(ProductActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the breakfast page", () -> text(menu, "Full English") != null);

        assertEquals("The Night Owl", ((TextView) menu.findViewById(R.id.venue_title_product_text)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.food_products).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.specials_products).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.recent_products).getVisibility());
        assertEquals(Arrays.asList("Breakfast", "Burgers & Mains", "Sides"), pages(menu));
        assertNotNull(text(cell(menu, "Full English"), "£9.50"));
        // Text is searched across the whole view tree, so items on a page the pager has built but
        // not shown are found without swiping to it.
        waitFor("the sub-category's section", () -> text(menu, "Burgers") != null && text(menu, "Classic Cheeseburger") != null);
        assertNotNull(text(cell(menu, "Classic Cheeseburger"), "£11.50"));
        assertEquals("0", badge(menu).getText().toString());

        tap(menu.findViewById(R.id.drink_products));
        // Waiting for a drinks title first lets the comparison below see the new page list, not
        // the food one.
        waitFor("the drinks pages", () -> pages(menu).contains("Soft Drinks"));
        assertEquals(Arrays.asList("Hot Drinks", "Beer & Cider", "Wine", "Soft Drinks"), pages(menu));
        // Index 3 is the fourth title, the soft drinks page.
        menu.viewPager.setCurrentItem(3);
        waitFor("the soft drinks", () -> text(menu, "Fresh Orange Juice") != null && text(menu, "Cola") != null);
        // Faded rows use alpha 0.25 and orderable ones 1; the delta of 0 asks for exact values,
        // which both are as floats.
        assertEquals("can't be ordered", 0.25f, cell(menu, "Fresh Orange Juice").getAlpha(), 0);
        assertEquals(1f, cell(menu, "Cola").getAlpha(), 0);

        menu.onBackPressed();
        assertNull("the venue is left", Venue.getCurrentVenue());
        // Back clears the venue at once; finishing is checked only after 200 ms of looper time,
        // enough for a finish posted with a shorter delay.
        later(200);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backFromTheBasketShowsTheSameMenuAfterATabChangeCheckedTheVenue() {
        MainActivity main = MainActivityTest.open(null);
        waitFor("the venues", () -> MainActivityTest.listed(main).size() == 4);
        MainActivityTest.card(main, "Riverside Kitchen").performClick();
        waitFor("the menu to open", () -> shadowOf(main).peekNextStartedActivity() != null);
        // As in the push test, the menu is built from the intent the card tap recorded.
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ProductActivity menu = controller.get();
        waitFor("the first category", () -> menu.viewPager.getAdapter().getCount() > 0);

        tap(menu.findViewById(R.id.drink_products));
        // Waits for the tab change's venue check to leave the current venue without product
        // groups, the state the return from the basket has to recover from.
        waitFor("the venue's status", () -> Venue.getCurrentVenue().getProductGroups() == null);
        tap(menu.findViewById(R.id.cart_btn));
        assertEquals(OrderActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Going to the order screen and back: pause and stop as it covers the menu, then restart
        // and resume as it closes.
        controller.pause().stop().restart().resume();

        // Waiting for either outcome lets a finishing activity fail on the next assertion at once
        // instead of timing out.
        waitFor("the menu again", () -> menu.isFinishing() || Venue.getCurrentVenue().getProductGroups() != null);
        assertFalse(menu.isFinishing());
        // The menu still belongs to the tapped venue, id 6, with its groups loaded again.
        assertEquals(6, Venue.getCurrentVenue().getId());
        assertEquals("Riverside Kitchen", ((TextView) menu.findViewById(R.id.venue_title_product_text)).getText().toString());
        assertTrue(menu.viewPager.getAdapter().getCount() > 0);
        assertEquals("0", badge(menu).getText().toString());
    }

    /** The count ViewBadger lays over the basket button. */
    static TextView badge(ProductActivity menu) {
        // Found by position rather than id: the second child (index 1) of the basket button's
        // parent; the cast throws if any other kind of view sits there.
        return (TextView) ((ViewGroup) menu.findViewById(R.id.cart_btn).getParent()).getChildAt(1);
    }

    @Test
    public void aPageSwipeRefreshesThatCategoryFromTheServerAndTheVenueStatus() throws Exception {
        Checkout.loadMenu(5);
        // Renamed in the local database only, so the page shows the old name until the server's
        // copy replaces it.
        Product burger = ProductDb.getDAO().queryForId(103);
        burger.setName("Yesterday's burger");
        ProductDb.getDAO().update(burger);
        // start is called directly, not openMenu, so loadMenu doesn't run again after the rename.
        ProductActivity menu = start(5).get();
        waitFor("the burgers page", () -> text(menu, "Yesterday's burger") != null);
        // Only the swipe's own check may bring the venue back, not the ones opening the menu made.
        NortatoApplication.getInstance().cancelPendingRequests("getVenueById");
        // Marked closed locally, so only a fresh fetch can set it back to accepting orders.
        Venue.getCurrentVenue().setStatus("CLOSED");

        menu.viewPager.setCurrentItem(1);
        // Page 1 is the second category; 100 ms of looper time lets a page-change callback posted
        // with a shorter delay run.
        later(100);
        waitFor("the refreshed page", () -> text(menu, "Classic Cheeseburger") != null);
        waitFor("the venue's status", () -> Venue.getCurrentVenue().isAcceptingOrders());
        // With the venue accepting orders again, the basket opens the order screen straight away,
        // with no modal in between.
        tap(menu.findViewById(R.id.cart_btn));
        assertEquals("opened at once", OrderActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page listeners the pager holds. */
    private static int pageListeners(ViewPager pager) throws Exception {
        // Reads ViewPager's private list of listeners added through addOnPageChangeListener,
        // looked up by field name.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(pager)).size();
    }

    @Test
    public void eachTabChoiceReplacesTheLastOnesSwipeRefresh() throws Exception {
        ProductActivity menu = openMenu(5).get();
        // Counted once the menu is open, before any tab tap.
        int listeners = pageListeners(menu.viewPager);
        tap(menu.findViewById(R.id.drink_products));
        waitFor("the drinks pages", () -> pages(menu).contains("Soft Drinks"));
        tap(menu.findViewById(R.id.food_products));
        waitFor("the food pages", () -> pages(menu).contains("Breakfast"));
        // Equal counts mean each tab choice removes its previous listener; if each added one
        // without removing, the two taps would leave the count two higher.
        assertEquals(listeners, pageListeners(menu.viewPager));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void theMenuFitsAsManyColumnsAsTheScreensWidthInDpHolds() {
        // Opening the menu stores the column count in the default shared preferences under
        // "column_num"; the default of -1 makes a missing key fail the assertion.
        openMenu(5);
        // (411 - 16) / 95 rounds to 4.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("column_num", -1));
    }

    @Test
    public void aBasketTapBeforeTheRestoredVenueHasLoadedIsIgnored() {
        // As after the process was ended: no venue held, its id in the saved state.
        Venue.setCurrentVenue(null);
        // Saved instance state holding just the venue id; the activity gets no intent extras.
        Bundle saved = new Bundle();
        saved.putInt("venue_id", 5);
        // The venue's fetch is held on the io scheduler until the first tap is done.
        Func1<Scheduler, Scheduler> io = RxJavaHooks.getOnIOScheduler();
        TestScheduler held = new TestScheduler();
        // Every io scheduler request now gets the TestScheduler, which runs nothing until
        // triggerActions is called.
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        ProductActivity menu;
        try {
            // setup(saved) hands the bundle to onCreate and onRestoreInstanceState.
            menu = Robolectric.buildActivity(ProductActivity.class).setup(saved).get();
            tap(menu.findViewById(R.id.cart_btn));
        } finally {
            // Restored even if setup or the tap throws, so later tests get the real io scheduler;
            // work already queued stays on the held scheduler.
            RxJavaHooks.setOnIOScheduler(io);
        }
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Runs every action queued on the held scheduler, letting the venue fetch go on.
        held.triggerActions();
        // The adapter may still be null here, unlike in start, so it is checked first.
        waitFor("the first category", () -> menu.viewPager.getAdapter() != null && menu.viewPager.getAdapter().getCount() > 0);
        tap(menu.findViewById(R.id.cart_btn));
        assertEquals(OrderActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBasketButtonOpensTheOrderOnlyWhileTheVenueTakesOrders() {
        ProductActivity open = openMenu(5).get();
        tap(open.findViewById(R.id.cart_btn));
        Intent order = shadowOf(open).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(5, order.getIntExtra("venue_id", 0));

        // Venue 8 doesn't take orders; the same basket tap must show a modal instead.
        ProductActivity closed = openMenu(8).get();
        waitFor("the snacks", () -> text(closed, "Loaded Nachos") != null);
        // isShown is false when the price view or any ancestor is hidden.
        assertFalse("no prices at this venue", cell(closed, "Loaded Nachos").findViewById(R.id.price_text).isShown());
        tap(closed.findViewById(R.id.cart_btn));
        waitFor("the closed modal", () -> modal(closed, "VenueClosedModalFragment") != null);
        assertEquals("Shoreditch Social is not taking orders right now.", modal(closed, "VenueClosedModalFragment"));
        // The modal comes instead of the order screen: no activity was started.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}

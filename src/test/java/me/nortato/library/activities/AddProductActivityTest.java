/*
 * Drives the product screen opened from a venue's menu and checks what adding it does. open() taps
 * a product on the menu's current page and builds the screen from the intent the menu started,
 * then result() hands that screen's result back before the menu resumes. This is the order Android
 * follows. The tests check modifier choices and category limits, prices and quantity bounds, the
 * stored unsent order, and the refusals for a closed venue or an out-of-stock product.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.Product;
import me.nortato.library.other.ui.ModifierColours;

import static me.nortato.library.activities.ProductActivityTest.cell;
import static me.nortato.library.activities.ProductActivityTest.modal;
import static me.nortato.library.activities.ProductActivityTest.openMenu;
import static me.nortato.library.activities.ProductActivityTest.tap;
import static me.nortato.library.activities.ProductActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customising a product and adding it to the venue's unsent order. */
public class AddProductActivityTest extends ServerTest {

    /**
     * Null at the start of each test, because JUnit makes a new instance per test. It is set
     * either by open() or by a test that first moves to another menu page.
     */
    private ActivityController<ProductActivity> menu;
    /**
     * The intent the menu started for a result, kept so that result() answers the same request.
     */
    private Intent addIntent;

    @Before
    public void freshStart() {
        ProductActivityTest.launchState();
    }

    /** Taps the product on the menu's current page and opens the screen the menu starts for it. */
    private AddProductActivity open(int venueId, String product) {
        // A menu a test has already opened and paged is reused, so the tap lands on the page the
        // test chose.
        if (menu == null) menu = openMenu(venueId);
        waitFor(product + " on the menu", () -> text(menu.get(), product) != null);
        tap(cell(menu.get(), product));
        addIntent = shadowOf(menu.get()).getNextStartedActivityForResult().intent;
        // Pausing the menu here, and resuming it only after result(), reproduces the lifecycle a
        // real launch would go through.
        menu.pause();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, addIntent).setup().get();
        // The add button's text is filled only once the product has loaded. Waiting for it keeps
        // later checks of that text, such as "Out of stock", from reading an empty label.
        waitFor(product + " to load", () -> text(add, product) != null && add.addToCartButtonText.getText().length() > 0);
        return add;
    }

    /** Hands the result back to the menu, as Android does before the menu resumes. */
    private void result(AddProductActivity add) {
        shadowOf(menu.get()).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private static void choose(Activity add, String modifier) {
        // The modifier's label sits in a cell that is a direct child of the grid, so the click
        // goes through the grid's item-click listener as a real tap does.
        View choice = (View) text(add, modifier).getParent();
        GridView grid = (GridView) choice.getParent();
        shadowOf(grid).performItemClick(grid.indexOfChild(choice));
    }

    private static boolean chosen(Activity add, String modifier) {
        // A chosen modifier is shown by its cell's activated state.
        return ((View) text(add, modifier).getParent()).isActivated();
    }

    private static String price(AddProductActivity add) {
        return ((TextView) add.findViewById(R.id.product_price_txt)).getText().toString();
    }

    private static void tapAdd(AddProductActivity add) {
        tap(add.findViewById(R.id.add_to_cart_btn));
    }

    @Test
    public void aCustomisedProductGoesIntoTheOrderAndFliesToTheBasket() {
        AddProductActivity add = open(5, "Full English");
        waitFor("the eggs", () -> text(add, "Select one") != null);
        assertTrue("the default egg", chosen(add, "Fried"));
        // With the default egg already chosen, one item costs the base price.
        assertEquals("£9.50", price(add));
        assertTrue("this venue takes notes", add.findViewById(R.id.special_request_note).isShown());

        choose(add, "Scrambled");
        GradientDrawable fill = (GradientDrawable) ((View) text(add, "Scrambled").getParent()).getBackground().getCurrent();
        // The first category (index 0) takes the first colour of the modifier colour array.
        assertEquals("a chosen modifier fills with its category's colour",
                ModifierColours.getColour(0, R.array.modifiers), fill.getColor().getDefaultColor());
        choose(add, "Extra bacon");
        tap(add.findViewById(R.id.inc_btn));
        ((TextView) add.findViewById(R.id.special_request_note)).setText("No beans");
        assertFalse(chosen(add, "Fried"));
        assertEquals("2", ((TextView) add.findViewById(R.id.product_quant_txt)).getText().toString());
        // Quantity 2 at £11 each gives £22.
        assertEquals("£22", price(add));
        tapAdd(add);
        waitFor("the screen to close", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        OrderItem item = Checkout.storedOrder(5).getBasketItems().iterator().next();
        assertEquals(2, item.getQuantity());
        assertEquals("No beans", item.getNotes());
        List<String> modifiers = new ArrayList<>();
        for (ItemModifier modifier : item.getItemModifiers()) modifiers.add(modifier.getModiferDesc());
        // The stored order of the modifiers is not fixed, so they are sorted before comparing.
        modifiers.sort(null);
        assertEquals(Arrays.asList("Extra bacon", "Scrambled"), modifiers);

        result(add);
        assertEquals("flying to the basket", View.VISIBLE, menu.get().findViewById(R.id.product_animation_image).getVisibility());
        menu.resume();

        TextView badge = ProductActivityTest.badge(menu.get());
        // The badge counts quantities, so one item of quantity 2 shows "2".
        ProductActivityTest.stepUntil("the badge to count both", () -> badge.getText().toString().equals("2"));
        assertNotNull("the badge bounces", badge.getAnimation());
    }

    @Test
    public void addRefusesAChoiceThatBreaksACategorysMinimumOrMaximum() {
        AddProductActivity add = open(5, "Full English");
        waitFor("the extras", () -> text(add, "Select up to 3") != null);
        choose(add, "Extra bacon");
        choose(add, "Black pudding");
        choose(add, "Hash brown");
        choose(add, "Cheese");
        // The extras category allows up to 3, so the fourth choice is left unchosen.
        assertFalse("a fourth extra is refused", chosen(add, "Cheese"));
        // £13.20 is the £9.50 base plus the three extras that were accepted.
        assertEquals("£13.20", price(add));

        choose(add, "Fried");
        // Tapping the only chosen egg unchooses it, which leaves the egg category below its
        // minimum of one.
        assertFalse("the only egg unchosen", chosen(add, "Fried"));
        tapAdd(add);
        assertFalse(add.isFinishing());
        // Add is refused while a category's minimum is unmet, so no order is created for the
        // venue.
        assertNull("nothing stored", Checkout.storedOrder(5));
        choose(add, "Poached");
        tapAdd(add);
        waitFor("the screen to close", add::isFinishing);
        assertEquals(1, Checkout.storedOrder(5).getBasketItems().size());
    }

    @Test
    public void anOverridePriceReplacesTheBasePriceAndTheQuantityStaysWithinOneToNinetyNine() {
        menu = openMenu(5);
        tap(menu.get().findViewById(R.id.drink_products));
        waitFor("the drinks", () -> ProductActivityTest.pages(menu.get()).contains("Wine"));
        // open() taps on the pager's current page, so the pager is moved to the drink's page
        // first.
        menu.get().viewPager.setCurrentItem(2);
        AddProductActivity add = open(5, "House Red");
        assertEquals("£6.50", price(add));
        choose(add, "250ml Glass");
        // This modifier sets the item's price outright instead of adding to the base price.
        assertEquals("the glass's price, not added to the bottle's", "£8.75", price(add));

        // At quantity 1, decrement does nothing, so the price is unchanged.
        tap(add.findViewById(R.id.dec_btn));
        assertEquals("£8.75", price(add));
        for (int i = 0; i < 120; i++) tap(add.findViewById(R.id.inc_btn));
        assertEquals("99", ((TextView) add.findViewById(R.id.product_quant_txt)).getText().toString());
        // The 120 taps stop at 99, and 99 × £8.75 = £866.25.
        assertEquals("£866.25", price(add));
    }

    @Test
    public void aClosedVenueOrAProductThatCantBeOrderedAddsNothing() {
        AddProductActivity nachos = open(8, "Loaded Nachos");
        assertFalse("this venue takes no notes", nachos.findViewById(R.id.special_request_note).isShown());
        assertFalse("nor shows prices", nachos.findViewById(R.id.product_price_txt).isShown());
        // At a closed venue the add button still closes the screen; the menu then reports the
        // closure once it gets the result.
        tapAdd(nachos);
        waitFor("the screen to close", nachos::isFinishing);
        result(nachos);
        menu.resume();
        assertEquals("Shoreditch Social is not taking orders right now.", modal(menu.get(), "VenueClosedModalFragment"));
        assertNull(Checkout.storedOrder(8));

        // A fresh menu for another venue replaces the closed venue's menu, so the following open()
        // uses it.
        menu = openMenu(5);
        tap(menu.get().findViewById(R.id.drink_products));
        waitFor("the drinks", () -> ProductActivityTest.pages(menu.get()).contains("Soft Drinks"));
        menu.get().viewPager.setCurrentItem(3);
        AddProductActivity juice = open(5, "Fresh Orange Juice");
        assertEquals("Out of stock", juice.addToCartButtonText.getText().toString());
        // The button is not activated, so tapping it neither closes the screen nor stores
        // anything.
        assertFalse(juice.findViewById(R.id.add_to_cart_btn).isActivated());
        tapAdd(juice);
        assertFalse(juice.isFinishing());
        tap(juice.findViewById(R.id.container));
        assertTrue("a tap beside the card closes it", juice.isFinishing());
        assertNull(Checkout.storedOrder(5));
    }

    @Test
    public void anOutOfStockProductThatTakesOrdersStillSaysSoOnceItsModifiersLoad() throws Exception {
        menu = openMenu(5);
        tap(menu.get().findViewById(R.id.drink_products));
        waitFor("the hot drinks", () -> ProductActivityTest.pages(menu.get()).contains("Hot Drinks"));
        // The menu's loading finishes first, so the product row is edited only after the fetched
        // menu has been written.
        finishTheAppsWork();
        Product flatWhite = ProductDb.getDAO().queryForId(109);
        flatWhite.setInStock(false);
        ProductDb.getDAO().update(flatWhite);
        AddProductActivity add = open(5, "Flat White");
        waitFor("its modifiers", () -> text(add, "Oat milk") != null);
        assertEquals("Out of stock", add.addToCartButtonText.getText().toString());
        // The product still takes orders, so the button stays activated, yet its label keeps
        // saying it is out of stock after the modifiers load.
        assertTrue(add.findViewById(R.id.add_to_cart_btn).isActivated());
    }
}

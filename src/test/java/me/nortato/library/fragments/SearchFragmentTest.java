/*
 * Opens venue 5's product menu, taps the search tab, types into the search box and reads the
 * product names shown in the results ListView. The AsyncTask executor is replaced so that each
 * search's background work runs at once on the calling thread, and its result is then delivered by
 * idling the main looper. The tests check the order of the result groups, that a result opens
 * AddProductActivity, the empty states, that clearing the box cancels a pending result, and that
 * results that can't be ordered are dimmed and do nothing when tapped.
 */
package me.nortato.library.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.activities.AddProductActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProductActivityTest;
import me.nortato.library.entities.product.Product;

import static me.nortato.library.activities.ProductActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's search tab. */
public class SearchFragmentTest extends ServerTest {

    private ProductActivity menu;

    @Before
    public void openTheSearchTab() {
        ProductActivityTest.launchState();
        // Runnable::run as the executor makes a search's background part run inline, so only the
        // step posted back to the main looper is left to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu = ProductActivityTest.openMenu(5).get();
        tap(menu.findViewById(R.id.search_products));
        // The search box is not there straight after the tap, so the test waits for it to appear.
        waitFor("the search box", () -> menu.findViewById(R.id.search_text_box) != null);
    }

    /**
     * Types as the user does. What is typed before the products have loaded is searched at the next
     * key, so it is typed again until the search starts; each search then runs to its end at once.
     */
    private List<String> search(String text) {
        TextView box = menu.findViewById(R.id.search_text_box);
        box.setText(text);
        waitFor("the search for " + text, () -> {
            // While the "Start typing" state is still showing, the products had not loaded when
            // the text was set, so the text is set again to trigger another search.
            if (!waiting()) return true;
            box.setText(text);
            return false;
        });
        // Idling the main looper delivers the finished search to the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = menu.findViewById(R.id.productGrid);
        List<String> names = new ArrayList<>();
        // Each list item is a Product, and the names are read in the order the list shows them.
        for (int i = 0; i < results.getCount(); i++) names.add(((Product) results.getItemAtPosition(i)).getName());
        return names;
    }

    private boolean waiting() {
        // The start state is the empty view showing the "Start typing to search" header.
        return menu.findViewById(R.id.emptySearch).getVisibility() == View.VISIBLE
                && ((TextView) menu.findViewById(R.id.emptyHeader)).getText().toString().equals("Start typing to search");
    }

    @Test
    public void typingRanksProductsByNameCategoryAndCloseSpellingAndAResultOpensIt() {
        List<String> hot = search("hot");
        // The first three results are compared as a set because their order within the category
        // match is not checked.
        assertEquals("in the category Hot Drinks", new HashSet<>(Arrays.asList("English Breakfast Tea", "Flat White", "Latte")),
                new HashSet<>(hot.subList(0, 3)));
        assertEquals("'hou' is one letter off", Arrays.asList("House Red"), hot.subList(3, hot.size()));

        ListView results = menu.findViewById(R.id.productGrid);
        // Tapping "Latte" starts AddProductActivity for a result, with that product's id, 110, in
        // the "id" extra.
        shadowOf(results).performItemClick(hot.indexOf("Latte"));
        Intent add = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(AddProductActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(110, add.getIntExtra("id", 0));

        // With no match, the list is hidden and the empty view shows the nothing-found texts.
        assertEquals(0, search("xyzzy").size());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("Nothing found", ((TextView) menu.findViewById(R.id.emptyHeader)).getText().toString());
        assertEquals("Try a different search.", ((TextView) menu.findViewById(R.id.emptyText)).getText().toString());
    }

    @Test
    public void aBoxClearedBeforeItsSearchHasEndedShowsNoResults() {
        search("hot");
        TextView box = menu.findViewById(R.id.search_text_box);
        // The "latte" search has already run inline, but its result is still queued when the box
        // is cleared; after idling, that result must not show, and the start state must return.
        box.setText("latte");
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.findViewById(R.id.productGrid).getVisibility());
        assertTrue(waiting());
    }

    @Test
    public void namesComeBeforeTheirParentCategoryAndCloseSpellingsLastAndUnorderableResultsStayShut() {
        List<String> burger = search("burger");
        // The three products with "burger" in their names come first, and the plates found only
        // through their category come after them.
        assertEquals(new HashSet<>(Arrays.asList("Burger & Pint", "Classic Cheeseburger", "Veggie Burger")),
                new HashSet<>(burger.subList(0, 3)));
        assertEquals("plates under Burgers & Mains", new HashSet<>(Arrays.asList("Fish & Chips", "Chicken Caesar Salad")),
                new HashSet<>(burger.subList(3, burger.size())));
        // The product whose name matches "tea" comes before "Avocado Toast".
        assertEquals(Arrays.asList("English Breakfast Tea", "Avocado Toast"), search("tea"));

        assertEquals(Arrays.asList("Fresh Orange Juice"), search("juice"));
        ListView results = menu.findViewById(R.id.productGrid);
        // The juice result can't be ordered, so its image is drawn at a quarter of full opacity.
        assertEquals(0.25f, results.getChildAt(0).findViewById(R.id.search_product_result_image).getAlpha(), 0);
        shadowOf(results).performItemClick(0);
        // Tapping that result starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }
}

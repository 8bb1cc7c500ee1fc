/*
 * Drives the navigation drawer of a rewards screen through Robolectric, first with no customer and
 * no current venue, then after a login and a venue fetch. Each tap opens the drawer, checks that
 * the item is visible, fires it through the NavigationView's menu and returns the intent it
 * started. The test compares those intents against target screens and web pages. Robolectric does
 * not animate the drawer by itself, so every open and every tap is followed by a run of drawn
 * frames that lets the slide finish before the next check.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.respositories.VenueRepositoryImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationActivityTest extends ServerTest {

    @Test
    public void theDrawerOpensEachScreenItListsAndTheHelpTermsAndPrivacyPages() {
        // Starting logged out with no current venue is what the first checks rely on: the menu and
        // profile items stay hidden and the login item is shown.
        new NortatoSession().logout();
        Venue.setCurrentVenue(null);
        RewardsActivity screen = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        DrawerLayout drawer = screen.findViewById(R.id.nav_drawer);
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();

        openDrawer(screen);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(menu.findItem(R.id.nav_item_menu).isVisible());
        assertFalse(menu.findItem(R.id.nav_item_profile).isVisible());
        // Tapping an item that opens another screen also closes the drawer, which the next line
        // checks, so tap reopens the drawer before each item.
        assertEquals(MainActivity.class.getName(), tap(screen, R.id.nav_item_map).getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(LoginSelectionActivity.class.getName(), tap(screen, R.id.nav_item_login).getComponent().getClassName());
        assertNull("the rewards screen is already open", tap(screen, R.id.nav_item_rewards));
        assertEquals(Constants.HELP_URL, tap(screen, R.id.nav_item_help).getDataString());
        assertEquals(Constants.TERMS_URL, tap(screen, R.id.nav_item_terms).getDataString());
        assertEquals(Intent.ACTION_VIEW, tap(screen, R.id.nav_item_privacy).getAction());

        // After this login and the blocking fetch of venue 5, the profile and menu items are
        // expected to be visible and the login item hidden; tap asserts visibility before firing
        // each item.
        logIn("drawer@example.com");
        new VenueRepositoryImpl().getVenueById(5).toBlocking().single();
        assertEquals(ProfileActivity.class.getName(), tap(screen, R.id.nav_item_profile).getComponent().getClassName());
        assertFalse(menu.findItem(R.id.nav_item_login).isVisible());
        assertEquals(ProductActivity.class.getName(), tap(screen, R.id.nav_item_menu).getComponent().getClassName());
    }

    private static void openDrawer(RewardsActivity screen) {
        screen.findViewById(R.id.nav_button).performClick();
        drawFrames(screen);
    }

    /** Opens the drawer, taps a visible item and returns what it started. */
    private static Intent tap(RewardsActivity screen, int item) {
        openDrawer(screen);
        MenuItem menuItem = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().findItem(item);
        assertTrue(menuItem.isVisible());
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        drawFrames(screen);
        // getNextStartedActivity takes the intent off the queue, so each call sees only what its
        // own tap started, and null when nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Draws the frames of the drawer's slide, which Robolectric doesn't draw itself. */
    private static void drawFrames(RewardsActivity screen) {
        View window = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms move the main looper's clock about 960 ms, drawing once per step so
        // the drawer's slide runs to its end.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }
}

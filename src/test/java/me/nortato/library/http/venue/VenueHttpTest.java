/*
 * Loads venues through VenueHttp before and after the demo preference is set, checking that "Demo
 * Bar" appears only once demo mode is on.
 */
package me.nortato.library.http.venue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VenueHttpTest extends ServerTest {

    @Test
    public void demoModeAddsTheDemoVenuesToVenueLoads() {
        assertFalse(loadVenueNames().contains("Demo Bar"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_show_demo", true).commit();
        assertTrue(loadVenueNames().contains("Demo Bar"));
    }

    private static String loadVenueNames() {
        AtomicReference<Venue[]> venues = new AtomicReference<>();
        // Default load parameters and no error callback; the wait below only ends once venues
        // arrive.
        VenueHttp.getVenues(new VenueLoadParams(), venues::set, null);
        waitFor("the venues", () -> venues.get() != null);
        StringBuilder names = new StringBuilder();
        // Names are joined one per line so the contains check can look for a venue in one string.
        Arrays.stream(venues.get()).forEach(venue -> names.append(venue.getName()).append('\n'));
        return names.toString();
    }
}

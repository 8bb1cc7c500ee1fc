/*
 * Sorts hand-built venues with the two comparators in Venue.Comparators and checks the resulting
 * name order. It also checks that a venue whose settings are null still allows ASAP ordering.
 */
package me.nortato.library.entities.venue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VenueTest extends ServerTest {

    /**
     * The venue list's orders: favourites first, then (except in white-label apps) venues taking
     * orders and those not coming soon, then the nearest, then by name.
     */
    @Test
    public void comparatorsPutFavouritesFirstThenOpenVenuesThenTheNearest() {
        // Six venues whose status, favourite flag and distance exercise every rule; "Near" and
        // "Also near" tie on distance so that the name order decides between them.
        List<Venue> venues = new ArrayList<>(Arrays.asList(
                venue("Far", "ONLINE", false, 900), venue("Soon", "COMING_SOON", false, 10),
                venue("Shut", "CLOSED", false, 20), venue("Near", "ONLINE", false, 100),
                venue("Loved", "CLOSED", true, 5000), venue("Also near", "ONLINE", false, 100)));

        venues.sort(Venue.Comparators.FavouritesAcceptingOrdersThenDistance);
        // "Loved" comes first although it is closed and 5000 m away. The online venues follow,
        // nearest first, with "Also near" before "Near" on the 100 m tie. "Shut" then comes before
        // "Soon" even though "Soon" is nearer, because "Soon" is coming soon.
        assertEquals(Arrays.asList("Loved", "Also near", "Near", "Far", "Shut", "Soon"), names(venues));

        venues.sort(Venue.Comparators.FavouritesThenDistance);
        // Without the accepting-orders rule, only favourites and distance count: "Soon" at 10 m
        // and "Shut" at 20 m move ahead of the online venues.
        assertEquals(Arrays.asList("Loved", "Soon", "Shut", "Also near", "Near", "Far"), names(venues));
    }

    @Test
    public void aVenueWhoseSettingsAreNullOffersAsap() {
        assertTrue(new Gson().fromJson("{\"name\": \"Bare\", \"settings\": null}", Venue.class).isAsapAllowed());
    }

    private static Venue venue(String name, String status, boolean favourite, double metres) {
        Venue venue = new Gson().fromJson("{\"name\": \"" + name + "\", \"status\": \"" + status
                + "\", \"favourite\": " + favourite + "}", Venue.class);
        // Distance is not part of the JSON, so it is set afterwards with the setter.
        venue.setEstimatedDistanceInMeters(metres);
        return venue;
    }

    private static List<String> names(List<Venue> venues) {
        List<String> names = new ArrayList<>();
        for (Venue venue : venues) names.add(venue.getName());
        return names;
    }
}

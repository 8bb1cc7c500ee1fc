/*
 * Runs the venue screen from app launch, through SplashActivity to MainActivity, against the test
 * server. It checks how the venue list loads, is filtered by order type, sorted, searched, shown
 * on the map, and opened into a menu. The Geocoding shadow replaces Geocoder so that both address
 * lookups answer from one static list. freshProcess refills that list before every test and clears
 * the static order options; signOutAndUnlock logs out and clears the brand lock after each. open
 * builds the splash screen, waits for it to start the next activity, and builds MainActivity from
 * that intent.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.ui.maps.TouchableMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a venue on the venue screen and opening its menu, from the launch on. */
@Config(shadows = MainActivityTest.Geocoding.class)
public class MainActivityTest extends ServerTest {

    /** Data of the server: The Night Owl (5) at 12 Henrietta Street. */
    private static final LatLng NIGHT_OWL = new LatLng(51.5117, -0.124);

    /** The device's geocoding service: every lookup, by name or by place, finds these addresses. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static and returned as is, so every shadow instance and every lookup sees the same
         * entries until freshProcess refills them.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // isPresent is static on Geocoder; the shadow answers true for every caller.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the limit, so a reverse lookup of any point yields the
            // same addresses.
            return addresses;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
                Geocoder.GeocodeListener listener) {
            // Answers at once on the calling thread, ignoring the name and the bounding box.
            listener.onGeocode(addresses);
        }
    }

    @Before
    public void freshProcess() {
        // Order options are static and survive from one test to the next, so each is cleared here.
        OrderOptions.setSelectedDispatchType(DispatchType.NONE);
        OrderOptions.setSelectedAddress(null);
        OrderOptions.setSelectedTableNumber(null);
        // One address placed at the venue's own coordinates, so a picked or reverse-looked-up
        // address lands on that venue.
        Address henrietta = new Address(Locale.UK);
        henrietta.setSubThoroughfare("12");
        henrietta.setThoroughfare("Henrietta Street");
        henrietta.setLocality("London");
        henrietta.setLatitude(NIGHT_OWL.latitude);
        henrietta.setLongitude(NIGHT_OWL.longitude);
        // Cleared first, since the static list would otherwise gain one address per test.
        Geocoding.addresses.clear();
        Geocoding.addresses.add(henrietta);
    }

    @After
    public void signOutAndUnlock() {
        // Otherwise a login or a brand lock would carry into the next test's launch.
        new NortatoSession().logout();
        AppSettings.setLockedBrandId(0);
    }

    @Test
    public void deepLinkOpensThatVenuesMenuWithTheTypeAndTable() {
        MainActivity main = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("nortato://venue/6?order_type=deliver_table&table_number=12")));

        // The link's path gives the venue id, and its query sets the dispatch type and the table
        // number.
        assertMenuOpens(main, 6);
        assertEquals(DispatchType.TABLE, OrderOptions.getSelectedDispatchType());
        assertEquals("12", OrderOptions.getSelectedTableNumber());
    }

    @Test
    public void choosingAnOrderTypeMovesTheToggleAndReloadsTheVenuesForIt() {
        MainActivity main = open(null);
        waitFor("the takeaway venues", () -> listed(main).size() == 4);
        View highlight = main.findViewById(R.id.dispatch_toggle_foreground);
        // The highlight moves one slot width per option: delivery sits one slot along, table two.
        int slot = main.getResources().getDimensionPixelSize(R.dimen.dispatch_toggle_width);

        click(main.findViewById(R.id.toggle_delivery_text));
        waitFor("the delivery venues", () -> listed(main).equals(Collections.singletonList("The Night Owl")));
        // The highlight slides by animation, so a second of main-looper time passes before its
        // offset is read; the 0.5 tolerance allows for rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(slot, highlight.getTranslationX(), 0.5);

        click(main.findViewById(R.id.toggle_table_text));
        waitFor("the table venues", () -> listed(main).size() == 3);
        // One of the four takeaway venues is left out for table service.
        assertFalse(listed(main).contains("Camden Lock Brewhouse"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2 * slot, highlight.getTranslationX(), 0.5);
    }

    @Test
    public void theListIsSortedOpenFirstThenByDistanceAndAPullReloadsIt() throws Exception {
        // Granted before launch, so the later location can be read without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = open(null);
        // The server answers 5, 6, 7, 8; with no location yet the open venues go by name.
        waitFor("the venues", () -> listed(main).size() == 4);
        assertEquals(Arrays.asList("Riverside Kitchen", "The Night Owl", "Shoreditch Social", "Camden Lock Brewhouse"),
                listed(main));

        // The new location counts only after a reload, which the pull below triggers.
        setDeviceLocation(NIGHT_OWL);
        pullToRefresh(main.findViewById(R.id.swiperefresh));
        waitFor("the list in distance order", () -> listed(main).get(0).equals("The Night Owl"));
        assertEquals(Arrays.asList("The Night Owl", "Riverside Kitchen", "Shoreditch Social", "Camden Lock Brewhouse"),
                listed(main));
    }

    @Test
    public void anEmptyAnswerShowsTheTypesMessageAndNoAnswerTheConnectionModal() throws Exception {
        // Brand 6 has only a demo venue, which is left out outside demo mode.
        MainActivity empty = open(null, () -> AppSettings.setLockedBrandId(6));
        click(empty.findViewById(R.id.toggle_table_text));
        waitFor("the empty message", () -> shows(empty, R.string.fulfilment_no_venues_message_table));
        assertTrue(listed(empty).isEmpty());

        // Binding port 0 gets a free port from the system. Closing the socket leaves a port
        // nothing listens on.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Replaces only the first ":digits/" of the stored API address, so a URL with :8080/ gets
        // the closed port instead. This happens between splash and venue screen, so the venue load
        // cannot connect.
        MainActivity offline = open(null, () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_key_api_url", apiUrl.replaceFirst(":\\d+/", ":" + closedPort + "/")).commit());
        waitFor("the connection modal", () -> shows(offline, R.string.connection_error));
    }

    @Test
    public void markersShowTheirVenuesCardAndLocateMeMovesToTheDeviceAndFillsTheAddress() {
        MainActivity main = open(null);
        waitFor("the venues", () -> listed(main).size() == 4);
        TouchableMapFragment map = (TouchableMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        // Set before the tap, so it is there to be read once permission is granted.
        setDeviceLocation(new LatLng(51.5122, -0.1232));

        click(main.findViewById(R.id.filter_address));
        // The tap first asks for fine location. The test grants it and delivers the result by
        // hand, since Robolectric shows no permission dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        TextView address = main.findViewById(R.id.filter_address);
        // The field shows the reverse lookup's locality, while the order address takes the street
        // form of the same result.
        waitFor("the address of the location", () -> address.getText().toString().equals("London"));
        assertEquals(new LatLng(51.5122, -0.1232), map.getMap().getCameraPosition().target);
        assertEquals("12 Henrietta Street", OrderOptions.getSelectedAddress().getStreetAddress());

        click(main.findViewById(R.id.search_toggle));
        waitFor("the venues in view", () -> listed(main).contains("The Night Owl"));
        // Projects the venue's coordinates to screen pixels; the tap lands 10 pixels above that
        // point.
        Point pin = map.getMap().getProjection().toScreenLocation(NIGHT_OWL);
        tap(map.getView(), pin.x, pin.y - 10);
        // Picking a marker narrows the list to that venue and shrinks it to one card's height.
        waitFor("the venue's card", () -> showsOneCard(main));
        assertEquals(Collections.singletonList("The Night Owl"), listed(main));
    }

    @Test
    public void aSearchFindsVenuesByTheWholeNameAndASuggestionSelectsItsVenue() {
        MainActivity main = open(null);
        waitFor("the venues", () -> listed(main).size() == 4);
        click(main.findViewById(R.id.search_toggle));
        View search = main.findViewById(R.id.floating_search_view);
        ListView suggestions = find(search, ListView.class);

        // The words come from two different venues' names and match none, which shows whole-name
        // matching. The progress bar going back to gone marks the search as done.
        type(search, "Night Kitchen");
        waitFor("the search", () -> find(search, ProgressBar.class).getVisibility() == View.GONE);
        assertEquals(0, suggestions.getAdapter().getCount());

        type(search, "Night Owl");
        waitFor("the suggestion", () -> suggestions.getAdapter().getCount() == 1);
        assertEquals("The Night Owl", suggestions.getAdapter().getItem(0));
        // Choosing the suggestion has the same result as tapping the marker: the list shrinks to
        // that one venue.
        shadowOf(suggestions).performItemClick(0);
        waitFor("the venue's card", () -> showsOneCard(main));
        assertEquals(Collections.singletonList("The Night Owl"), listed(main));
    }

    @Test
    public void aPickedAddressOrdersTheNextVenueLoadByItsDistance() {
        MainActivity main = open(null);
        waitFor("the venues", () -> listed(main).size() == 4);
        // With no address yet, a different venue leads the list.
        assertEquals("Riverside Kitchen", listed(main).get(0));

        click(main.findViewById(R.id.address_toggle_text));
        View search = main.findViewById(R.id.address_search_view);
        type(search, "12 Henrietta");
        // Lets 300 ms of main-looper time pass so the address search, answered by the Geocoding
        // shadow, fills its suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView suggestions = find(search, ListView.class);
        assertEquals("12 Henrietta Street, London", suggestions.getAdapter().getItem(0));
        shadowOf(suggestions).performItemClick(0);
        // Picking sets the order address to the geocoded coordinates, which are the venue's own
        // point.
        assertEquals(NIGHT_OWL, OrderOptions.getSelectedAddress().getLocation());
        assertEquals("12 Henrietta Street, London", ((TextView) main.findViewById(R.id.filter_address)).getText().toString());

        // The second tap on the toggle leads to a reload, which puts the venue nearest the picked
        // address first.
        click(main.findViewById(R.id.address_toggle_text));
        waitFor("the venues nearest the address first", () -> listed(main).get(0).equals("The Night Owl"));
    }

    @Test
    public void tappingAVenueAsksTheAgeThenOpensItsMenu() {
        MainActivity main = open(null);
        waitFor("the venues", () -> listed(main).size() == 4);

        // card finds the row among the list's laid-out children, and the click goes to that row
        // view.
        card(main, "The Night Owl").performClick();
        waitFor("the age prompt", () -> shows(main, R.string.confirm_age_view_menu));
        // No menu is started until the age prompt is confirmed.
        assertNull(shadowOf(main).peekNextStartedActivity());
        click(main.findViewById(R.id.btn_yes));

        assertMenuOpens(main, 5);
        // By the time the menu screen starts, the current venue holds the loaded menu.
        assertTrue(Venue.getCurrentVenue().getProductGroups().length > 0);
    }

    @Test
    public void anEmptyMenuAndAFailingMenuShowTheirModals() throws Exception {
        MainActivity empty = open(new Intent(Intent.ACTION_VIEW, Uri.parse("nortato://venue/7")));
        waitFor("the empty menu modal", () -> shows(empty, R.string.empty_menu));

        MainActivity failing = open(new Intent(Intent.ACTION_VIEW, Uri.parse("nortato://venue/5")));
        waitFor("the age prompt", () -> shows(failing, R.string.confirm_age_view_menu));
        // The link was handled while the server was up; only the menu request sent on confirming
        // the prompt meets the down server.
        serverDownWhile(() -> {
            click(failing.findViewById(R.id.btn_yes));
            waitFor("the menu error modal", () -> shows(failing, R.string.something_went_wrong));
        });
        assertNull(shadowOf(empty).peekNextStartedActivity());
        assertNull(shadowOf(failing).peekNextStartedActivity());

        // Once the server is back, a link still opens a menu.
        failing.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nortato://venue/6")));
        assertMenuOpens(failing, 6);
    }

    @Test
    public void aVenuesOwnAccountOpensStraightIntoThatVenuesMenu() {
        NortatoSession.LoginUser till = new NortatoSession.LoginUser();
        till.setEmail("till@riverside.example");
        till.setPassword("riverside1");
        // Holds true on success or the Volley error on failure, so the wait ends either way and
        // the next assertion tells which.
        AtomicReference<Object> done = new AtomicReference<>();
        new NortatoSession().login(till, new NortatoSession.LoginListener() {
            @Override public void onLoginSuccess() { done.set(true); }
            @Override public void onLoginError(com.android.volley.VolleyError e) { done.set(e); }
        });
        waitFor("the login", () -> done.get() != null);
        assertEquals(true, done.get());

        // With this account logged in, a plain launch goes straight to venue 6's menu.
        assertMenuOpens(open(null), 6);
    }

    @Test
    public void aBrandLockListsOnlyThatBrandsVenues() {
        // Demo venues are listed only with this setting on, and brand 6's only venue is a demo
        // one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_show_demo", true).commit();
        MainActivity main = open(null, () -> AppSettings.setLockedBrandId(6));
        waitFor("the brand's venues", () -> listed(main).equals(Collections.singletonList("Demo Bar")));
    }

    /** Launches the app (with the link, if any) and opens the venue screen SplashActivity moves on to. */
    static MainActivity open(Intent link) {
        return open(link, () -> { });
    }

    /** As open(link), running whileSplashShows after the splash screen has loaded the settings. */
    private static MainActivity open(Intent link, Runnable whileSplashShows) {
        // The link's own intent is redirected to SplashActivity, so its action and data reach the
        // splash screen. The passed intent is changed in place.
        Intent launch = link == null ? new Intent() : link;
        launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen starts the venue screen after its own loading, so the test waits for
        // that intent.
        waitFor("the venue screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Runs after the splash has asked for the venue screen but before MainActivity is built,
        // so settings changed here are the ones MainActivity reads.
        whileSplashShows.run();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static void assertMenuOpens(Activity main, int venueId) {
        waitFor("the menu screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent menu = shadowOf(main).getNextStartedActivity();
        // The venue id travels as venue_id; a missing extra reads as 0.
        assertEquals(ProductActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(venueId, menu.getIntExtra("venue_id", 0));
    }

    /** The names of the venues the list holds, in order. */
    static List<String> listed(Activity main) {
        // Before the adapter exists this yields an empty list rather than throwing, which suits
        // conditions polled while loading.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        // Every item is cast to Venue; an item of another type would throw.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(((Venue) adapter.getItem(i)).getName());
        return names;
    }

    /** Whether the list shows, one card high (as it does for a venue picked on the map). */
    private static boolean showsOneCard(Activity main) {
        // Checks the swipe-refresh container that holds the list, comparing its height with the
        // card height truncated to whole pixels.
        View list = main.findViewById(R.id.swiperefresh);
        return list.getVisibility() == View.VISIBLE
                && list.getLayoutParams().height == (int) main.getResources().getDimension(R.dimen.venue_card_height);
    }

    /**
     * Only rows the ListView has laid out as children are searched, so a venue scrolled out of
     * view is reported as missing.
     */
    static View card(Activity main, String name) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.venue_card_name)).getText().toString().equals(name)) return card;
        }
        throw new AssertionError("no card for " + name);
    }

    private static boolean shows(Activity activity, int text) {
        // Relies on ProductActivityTest.text returning null when the string is not on screen.
        return ProductActivityTest.text(activity, activity.getString(text)) != null;
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the text into a floating search view's field. */
    private static void type(View searchView, String text) {
        EditText field = find(searchView, EditText.class);
        // Focus is given before the text is set, as a user's typing would have it.
        field.requestFocus();
        field.setText(text);
    }

    private static void setDeviceLocation(LatLng latLng) {
        // Only the network provider's last known location is set, stamped with the current time.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static void tap(View view, int x, int y) {
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags a finger down the list. Robolectric draws no frames, so the spinner is told here that
     * its animation has ended, as the frame that ends it would.
     */
    private static void pullToRefresh(ViewGroup swipeRefresh) throws Exception {
        long now = SystemClock.uptimeMillis();
        int x = swipeRefresh.getWidth() / 2;
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 20-pixel steps from 30 to 390 and lifts at 400, a drag of 390 pixels from the
        // down point at 10.
        for (int y = 30; y <= 400; y += 20) {
            swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, x, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, so it is reached by reflection and invoked on every
        // ImageView child of the refresh layout.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipeRefresh.getChildCount(); i++) {
            if (swipeRefresh.getChildAt(i) instanceof ImageView) animationEnd.invoke(swipeRefresh.getChildAt(i));
        }
    }
}

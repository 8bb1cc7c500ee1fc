/*
 * Tests the launch screen: it hands the push extras and deep-link data on to MainActivity and
 * finishes, and after a process restart it brings back the signed-in customer from the database.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTest {

    @Test
    public void launchOpensTheVenueScreenWithThePushAndDeepLink() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("fromPush", true).putExtra("venue_id", 5)
                .setData(Uri.parse("nortato://venue/5?order_type=collect"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The next activity is awaited rather than read at once.
        waitFor("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromPush", false));
        assertEquals(5, started.getIntExtra("venue_id", 0));
        // The deep link's path ends in the venue id, "5".
        assertEquals("5", started.getData().getLastPathSegment());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void relaunchAfterLoginRestoresTheSignedInCustomerFromTheDatabase() throws Exception {
        Customer loggedIn = logIn("relaunch@example.com");
        // The process ends: the session's static customer goes, the database stays.
        Field session = NortatoSession.class.getDeclaredField("sCustomer");
        session.setAccessible(true);
        session.set(null, null);

        // A plain launch intent, with no extras or data.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        waitFor("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Customer restored = NortatoSession.getCurrentCustomer();
        // The customer read back from the database matches the logged-in one by public key.
        assertEquals(loggedIn.getPublicKey(), restored.getPublicKey());

        // The restored customer signs requests as before: the server answers the profile call.
        assertEquals("relaunch@example.com", serverCustomer().getEmailAddress());
    }
}

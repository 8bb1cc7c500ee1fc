/*
 * Exercises two session paths. changeEnvironment moves the Retrofit base URL and the database to
 * the development environment and restarts at the splash screen. A logout made while a profile
 * fetch is in flight leaves the fetch reporting an error and the session without a customer.
 */
package me.nortato.library.http.customer;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.NortatoApplication;
import me.nortato.library.ServerTest;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.other.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NortatoSessionTest extends ServerTest {

    @Test
    public void changingTheEnvironmentMovesTheApiAndTheDatabaseAndRestarts() {
        logIn("environment@example.com");
        // The stored API URL is removed and the environment level is set to DEVELOPMENT; commit
        // writes synchronously, so changeEnvironment reads the new values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("pref_key_api_url")
                .putInt(Constants.ENVIRONMENT_KEY, Constants.ApiLevel.DEVELOPMENT.getValue()).commit();

        new NortatoSession().changeEnvironment();

        // The restart is started from the application context with FLAG_ACTIVITY_CLEAR_TASK set.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Constants.ApiLevel.DEVELOPMENT.getURL(), NortatoApplication.getRetrofit().baseUrl().toString());
        // The database file name takes the development prefix.
        assertEquals("development_nortato.db", NortatoApplication.getInstance().getDatabaseHelper().getDatabaseName());
        // The development database holds no customer: the production login stays behind.
        assertNull(storedCustomer());
    }

    @Test
    public void aLogoutWhileTheProfileIsFetchedStaysLoggedOut() throws InterruptedException {
        logIn("pending@example.com");
        // Draining the main looper first means the next queued message must come from the profile
        // fetch.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<String> outcome = new AtomicReference<>();
        new NortatoSession().getCustomerProfile(new NortatoSession.CustomerListener() {
            @Override public void onSuccess() { outcome.set("refreshed"); }
            @Override public void onError() { outcome.set("not refreshed"); }
        });
        // The server's answer waits on the main looper while the user logs out.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        new NortatoSession().logout();

        waitFor("the profile's answer", () -> outcome.get() != null);
        // The answer arrives after the logout, so it reports "not refreshed" and does not restore
        // the customer.
        assertEquals("not refreshed", outcome.get());
        assertNull(NortatoSession.getCurrentCustomer());
    }
}

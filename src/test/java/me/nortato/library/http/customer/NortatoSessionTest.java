package me.nortato.library.http.customer;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("pref_key_api_url")
                .putInt(Constants.ENVIRONMENT_KEY, Constants.ApiLevel.DEVELOPMENT.getValue()).commit();

        new NortatoSession().changeEnvironment();

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Constants.ApiLevel.DEVELOPMENT.getURL(), NortatoApplication.getRetrofit().baseUrl().toString());
        assertEquals("development_nortato.db", NortatoApplication.getInstance().getDatabaseHelper().getDatabaseName());
        // The development database holds no customer: the production login stays behind.
        assertNull(storedCustomer());
    }
}

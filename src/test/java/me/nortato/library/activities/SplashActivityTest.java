package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.nortato.library.ServerTest;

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

        waitFor("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromPush", false));
        assertEquals(5, started.getIntExtra("venue_id", 0));
        assertEquals("5", started.getData().getLastPathSegment());
        assertTrue(splash.isFinishing());
    }
}

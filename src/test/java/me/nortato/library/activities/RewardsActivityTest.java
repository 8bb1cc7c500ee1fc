/*
 * Tests the rewards page shown in a WebView: its URL is unsigned while logged out and gains the
 * customer's public key and a hash once logged in, its WebViewClient sends app links to screens
 * and other links out to the device, and a pull-down reloads the signed page. pullDown plays the
 * drag with touch events, then calls the refresh listener itself.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardsActivityTest extends ServerTest {

    @Test
    public void theRewardsPageIsSignedAfterLoginRoutesItsLinksAndReloadsOnSwipe() throws Exception {
        new NortatoSession().logout();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        WebView web = rewards.findViewById(R.id.rewards_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // clearQuery drops the parameters so only scheme, host and path are compared.
        assertEquals("https://" + AppSettings.getWebAppDomain() + "/loyalty", page.buildUpon().clearQuery().toString());
        assertNull(page.getQueryParameter("public-key"));

        Customer customer = logIn("rewards@example.com");
        // Logging in makes the same WebView load the page again, now signed.
        Uri signed = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(customer.getPublicKey(), signed.getQueryParameter("public-key"));
        // The expected hash is recomputed with Auth from the email and the loyalty route's API
        // path.
        assertEquals(Auth.generateHash("rewards@example.com", "api/brands/" + AppSettings.getRouteName() + "/loyalty"),
                signed.getQueryParameter("hash"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Built from the loaded page's host, so the routed links use the domain the page came
        // from.
        String site = "https://" + page.getHost();
        // Returning true means the WebView doesn't load the link; the login screen is started
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, site + "/login"));
        assertEquals(LoginSelectionActivity.class.getName(), started(rewards).getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, site + "/account");
        assertEquals(ProfileActivity.class.getName(), started(rewards).getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, site + "/explore");
        assertEquals(MainActivity.class.getName(), started(rewards).getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, "https://www.example.org/terms");
        // Any other https link goes out as ACTION_VIEW with the link as its data.
        Intent outside = started(rewards);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/terms", outside.getDataString());
        // A device with no app for a link stays on the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:rewards@example.com"));
        assertNull(started(rewards));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        web.loadUrl("about:blank");
        pullDown(rewards);
        // The reload brings back the signed URL, not the blank page loaded just before.
        assertEquals(signed.toString(), shadowOf(web).getLastLoadedUrl());
    }

    private static Intent started(RewardsActivity rewards) {
        return shadowOf(rewards).getNextStartedActivity();
    }

    /**
     * A finger pulling the page down shows the spinner; the spinner's animation, whose end calls the
     * refresh listener, runs only when drawn, which Robolectric doesn't, so its end is played here.
     */
    private static void pullDown(RewardsActivity rewards) throws Exception {
        SwipeRefreshLayout swipe = rewards.findViewById(R.id.swipeContainer);
        long down = SystemClock.uptimeMillis();
        // Down at y 10, then moves at y 60, 220, 380, 540 and 700, each timed y/10 ms after the
        // down, then up at 700: a 690-pixel drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 700; y += 160) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(swipe.isRefreshing());
        // The listener is private in SwipeRefreshLayout, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}

/*
 * Shows the brand's loyalty page in a WebView, with pull-to-refresh and the navigation drawer.
 * When a customer is signed in, the page URL carries that customer's public key and a hash. The
 * URL is rebuilt on each load, so a refresh or a login event picks up the current session. Links
 * clicked in the page never load in the WebView: three web-app paths open a native screen, and
 * every other link goes to an external app.
 */
package me.nortato.library.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Auth;
import me.nortato.library.other.ui.MaterialMenuView;

public class RewardsActivity extends NavigationActivity {

    @BindView(R.id.rewards_webview)
    WebView rewardsWebView;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    Bus bus;

    @BindView(R.id.nav_button)
    MaterialMenuView navButton;

    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.nav_drawer)
    DrawerLayout navDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rewards_activity);

        // Binding needs the layout that was just set. Injection must come before bus.register
        // because bus is null until then.
        ButterKnife.bind(this);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        bus.register(this);

        // Uses the three drawer views bound just above.
        setupNavigationDrawer(navButton, navDrawer, navView);

        // JavaScript and DOM storage are switched on for the loaded page, before the first load
        // below.
        rewardsWebView.getSettings().setJavaScriptEnabled(true);
        rewardsWebView.getSettings().setDomStorageEnabled(true);

        rewardsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with a blank one and shows the connection error modal.
                // An IllegalStateException from showing it is caught, leaving just the blank page.
                rewardsWebView.loadUrl("about:blank");
                try {
                    ConnectionErrorModalFragment connectionErrorFragment = new ConnectionErrorModalFragment();
                    connectionErrorFragment.show(getSupportFragmentManager());
                }
                catch (IllegalStateException e) { }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These are plain substring tests on the whole URL, run in order, so a web-app URL
                // containing both /login and /account opens the login screen. A web-app URL with
                // none of the three paths falls through to the external intent below.
                if (url.contains(AppSettings.getWebAppDomain())) {
                    if (url.contains("/login") || url.contains("/signup")) {
                        showActivity(LoginSelectionActivity.class);
                        return true;
                    }
                    else if (url.contains("/account")) {
                        showActivity(ProfileActivity.class);
                        return true;
                    }
                    else if (url.contains("/explore")) {
                        showActivity(MainActivity.class);
                        return true;
                    }
                }

                // Any other link is opened by an external app, if one handles it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true in every case means the WebView never follows a link itself; only
                // loadUrl calls change its page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner after every finished load, including the blank page
                // loaded after an error.
                swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }

        });

        // A pull rebuilds the URL through loadRewardsPage instead of reloading the old one, so the
        // query parameters match the current customer.
        swipeRefreshLayout.setOnRefreshListener(() -> loadRewardsPage());

        loadRewardsPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Overriding entering/exiting activity transition
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void onDestroy() {
        try {
            // Otto throws IllegalArgumentException when unregistering an object that is not
            // registered, for example if onCreate stopped before register. Catching it lets
            // super.onDestroy still run.
            bus.unregister(this);
        }
        catch (IllegalArgumentException e) { }
        super.onDestroy();
    }

    private void loadRewardsPage() {

        Uri.Builder rewardsUri = AppSettings.getAppURiForPath(this, "loyalty");

        // The customer's public key and request hash are passed as query parameters
        Customer customer = NortatoSession.getCurrentCustomer();
        if (customer != null) {

            // For example, a route name of demo gives api/brands/demo/loyalty, which is hashed
            // with the customer's email. The loaded URL itself keeps the loyalty path from
            // AppSettings.
            String endpointPath =
                    String.format("api/brands/%s/loyalty", AppSettings.getRouteName());

            rewardsUri.appendQueryParameter("public-key", customer.getPublicKey());
            rewardsUri.appendQueryParameter("hash", Auth.generateHash(customer.getEmailAddress(), endpointPath));
        }

        // With no signed-in customer, the URL is loaded without query parameters.
        rewardsWebView.loadUrl(rewardsUri.build().toString());
    }

    /**
     * Starts the given screen with a plain explicit intent, on top of this one. The URL handler
     * above uses it.
     */
    void showActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /**
     * Otto delivers this only while the activity is registered. After a logout the page keeps what
     * it shows until a refresh, which then loads it without parameters.
     */
    @Subscribe
    public void onLoginSuccess(NortatoSession.LogInOutEvent logInOutEvent) {
        // Only a login reloads. The reload picks up the current customer's query parameters.
        if (logInOutEvent.getEvent() == NortatoSession.LogInOutEvent.LOGIN) {
            loadRewardsPage();
        }
    }

}

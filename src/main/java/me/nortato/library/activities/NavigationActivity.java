package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * Base of the screens that carry the navigation drawer. The drawer lists the venues, the current
 * venue's menu, rewards, profile or log in, and the help, terms and privacy links. Its items are
 * refreshed each time the drawer starts to move, so they follow the session and the current venue.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    private DrawerLayout navDrawer;
    private NavigationView navView;

    protected void setupNavigationDrawer(MaterialMenuView navButton, DrawerLayout drawerLayout, NavigationView navigationView) {
        navDrawer = drawerLayout;
        navView = navigationView;

        navView.inflateMenu(R.menu.navigation_drawer);
        navView.setNavigationItemSelectedListener(item -> {
            navDrawer.closeDrawer(GravityCompat.START);
            onNavigationItemClick(item.getItemId());
            return false;
        });

        navDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState != DrawerLayout.STATE_IDLE) {
                    updateNavigationMenu();
                }
            }
        });

        navButton.setOnClickListener(v -> navigationOnClick(navButton));

        updateNavigationMenu();
    }

    /**
     * Opens or closes the drawer. While the drawer is locked closed the button shows an arrow, so
     * it acts as back.
     */
    protected void navigationOnClick(MaterialMenuView navButton) {
        if (navDrawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            onBackPressed();
        } else if (navDrawer.isDrawerOpen(GravityCompat.START)) {
            navDrawer.closeDrawer(GravityCompat.START);
        } else {
            updateNavigationMenu();
            navDrawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Otto finds only the methods a registered class declares itself, so a subclass that reacts to
     * logging in or out overrides this with its own @Subscribe; the drawer refreshes when it opens.
     */
    public void logInOutListener(NortatoSession.LogInOutEvent event) {
    }

    private void updateNavigationMenu() {
        if (navView == null) return;

        boolean loggedIn = NortatoSession.getCurrentCustomer() != null;
        Menu menu = navView.getMenu();
        menu.findItem(R.id.nav_item_map).setVisible(!AppSettings.isVenueLocked());
        menu.findItem(R.id.nav_item_menu).setVisible(AppSettings.isVenueLocked() || Venue.getCurrentVenue() != null);
        menu.findItem(R.id.nav_item_profile).setVisible(loggedIn);
        menu.findItem(R.id.nav_item_login).setVisible(!loggedIn);

        Integer current = Utils.getCurrentMenuItem();
        if (current != null) {
            navView.setCheckedItem(current);
        }
    }

    private void onNavigationItemClick(int itemId) {
        if (itemId == R.id.nav_item_map) {
            showScreen(MainActivity.class, itemId);
        } else if (itemId == R.id.nav_item_menu) {
            showScreen(ProductActivity.class, itemId);
        } else if (itemId == R.id.nav_item_rewards) {
            showScreen(RewardsActivity.class, itemId);
        } else if (itemId == R.id.nav_item_profile) {
            showScreen(ProfileActivity.class, itemId);
        } else if (itemId == R.id.nav_item_login) {
            startActivity(new Intent(this, LoginSelectionActivity.class));
        } else if (itemId == R.id.nav_item_help) {
            openLink(Constants.HELP_URL);
        } else if (itemId == R.id.nav_item_terms) {
            openLink(Constants.TERMS_URL);
        } else if (itemId == R.id.nav_item_privacy) {
            openLink(Constants.PRIVACY_URL);
        }
    }

    /**
     * The screen already below in the task is brought back rather than stacked again.
     */
    private void showScreen(Class<?> activityClass, int itemId) {
        if (activityClass.isInstance(this)) return;

        Utils.setCurrentMenuItem(itemId);
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

/*
 * Binds the rewards screen's five views into RewardsActivity fields by id and clears them in
 * unbind. No listeners are attached, so unbinding only nulls fields.
 */
package me.nortato.library.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.MaterialMenuView;

public class RewardsActivity_ViewBinding implements Unbinder {
  private RewardsActivity target;

  @UiThread
  public RewardsActivity_ViewBinding(RewardsActivity target) {
    // Searches the activity's whole window through its decor view, so the content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardsActivity_ViewBinding(RewardsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so a layout change
    // fails here at bind time.
    target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rewardsWebView = Utils.findRequiredViewAsType(source, R.id.rewards_webview, "field 'rewardsWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is cleared first, so a second call finds it null and throws IllegalStateException.
    RewardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;
    target.swipeRefreshLayout = null;
    target.rewardsWebView = null;
  }
}

/*
 * Binds a ProductActivity's view fields to views found under a source view and wires the cart and
 * nav buttons to its click handlers. It also reads a status-bar theme flag and three badge colours
 * from resources. The one-argument constructor uses the window's decor view as the source, so the
 * activity's layout must already be set. unbind clears the view fields and both listeners, and it
 * may run only once.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.viewpagerindicator.TabPageIndicator;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProductActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as cleared.
   */
  private ProductActivity target;

  /**
   * Kept so unbind can remove the cart button's click listener.
   */
  private View view7f0900ec;

  /**
   * Kept so unbind can remove the nav button's click listener.
   */
  private View view7f0901cc;

  public ProductActivity_ViewBinding(ProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source, so the layout must contain
    // every one of these views; the quoted text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.categoryIndicatorBar = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'categoryIndicatorBar'", TabPageIndicator.class);
    View view;
    // Looked up once as a plain View so the same reference can be cast for the field, saved for
    // unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.cart_btn, "field 'cartImage' and method 'cartClick'");
    target.cartImage = Utils.castView(view, R.id.cart_btn, "field 'cartImage'", ImageView.class);
    view7f0900ec = view;
    // The debouncing listener drops further clicks until it re-enables itself, so a rapid double
    // tap runs cartClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cartClick();
      }
    });
    target.venueNameTextView = Utils.findRequiredViewAsType(source, R.id.venue_title_product_text, "field 'venueNameTextView'", AutoResizeTextView.class);
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabs_layout, "field 'tabsLayout'", RelativeLayout.class);
    target.animationImage = Utils.findRequiredViewAsType(source, R.id.product_animation_image, "field 'animationImage'", SimpleDraweeView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_button, "field 'navButton' and method 'navButtonClick'");
    target.navButton = Utils.castView(view, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    view7f0901cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.navButtonClick();
      }
    });
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);

    // Non-view values come from the source view's context, so they follow that context's
    // configuration and resource qualifiers.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.lightTheme = res.getBoolean(R.bool.light_status_bar_theme_product);
    target.badgeBackgroundColour = ContextCompat.getColor(context, R.color.badge_background);
    target.badgeEmptyColour = ContextCompat.getColor(context, R.color.darken_60);
    target.badgeTextColour = ContextCompat.getColor(context, R.color.badge_text);
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // A second unbind fails here, before setOnClickListener is called on saved views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.categoryIndicatorBar = null;
    target.cartImage = null;
    target.venueNameTextView = null;
    target.tabsLayout = null;
    target.animationImage = null;
    target.menu = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;

    // Removing the listeners drops their reference to target, so these views no longer keep the
    // activity reachable.
    view7f0900ec.setOnClickListener(null);
    view7f0900ec = null;
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
  }
}

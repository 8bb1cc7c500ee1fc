/*
 * Binds MainActivity's views, click handlers and one dimension. Each required view is looked up by
 * id and cast to its declared type, and clickable ones get a debouncing listener that forwards to
 * the matching activity method. The clickable views are kept in this object so unbind can detach
 * their listeners. unbind nulls the activity's view fields and listener references once, and a
 * second call throws.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View userLocationButtonView;

  private View pickupTextView;

  private View deliveryTextView;

  private View tableTextView;

  private View searchToggleView;

  private View addressToggleView;

  private View titleBarView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Looks up views from the decor view, so every id must be present in the activity's layout
    // tree or binding throws.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // For each clickable field, the same view is both stored on the activity and kept here; the
    // field and the listener always refer to one view.
    view = Utils.findRequiredView(source, R.id.user_location_button, "field 'userLocationButton' and method 'onUserLocateClick'");
    target.userLocationButton = Utils.castView(view, R.id.user_location_button, "field 'userLocationButton'", ImageView.class);
    userLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserLocateClick();
      }
    });
    // Views that are bound without a click listener need no local reference, because unbind only
    // has to null the activity field.
    target.appTitle = Utils.findRequiredViewAsType(source, R.id.app_name_title, "field 'appTitle'", AutoResizeTextView.class);
    target.dispatchToggleButton = Utils.findRequiredViewAsType(source, R.id.dispatchtype_toggle_button, "field 'dispatchToggleButton'", RelativeLayout.class);
    target.dispatchToggleHighlight = Utils.findRequiredViewAsType(source, R.id.dispatch_toggle_foreground, "field 'dispatchToggleHighlight'", RelativeLayout.class);
    // The pickup, delivery and table toggles each call their own handler, so the activity decides
    // which dispatch type is selected.
    view = Utils.findRequiredView(source, R.id.toggle_pickup_text, "field 'pickupText' and method 'onPickupToggleClick'");
    target.pickupText = Utils.castView(view, R.id.toggle_pickup_text, "field 'pickupText'", TextView.class);
    pickupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickupToggleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_delivery_text, "field 'deliveryText' and method 'onDeliveryToggleClick'");
    target.deliveryText = Utils.castView(view, R.id.toggle_delivery_text, "field 'deliveryText'", TextView.class);
    deliveryTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryToggleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_table_text, "field 'tableText' and method 'onTableToggleClick'");
    target.tableText = Utils.castView(view, R.id.toggle_table_text, "field 'tableText'", TextView.class);
    tableTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTableToggleClick();
      }
    });
    target.fulfilmentErrorView = Utils.findRequiredViewAsType(source, R.id.fulfilment_error_view, "field 'fulfilmentErrorView'", LinearLayout.class);
    target.fulfilmentErrorMessage = Utils.findRequiredViewAsType(source, R.id.fulfilment_error_message, "field 'fulfilmentErrorMessage'", AutoResizeTextView.class);
    // findRequiredView throws if search_toggle is missing, and castView throws if it is not an
    // ImageView; the description string names the field in either error.
    view = Utils.findRequiredView(source, R.id.search_toggle, "field 'searchToggleButton' and method 'onSearchToggleClick'");
    target.searchToggleButton = Utils.castView(view, R.id.search_toggle, "field 'searchToggleButton'", ImageView.class);
    searchToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchToggleClick();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.addressBar = Utils.findRequiredViewAsType(source, R.id.address_bar, "field 'addressBar'", RelativeLayout.class);
    target.addressType = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressType'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.filter_address, "field 'addressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_toggle_text, "field 'addressToggleText' and method 'onDeliveryAddressClick'");
    target.addressToggleText = Utils.castView(view, R.id.address_toggle_text, "field 'addressToggleText'", TextView.class);
    addressToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryAddressClick();
      }
    });
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'loadingSpinner'", LottieAnimationView.class);
    target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    target.venueSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'venueSearchView'", FloatingSearchView.class);
    target.addressSearchView = Utils.findRequiredViewAsType(source, R.id.address_search_view, "field 'addressSearchView'", FloatingSearchView.class);
    // The title bar has a click handler but no activity field, so only this binding holds the
    // reference used later by unbind.
    view = Utils.findRequiredView(source, R.id.title_bar, "method 'onTitleClick'");
    titleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    // Read once, in pixels for the current display density, at bind time. unbind does not reset
    // this primitive field.
    target.dispatchToggleWidth = source.getContext().getResources().getDimensionPixelSize(R.dimen.dispatch_toggle_width);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLocationButton = null;
    target.appTitle = null;
    target.dispatchToggleButton = null;
    target.dispatchToggleHighlight = null;
    target.pickupText = null;
    target.deliveryText = null;
    target.tableText = null;
    target.fulfilmentErrorView = null;
    target.fulfilmentErrorMessage = null;
    target.searchToggleButton = null;
    target.swipeRefreshLayout = null;
    target.addressBar = null;
    target.addressType = null;
    target.addressText = null;
    target.addressToggleText = null;
    target.loadingSpinner = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;
    target.venueSearchView = null;
    target.addressSearchView = null;

    // Detaching each listener releases the activity reference held by the anonymous listener
    // classes.
    userLocationButtonView.setOnClickListener(null);
    userLocationButtonView = null;
    pickupTextView.setOnClickListener(null);
    pickupTextView = null;
    deliveryTextView.setOnClickListener(null);
    deliveryTextView = null;
    tableTextView.setOnClickListener(null);
    tableTextView = null;
    searchToggleView.setOnClickListener(null);
    searchToggleView = null;
    addressToggleView.setOnClickListener(null);
    addressToggleView = null;
    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}

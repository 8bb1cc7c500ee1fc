/*
 * Runs the venue-finding home screen. It combines a Google map with venue pins, a venue list, a
 * dispatch-type toggle, and two floating search bars, one for venue names and one for delivery
 * addresses. When a venue is chosen and its menu has loaded, it opens ProductActivity. A
 * three-state viewMode (LIST, SEARCH, EDIT) decides which bars, list and map parts are visible and
 * which taps take effect, and setView applies each change. Venue results from refreshVenues or
 * doVenueSearch are stored in mVenues, then passed to updateMapMarkers, which keeps mMarkerHashMap
 * in step with the pins, and to the list controller. Opening a venue chains loadVenueThenMenu,
 * loadMenuForVenue and startProductActivityForVenueId, and productActivityStarted blocks venue
 * refreshes and intent loads while the menu is being fetched.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import bolts.Task;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.events.VenueListClickEvent;
import me.nortato.library.fragments.confirmations.AlcoholAgeRestrictionConfirmationModal;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.fragments.modals.EmptyMenuModalFragment;
import me.nortato.library.fragments.modals.ErrorLoadingMenuModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AddressLookup;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.location.LocationProviderImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.maps.MapStateListener;
import me.nortato.library.other.ui.maps.TouchableMapFragment;
import me.nortato.library.other.ui.maps.VenueMapMarker;
import me.nortato.library.respositories.MenuRepository;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@RuntimePermissions
public class MainActivity extends NavigationActivity     implements OnMapReadyCallback {

    /**
     * The single pin for the user's or chosen address's position; moveMapToLocation removes the
     * previous pin before adding a new one, so at most one exists at a time.
     */
    private Marker locationMarker;
    /**
     * Decoded once in onCreate and reused for every location pin, so the bitmap is not decoded
     * again on each move.
     */
    private BitmapDescriptor locationMarkerImage;
    private TouchableMapFragment mapFragment;
    private VenueMapMarker mSelectedVenueMarker;
    /**
     * Zoom used for user-location moves and for jumps to a searched venue; locateUser flips it
     * between 14 and 17 on each press, so repeated taps alternate between a wider and a closer
     * view.
     */
    private float zoomLevel = 14f;
    /**
     * Keyed by venue id. The marker click listener scans the values to match the map's marker id,
     * and updateMapMarkers replaces the whole map rather than clearing it, so that old pins can be
     * reused or removed.
     */
    private HashMap<Integer, VenueMapMarker> mMarkerHashMap = new HashMap<>();
    /**
     * Latest venue result from refreshVenues or doVenueSearch; it feeds both the pins and the list
     * adapter.
     */
    private ArrayList<Venue> mVenues = new ArrayList<>();
    /**
     * The four icons are created once in onCreate; setToggleIcon compares drawables by reference,
     * so passing a newly created drawable would always restart the fade.
     */
    private Drawable addressEditIcon;
    private Drawable addressSelectIcon;
    private Drawable searchCloseIcon;
    private Drawable searchIcon;

    @BindView(R.id.nav_button) MaterialMenuView navButton;
    @BindView(R.id.nav_drawer) DrawerLayout navDrawer;
    @BindView(R.id.nav_view) NavigationView navView;
    @BindView(R.id.address_bar) RelativeLayout addressBar;
    @BindView(R.id.filter_address) TextView addressText;
    @BindView(R.id.address_label) TextView addressType;
    @BindView(R.id.address_toggle_text) TextView addressToggleText;
    @BindView(R.id.address_search_view) FloatingSearchView addressSearchView;

    @BindDimen(R.dimen.dispatch_toggle_width) int dispatchToggleWidth;
    @BindView(R.id.dispatchtype_toggle_button) RelativeLayout dispatchToggleButton;
    @BindView(R.id.dispatch_toggle_foreground) RelativeLayout dispatchToggleHighlight;
    @BindView(R.id.toggle_pickup_text) TextView pickupText;
    @BindView(R.id.toggle_delivery_text) TextView deliveryText;
    @BindView(R.id.toggle_table_text) TextView tableText;
    @BindView(R.id.user_location_button) ImageView userLocationButton;
    @BindView(R.id.app_name_title) AutoResizeTextView appTitle;
    @BindView(R.id.floating_search_view) FloatingSearchView venueSearchView;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fulfilment_error_view) LinearLayout fulfilmentErrorView;
    @BindView(R.id.fulfilment_error_message) AutoResizeTextView fulfilmentErrorMessage;
    @BindView(R.id.loading_spinner) LottieAnimationView loadingSpinner;
    @BindView(R.id.search_toggle) ImageView searchToggleButton;

    @Inject Bus bus;
    LocationProvider locationProvider;
    VenueRepositoryImpl venueRepository;
    MenuRepository menuRepository;
    VenueListController venueListController;

    /**
     * Holds the Rx loads for venue and menu; onDestroy unsubscribes it so that no result callback
     * touches views after the activity is gone.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    NortatoProgressDialog dialog;
    /**
     * Starts in LIST; onDeliveryAddressClick, onSearchToggleClick and the search bars' home
     * buttons change it, and each change is applied through setView.
     */
    ViewMode viewMode = ViewMode.LIST;
    /**
     * True from the start of a menu fetch until the product screen opens or the load fails. While
     * set, refreshVenues and intent-driven loads return early, so map movement does not reload
     * venues underneath the pending launch.
     */
    boolean productActivityStarted = false;
    /**
     * The pending address lookup; it is kept so that the next keystroke can cancel it before it
     * runs.
     */
    Runnable searchDebounceRunnable;
    /**
     * Bound to the main looper, so delayed address searches run on the UI thread and can update
     * the search view directly.
     */
    Handler searchDebounceHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Injection must come before onStart, which registers the injected bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // Views are bound here, and every later line in onCreate relies on the bound fields being
        // set.
        ButterKnife.bind(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        searchCloseIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_nav_close, null);
        searchIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_nav_search, null);
        addressEditIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_edit, null);
        addressSelectIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_done, null);

        // Decodes the delivery pin bitmap once and wraps it for map markers; moveMapToLocation
        // sets this descriptor on each new location pin.
        locationMarkerImage = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.delivery_pin));

        // With the map disabled there is no SEARCH or EDIT view to switch to, so the toggle is
        // hidden from the start.
        searchToggleButton.setVisibility(AppSettings.isMapDisabled() ? View.GONE : View.VISIBLE);

        setupNavigationDrawer(navButton, navDrawer, navView);
        dialog = new NortatoProgressDialog(this);
        locationProvider = new LocationProviderImpl(this,
                (LocationManager) getSystemService(Context.LOCATION_SERVICE));
        venueRepository = new VenueRepositoryImpl();
        menuRepository = new MenuRepositoryImpl();

        // A pull-to-refresh keeps existing pins (setMapMarkers false) and adds or removes only the
        // ones whose venues changed.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshVenues(false));

        // Marks the map entry in the navigation drawer as current when no other entry has been
        // chosen yet.
        if(Utils.getCurrentMenuItem() == null){
            Utils.setCurrentMenuItem(R.id.nav_item_map);
        }

        // The controller wraps the swipe layout that holds the venue list; the list starts hidden
        // until results arrive or a marker is picked.
        venueListController = new VenueListController(swipeRefreshLayout);
        venueListController.hideList();

        mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map stays invisible in LIST mode; setView shows it for SEARCH and EDIT.
        mapFragment.getView().setVisibility(View.INVISIBLE);

        userLocationButton.setVisibility(View.INVISIBLE);
        venueSearchView.setVisibility(View.GONE);
        addressSearchView.setVisibility(View.GONE);
        // The spinner stays up until showVenuesList hides it after the first venue result, or
        // until setView switches to SEARCH or EDIT.
        loadingSpinner.setVisibility(View.VISIBLE);

        // A locked venue skips the map, the search bars and intent handling, and goes straight to
        // that venue's menu; the early return below keeps the rest of the setup from running.
        if (AppSettings.isVenueLocked()) {
            searchToggleButton.setVisibility(View.GONE);
            navButton.setVisibility(View.GONE);
            userLocationButton.setVisibility(View.GONE);
            loadVenueThenMenu(AppSettings.getLockedVenueId());
            return;
        } else if (!AppSettings.isMapDisabled())
            mapFragment.getMapAsync(this);

        // Fills the address bar from the last known position before any map exists; it returns
        // early if an address is already selected.
        updateLocationAddress();
        setupVenueSearchBar();
        setupAddressSearchBar();
        // Handles a launch from a push notification or link in the same way as onNewIntent.
        loadMenuForVenue(getIntent());
    }

    /**
     * Called from onResume, so it runs on every return to the screen. It picks a default dispatch
     * type only when none is selected, then lays out the toggle or the title.
     */
    private void setupDispatchTypeToggle() {
        // Falls back in the order COLLECT, DELIVER, TABLE: with collect disabled and delivery
        // enabled the result is DELIVER; with both disabled it is TABLE, whatever the
        // table-service flag says.
        if(OrderOptions.getSelectedDispatchType() == OrderOptions.DispatchType.NONE){
            DispatchType newType = DispatchType.COLLECT;
            if (!AppSettings.isCollectEnabled()) {
                newType = DispatchType.DELIVER;
                if (!AppSettings.isDeliveryEnabled()) {
                    newType = DispatchType.TABLE;
                }
            }
            // Uses the refreshing overload, so choosing a default also reloads venues and
            // recreates every pin.
            setOrderType(newType);
        }

        // With only one dispatch option, the toggle is replaced by the app title. The address bar
        // is shown only when that option includes delivery and the screen is not in SEARCH; the
        // non-short-circuit & evaluates both sides.
        if(AppSettings.isSingleDispatchOption()){
            dispatchToggleButton.setVisibility(View.GONE);
            addressBar.setVisibility((AppSettings.isDeliveryEnabled() & viewMode != ViewMode.SEARCH) ?
                    View.VISIBLE : View.GONE);
            appTitle.setVisibility(View.VISIBLE);

        } else {
            // With several options, each segment is shown only when its service is enabled, and
            // the address bar appears only in LIST mode.
            dispatchToggleButton.setVisibility(View.VISIBLE);
            pickupText.setVisibility(AppSettings.isCollectEnabled() ? View.VISIBLE : View.GONE);
            deliveryText.setVisibility(AppSettings.isDeliveryEnabled() ? View.VISIBLE : View.GONE);
            tableText.setVisibility(AppSettings.isTableServiceEnabled() ? View.VISIBLE : View.GONE);
            addressBar.setVisibility(viewMode == ViewMode.LIST ? View.VISIBLE : View.GONE);
            appTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the search-toggle icon with a fade, and a null drawable hides the button. It does
     * nothing when the map is disabled or the same drawable instance is already shown.
     */
    private void setToggleIcon(@NonNull ImageView icon, @Nullable Drawable img) {
        if (AppSettings.isMapDisabled()) return;
        if (img == icon.getDrawable()) return;

        if (Utils.isSystemAnimationsEnabled()) {
            // The fade runs 150 ms from opaque to clear, then repeats once in reverse, so the
            // whole swap takes 300 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f)
                    .setDuration(150);
            animation.setRepeatCount(1);
            animation.setRepeatMode(ObjectAnimator.REVERSE);

            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                // The image is swapped at the repeat point, when the view is fully transparent, so
                // the change itself cannot be seen.
                @Override
                public void onAnimationRepeat(Animator animator) {
                    icon.setImageDrawable(img);
                    icon.setVisibility(img == null ? View.GONE : View.VISIBLE);
                }
            });

            animation.start();
        } else {
            icon.setImageDrawable(img);
            icon.setVisibility(img == null ? View.GONE : View.VISIBLE);
        }
    }

    // **************************************************************************** //
    //  Map Overlay Changes
    // **************************************************************************** //
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map is handed to mapViewError, which diagnoses Play services and either shows an
        // error panel or finishes the activity.
        if (googleMap == null) {
            mapViewError();
            return;
        }
        // The fragment must hold the map before moveMapToUserLocation, which checks
        // mapFragment.getMap() and does nothing while it is null.
        mapFragment.setMap(googleMap);
        // Jumps without animation to the last known position at zoomLevel and starts an address
        // lookup for it.
        moveMapToUserLocation(false);


        // Listener for camera movement on the map fragment. Pending venue requests tagged
        // "getVenues" are cancelled as soon as the map starts moving. A reload happens
        // only once the map has settled, and only in search mode, where the visible bounds are
        // part of the query.
        new MapStateListener(mapFragment, this) {
            @Override
            public void onMapTouched() {
            }

            @Override
            public void onMapUnsettled() {
                Log.d("MapStuff", "MainActivity.onMapUnsettled");
                NortatoApplication.getInstance().cancelPendingRequests("getVenues");
            }

            @Override
            public void onMapReleased() {
            }

            @Override
            public void onMapSettled() {
                // Map Region has settled after user interaction
                if (viewMode == ViewMode.SEARCH) {
                    refreshVenues(false);
                }
            }
        };

        // Returning true consumes the click, so the map's default centring and info window do not
        // appear. In EDIT mode pin taps are ignored so the address search is not interrupted.
        mapFragment.getMap().setOnMarkerClickListener(marker -> {
            if (viewMode == ViewMode.EDIT){
                return true;
            }
            // Passes false so that the card padding stays while the selection moves from one pin
            // to another; only the list is hidden in between.
            deselectVenueMarker(false);
            venueListController.hideList();

            // Markers are found by the map's marker id rather than by venue id, because the click
            // gives only the Marker object.
            for (Map.Entry<Integer, VenueMapMarker> entry : mMarkerHashMap.entrySet()) {
                if (entry.getValue().getMarker().getId().equals(marker.getId())) {
                    mSelectedVenueMarker = entry.getValue();
                    showSelectedVenueMarker(false);
                    break;
                }
            }
            return true;
        });
        // A tap on empty map closes any card and its padding. If a venue name filter was active,
        // the tap also clears it and reloads for the visible area.
        mapFragment.getMap().setOnMapClickListener(latLng -> {
            deselectVenueMarker();
            venueListController.hideList();
            if (venueSearchView.getQuery().length() > 0) {
                venueSearchView.clearQuery();
                refreshVenues(false);
            }
        });
    }

    private void deselectVenueMarker() {
        deselectVenueMarker(true);
    }

    /**
     * Restores the unselected pin icon and forgets the selection. unpad controls whether the
     * bottom padding left for the venue card is removed as well.
     */
    private void deselectVenueMarker(boolean unpad) {
        if (unpad) mapFragment.setVenueCardPadding(0);
        if (mSelectedVenueMarker != null) {
            try {
                // Setting the icon can throw once the marker has left the map, so failures are
                // ignored and the reference is still cleared.
                mSelectedVenueMarker.getMarker().setIcon(mSelectedVenueMarker.getMapPin(this, false));
            } catch (Exception ignored){}
            mSelectedVenueMarker = null;
        }
    }

    /**
     * Shows the card for the selected venue, pads the map by the card height, and pans so the pin
     * sits above the card at the current zoom.
     */
    private void showVenueForSelectedMarker() {
        if (mSelectedVenueMarker != null) {
            venueListController.setFilter(mSelectedVenueMarker.getVenue());

            venueListController.setListHeight();
            venueListController.showList();

            int padding = (int) getResources().getDimension(R.dimen.venue_card_height);
            mapFragment.setVenueCardPadding(padding);

            CameraPosition.Builder cameraPosition = CameraPosition.builder();
            Point mapPoint = mapFragment.getMap().getProjection()
                    .toScreenLocation(mSelectedVenueMarker.getMarker().getPosition());
            // Converts the card's pixel padding through display density and shifts the camera
            // target down by half of that value in screen pixels. For example, 300 px at density 3
            // gives yOffset 100, so the target moves 50 px below the pin and the pin appears
            // higher on the screen.
            int yOffset = (int) (padding / getResources().getDisplayMetrics().density);

            mapPoint.set(mapPoint.x, mapPoint.y + (yOffset / 2));
            cameraPosition.target(
                    mapFragment.getMap().getProjection().fromScreenLocation(mapPoint));
            cameraPosition.zoom(mapFragment.getMap().getCameraPosition().zoom);
            mapFragment.getMap().animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition.build()));

        }
    }

    /**
     * Highlights the selected pin, then shows its card. If the pin is off-screen, the camera first
     * moves to it and the card appears only when that move finishes. animateMarker selects
     * zoomLevel for the move instead of keeping the current zoom.
     */
    private void showSelectedVenueMarker(boolean animateMarker) {
        if (mSelectedVenueMarker != null) {
            mSelectedVenueMarker.getMarker().setIcon(mSelectedVenueMarker.getMapPin(this, true));

            // In EDIT mode the card is shown without first centring on the pin.
            if (viewMode == ViewMode.EDIT) {
                showVenueForSelectedMarker();
                return;
            }
            LatLng pos = mSelectedVenueMarker.getMarker().getPosition();
            // A pin that is already visible needs no camera move before its card is shown.
            if (mapFragment.isLatLngOnMap(pos)) {
                showVenueForSelectedMarker();
                return;
            }
            CameraPosition.Builder cameraPosition = CameraPosition.builder();
            cameraPosition.target(pos);
            cameraPosition.zoom(animateMarker ? zoomLevel : mapFragment.getMap().getCameraPosition().zoom);
            mapFragment.getMap().animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition.build()),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            showVenueForSelectedMarker();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        }
    }


    // **************************************************************************** //
    //  View State Control / Address Bar / Title Bar / Toolbar Icon
    // **************************************************************************** //
    private enum ViewMode {LIST, SEARCH, EDIT}

    @OnClick(R.id.address_toggle_text)
    void onDeliveryAddressClick() {
        // The address toggle switches between EDIT and LIST; from SEARCH it goes to EDIT.
        viewMode = viewMode == ViewMode.EDIT ? ViewMode.LIST : ViewMode.EDIT;
        setView();
    }

    @OnClick(R.id.search_toggle)
    void onSearchToggleClick() {
        // From either SEARCH or EDIT this returns to LIST; from LIST it opens SEARCH.
        viewMode = viewMode != ViewMode.LIST ? ViewMode.LIST : ViewMode.SEARCH;
        setView();
    }

    /**
     * Applies viewMode to every overlay. It always clears the selected pin and its padding first,
     * so no card stays open across mode changes.
     */
    private void setView() {
        deselectVenueMarker();
        switch (viewMode) {
            case LIST:
                if (venueSearchView.isSearchBarFocused()) venueSearchView.clearSearchFocus();
                venueSearchView.clearQuery();
                if (addressSearchView.isSearchBarFocused()) addressSearchView.clearSearchFocus();
                addressSearchView.clearQuery();
                // Reapplying the current dispatch type restores the toggle highlight and also
                // starts a venue reload with fresh pins.
                setOrderType(OrderOptions.getSelectedDispatchType());
                // Toggles the list rather than forcing it open; the controller decides the
                // resulting state.
                venueListController.toggleList();
                fulfilmentErrorView.setVisibility(View.GONE);
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, searchIcon);
                addressToggleText.setText(R.string.address_toggle_edit);
                break;
            case SEARCH:
                mapFragment.getView().setVisibility(View.VISIBLE);
                venueSearchView.setVisibility(View.VISIBLE);
                addressSearchView.setVisibility(View.GONE);
                loadingSpinner.setVisibility(View.GONE);
                venueListController.hideList();
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, searchCloseIcon);
                addressToggleText.setText(R.string.address_toggle_edit);
                fulfilmentErrorView.setVisibility(View.GONE);
                break;
            case EDIT:
                venueSearchView.setVisibility(View.GONE);
                addressSearchView.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.GONE);
                venueListController.hideList();
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, searchCloseIcon);
                addressToggleText.setText(R.string.address_toggle_confirm);
                fulfilmentErrorView.setVisibility(View.GONE);
                break;
        }
        // The address bar appears only in LIST; setAddressBarVisibility skips the change when the
        // bar already has that visibility.
        setAddressBarVisibility(viewMode == ViewMode.LIST ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the address bar toward alpha 1 or 0 over 700 ms when system animations are on,
     * otherwise sets alpha directly, and then applies the visibility.
     */
    private void setAddressBarVisibility(int visibility) {
        if (addressBar.getVisibility() == visibility) return;
        int targetAlpha = visibility == View.VISIBLE ? 1 : 0;

        if (Utils.isSystemAnimationsEnabled()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(targetAlpha);
            valueAnimator.setDuration(700);
            valueAnimator.addUpdateListener(animation ->
                    addressBar.setAlpha((float) animation.getAnimatedValue()));
            valueAnimator.start();
        } else {
            addressBar.setAlpha(targetAlpha);
        }

        addressBar.setVisibility(visibility);
    }


    // **************************************************************************** //
    //  Venue / Menu Loading
    // **************************************************************************** //

    private void loadOwnerVenuesOrMenu(int id) {
        if (AppSettings.isBrandSelectionPending()) {
            navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navButton.animateState(MaterialMenuDrawable.IconState.ARROW);
            setToggleIcon(searchToggleButton, null);
            venueListController.hideList();
        } else {
            loadVenueThenMenu(id);
        }
    }

    /**
     * Loads the venue record first because its settings decide whether an age prompt must appear
     * before the menu. On any error the activity finishes.
     */
    private void loadVenueThenMenu(int venueId) {
        // Non-cancelable, so the user cannot dismiss the progress while the chained loads are
        // running.
        if (!dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.show();
        }
        Subscription subscr = venueRepository.getVenueById(venueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((next) -> {
                    // The age check reads the venue through Venue.getCurrentVenue() rather than
                    // the emitted value. When a prompt is needed, the progress dialog is closed
                    // and the menu load waits until the user confirms in the modal.
                    if (Venue.getCurrentVenue().getSettings().isAlcoholRestrictAgePrompt()) {
                        if (dialog.isShowing()) dialog.dismiss();
                        AlcoholAgeRestrictionConfirmationModal.viewMenuConfirmation(
                                v -> loadMenuForVenue(venueId))
                                .show(getSupportFragmentManager());
                    } else loadMenuForVenue(venueId);
                }, (e) -> {
                    e.printStackTrace();
                    if (dialog.isShowing()) dialog.dismiss();
                    finish();
                });
        subscriptions.add(subscr);
    }

    /**
     * Fetches the menu, then counts its categories before opening the product screen. The flag set
     * first stays true until one of those steps ends.
     */
    private void loadMenuForVenue(int venueId) {
        productActivityStarted = true; // also stops Map Refreshes
        // Resets any earlier age confirmation, so each venue's checkout asks again.
        OrderOptions.setAgeConfirmedCheckout(false);
        // With the map disabled, the list is hidden instead of showing the progress dialog.
        if (AppSettings.isMapDisabled()) venueListController.hideList();
        else if (!dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.show();
        }
        Subscription subscription = menuRepository.fetchMenu(venueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onCompleted() {
                        if (dialog.isShowing()) dialog.dismiss();
                        startProductActivityForVenueId(venueId, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the flag so that refreshes and intent loads work again, then
                        // reports the failure. Showing a fragment after state has been saved
                        // throws IllegalStateException, which is ignored here.
                        e.printStackTrace();
                        productActivityStarted = false;
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            new ErrorLoadingMenuModalFragment().show(getSupportFragmentManager());
                        } catch (IllegalStateException ignored) {
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * bottom is passed as the "animate_bottom" extra together with the venue id. ProductActivity
     * opens only when the venue has at least one product category.
     */
    private void startProductActivityForVenueId(int id, boolean bottom) {
        Subscription subscr = ProductCategoryDb.getCountForVenue(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        try {
                            productActivityStarted = false;
                            new ErrorLoadingMenuModalFragment().show(getSupportFragmentManager());
                        } catch (IllegalStateException ignored) {
                        }
                    }

                    @Override
                    public void onNext(Long count) {
                        // A count of zero clears the current venue and shows the empty-menu modal
                        // instead of opening an empty product screen.
                        if (count > 0) {
                            Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                            intent.putExtra("animate_bottom", bottom);
                            intent.putExtra("venue_id", id);
                            startActivity(intent);
                            // The flag is cleared right after startActivity, so venue refreshes
                            // resume when this screen comes back.
                            productActivityStarted = false;
                        } else {
                            try {
                                productActivityStarted = false;
                                Venue.setCurrentVenue(null);
                                new EmptyMenuModalFragment().show(getSupportFragmentManager());
                            } catch (IllegalStateException ignored) {
                            }
                        }
                    }
                });
        subscriptions.add(subscr);
    }

    // **************************************************************************** //
    // Map Location Stuff
    // **************************************************************************** //
    private void moveMapToUserLocation(boolean animate) {
        moveMapToLocation(locationProvider.getLastKnownLatLng(), animate);
        OrderOptions.setSelectedAddress(null);
        addressSearchView.setVisibility(View.GONE);
        setAddressBarVisibility(View.VISIBLE);
        updateLocationAddress();
    }

    private void moveMapToLocation(LatLng latLng, boolean animate) {
        // Without a position the camera stays put and the bar shows a fixed English text instead
        // of the string resource used in updateLocationAddress.
        if (latLng == null) {
            addressText.setText("Location Unknown");
            return;
        }
        // Both checks are needed: onDestroy nulls the fragment, and the map is missing until
        // onMapReady.
        if (mapFragment != null) {
            if (mapFragment.getMap() != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(zoomLevel)
                                .build());
                if (animate) {
                    mapFragment.getMap().animateCamera(cameraUpdate);
                } else {
                    mapFragment.getMap().moveCamera(cameraUpdate);
                }

                // Only one location pin is kept; the old one is removed before its replacement is
                // added at the new position.
                if (locationMarker != null) locationMarker.remove();
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                locationMarker = mapFragment.getMap().addMarker(markerOptions);
                locationMarker.setIcon(locationMarkerImage);
            }
        }
    }

    /**
     * Called only when the map came back null. If Play services are unavailable, it hides the map
     * controls and shows an error panel whose button offers Google's resolution or just closes the
     * screen. If Play services report success, there is nothing to offer, so the activity
     * finishes.
     */
    private void mapViewError() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            userLocationButton.setVisibility(View.GONE);
            dispatchToggleButton.setVisibility(View.GONE);
            searchToggleButton.setVisibility(View.GONE);
            findViewById(R.id.map).setVisibility(View.GONE);
            findViewById(R.id.main_activity_error).setVisibility(View.VISIBLE);
            final Button button = (Button) findViewById(R.id.main_activity_error_button);

            if (googleAPI.isUserResolvableError(result)) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NortatoLog.w(getClass(), "Google Play Services are NOT up to date");
                            // Sends Google's resolution intent, such as a store page for updating
                            // Play services, and then finishes; any failure while sending shows a
                            // connection toast and still finishes.
                            googleAPI.getErrorResolutionPendingIntent(
                                    getApplicationContext(),
                                    result,
                                    0).send();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.check_internet, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            } else {
                NortatoLog.e(getClass(), "This device is not supported.");
                TextView errorText = findViewById(R.id.main_activity_error_text);
                errorText.setText(R.string.google_play_error_fatal);
                button.setText(R.string.google_play_error_but_fatal);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else {
            NortatoLog.e(getClass(), "map returned null and Google Play is up to date");
            finish();
        }
    }

    @OnClick(R.id.user_location_button)
    void onUserLocateClick() {
        // Runs locateUser directly when fine location is granted; otherwise the permission request
        // is made first.
        MainActivityPermissionsDispatcher.locateUserWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void locateUser() {
        if (mapFragment == null) return;
        if (mapFragment.getMap() == null) return;
        venueSearchView.clearQuery();
        addressSearchView.clearQuery();
        deselectVenueMarker();
        venueListController.hideList();
        zoomLevel = zoomLevel == 14f ? 17f : 14f;
        moveMapToUserLocation(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates restart whatever the user answered; the dispatcher then calls
        // locateUser only if the permission was granted.
        locationProvider.startLocationUpdates();
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(
                this, requestCode, grantResults);
    }

    // **************************************************************************** //
    // Dispatch Type / Service Type
    // **************************************************************************** //

    @OnClick(R.id.toggle_delivery_text)
    void onDeliveryToggleClick() {
        // Dispatch types cannot change while an address is being edited, so the three toggle taps
        // are ignored in EDIT mode.
        if (viewMode == ViewMode.EDIT) return;
        setOrderType(DispatchType.DELIVER);
    }

    @OnClick(R.id.toggle_pickup_text)
    void onPickupToggleClick() {
        if (viewMode == ViewMode.EDIT) return;
        setOrderType(DispatchType.COLLECT);
    }

    @OnClick(R.id.toggle_table_text)
    void onTableToggleClick() {
        if (viewMode == ViewMode.EDIT) return;

        setOrderType(DispatchType.TABLE);
    }

    private void setOrderType(DispatchType dispatchType) {
        setOrderType(dispatchType, true);
    }

    /**
     * Moves the toggle highlight under the chosen segment, recolours the labels, sets the address
     * label, stores the type, and optionally reloads venues with fresh pins. Scheduled delivery
     * and collection share the visuals of their base types.
     */
    private void setOrderType(DispatchType dispatchType, boolean refresh) {
        switch (dispatchType) {
            case DELIVER:
            case DELIVER_SCHEDULE:
                // The highlight's offset is the total width of the enabled segments to its left:
                // delivery sits one segment width to the right when collect is enabled, and at 0
                // otherwise.
                animateOrderTypeView(dispatchToggleHighlight, AppSettings.isCollectEnabled() ? dispatchToggleWidth : 0);
                addressType.setText(R.string.address_label_title_delivery);
                pickupText.setTextColor(getResources().getColor(R.color.toggle_color));
                deliveryText.setTextColor(getResources().getColor(R.color.white));
                tableText.setTextColor(getResources().getColor(R.color.toggle_color));
                break;
            case COLLECT:
            case COLLECT_SCHEDULE:
                animateOrderTypeView(dispatchToggleHighlight, 0);
                addressType.setText(R.string.address_label_title_takeaway);
                pickupText.setTextColor(getResources().getColor(R.color.white));
                deliveryText.setTextColor(getResources().getColor(R.color.toggle_color));
                tableText.setTextColor(getResources().getColor(R.color.toggle_color));
                break;
            case TABLE:
                // For example, with collect and delivery both enabled, table sits at twice
                // dispatchToggleWidth; with only delivery enabled, at one width.
                int width = (AppSettings.isCollectEnabled() ? dispatchToggleWidth : 0)
                        + (AppSettings.isDeliveryEnabled() ? dispatchToggleWidth : 0);
                animateOrderTypeView(dispatchToggleHighlight, width);
                addressType.setText(R.string.address_label_title_table);
                pickupText.setTextColor(getResources().getColor(R.color.toggle_color));
                deliveryText.setTextColor(getResources().getColor(R.color.toggle_color));
                tableText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        OrderOptions.setSelectedDispatchType(dispatchType);
        // refresh is false for deep links, which open a venue directly and do not need the list
        // reloaded.
        if (refresh) refreshVenues(true);
    }

    private void animateOrderTypeView(View v, int end) {
        // translationX is absolute, so the final position is the same however many times the type
        // changes; the 0.5 overshoot slightly passes the target over 500 ms before settling.
        v.animate().setInterpolator(new OvershootInterpolator(0.5f)).setDuration(500).translationX(end);
    }

    /**
     * Fills the address bar by looking up an address for the last known position, and stores it as
     * the selected address. It does nothing in SEARCH or when an address is already chosen.
     */
    private void updateLocationAddress() {
        if (viewMode == ViewMode.SEARCH) return;
        if (OrderOptions.getSelectedAddress() != null) return;
        LatLng userLocation = locationProvider.getLastKnownLatLng();
        if (userLocation == null) {
            addressText.setText(R.string.address_location_unknown);
            // With no position yet, tapping the text starts the permission check and locate flow;
            // the listener is removed again once a position exists.
            addressText.setOnClickListener(v -> MainActivityPermissionsDispatcher.locateUserWithPermissionCheck(this));
            return;
        }
        addressText.setOnClickListener(null);

        // The Bolts continuation runs on the UI thread, so it can set the text directly. A failed
        // lookup is logged and leaves the bar unchanged.
        AddressLookup.getAddressFromLatLng(userLocation).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(MainActivity.class, "Error Fetching Address for Map Centre");
                task.getError().printStackTrace();
            } else {
                OrderAddress address = task.getResult();
                OrderOptions.setSelectedAddress(address);
                addressText.setText(address.getDisplayAddress(OrderOptions.isDeliveryModeActive()));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    // **************************************************************************** //
    // Refresh Venues - after dispatch or location change
    // **************************************************************************** //

    private void refreshVenues(final boolean setMapMarkers) {
        // Locked venues never list others, and a pending menu launch must not be disturbed. The
        // non-short-circuit | reads both flags.
        if (AppSettings.isVenueLocked() | productActivityStarted) return;

        Log.d("MapStuff", "MainActivity.refreshVenues");
        if (setMapMarkers) swipeRefreshLayout.setRefreshing(true);
        VenueLoadParams params = new VenueLoadParams();

        if (viewMode == ViewMode.SEARCH) {
            if (venueSearchView.getQuery().length() > 0)
                params.setVenueName(venueSearchView.getQuery());
            if (mapFragment != null && mapFragment.getMap() != null)
                params.setMapBounds(mapFragment.getMap().getProjection().getVisibleRegion().latLngBounds);
        }

        params.setOrderType(OrderOptions.getSelectedDispatchType());
        // A selected address with coordinates takes priority over the device position; otherwise
        // the last known position is used, and it may be null.
        if (OrderOptions.getSelectedAddress() == null || OrderOptions.getSelectedAddress().getLocation() == null) {
            params.setUserLocation(locationProvider.getLastKnownLatLng());
        } else {
            params.setUserLocation(OrderOptions.getSelectedAddress().getLocation());
        }

        venueRepository.getVenues(params,
                (venues) -> {
                    this.mVenues = venues;
                    updateMapMarkers(setMapMarkers);
                    showVenuesList();
                }, (error) -> {
                    NortatoLog.e(MainActivity.class, "Error Loading Venues by Location");
                    error.printStackTrace();

                    // Only timeouts and missing connections produce a modal; other errors are only
                    // logged and printed.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        try {
                            new ConnectionErrorModalFragment().show(getSupportFragmentManager());
                        } catch (IllegalStateException ignored) {
                        }
                    }
                });
    }

    /**
     * Called when a new intent arrives, e.g. from a push notification carrying a
     * venue ID or from a link whose data holds the venue ID.
     *
     * @param intent Holds Either the Venue ID or URL Data for Deep Linking.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadMenuForVenue(intent);
    }

    /**
     * Push intents need "fromPush" and a positive "venue_id". Otherwise the last path segment of
     * the intent data is read as the venue id, so a path ending in 42 opens venue 42; a
     * non-numeric segment is ignored.
     */
    private void loadMenuForVenue(Intent intent) {
        if (productActivityStarted) return;
        if (intent.getBooleanExtra("fromPush", false)) {
            final int venueId = intent.getIntExtra("venue_id", 0);
            // A push without a positive id falls through to the data check below instead of
            // returning.
            if (venueId > 0) {
                loadVenueThenMenu(venueId);
                return;
            }
        }
        final Uri data = intent.getData();
        if (data != null) {
            try {
                final int venueId = Integer.parseInt(data.getLastPathSegment());
                if (venueId > 0) {
                    String orderType = data.getQueryParameter("order_type");
                    if (orderType != null) {
                        // The order type from the link is applied without a reload, and a table
                        // number is stored only when that type is table service.
                        setOrderType(DispatchType.parse(orderType), false);
                        if (OrderOptions.getSelectedDispatchType().isTableService()) {
                            String tableNumber = data.getQueryParameter("table_number");
                            if (tableNumber != null) {
                                OrderOptions.setSelectedTableNumber(tableNumber);
                            }
                        }
                    }
                    loadVenueThenMenu(venueId);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Adds a pin for each venue, starting transparent, and records it by venue id. Only on-screen
     * pins fade in, and only when the batch has at most 100 venues; so 100 venues animate and 101
     * all appear at once.
     */
    private void addNewMarkersToMap(List<Venue> venuesList) {
        if (mapFragment == null) return;
        if (mapFragment.getMap() == null) return;
        boolean animatePins = venuesList.size() <= 100; // Limit for animated pins

        for (Venue venue : venuesList) {
            VenueMapMarker venueMapMarker = new VenueMapMarker(venue);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(venue.getLatLng())
                    .title(venue.getName());
            Marker marker = mapFragment.getMap().addMarker(markerOptions);
            marker.setIcon(venueMapMarker.getMapPin(this, false));
            marker.setAlpha(0f);
            venueMapMarker.setMarker(marker);
            // A venue id already in the map is overwritten, so duplicate venues in one result
            // leave only the last pin tracked.
            mMarkerHashMap.put(venue.getId(), venueMapMarker);

            if (animatePins && mapFragment.isLatLngOnMap(venue.getLatLng())) {
                // Animate Fade In
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation ->
                        marker.setAlpha((float) animation.getAnimatedValue()));
                valueAnimator.start();
            } else {
                marker.setAlpha(1f);
            }
        }
    }

    /**
     * Rebuilds mMarkerHashMap from mVenues. Any pin left in the old map is removed from the map
     * view. For example, old pins {1,2,3} with new venues [2,3,4] keep 2 and 3, add 4 and remove
     * 1. With setMapMarkers true, all old pins are removed and every venue gets a new pin.
     */
    private void updateMapMarkers(boolean setMapMarkers) {
        Log.d("MapStuff", "MainActivity.updateMapMarkers");
        // Move Existing Markers to a Temp Array
        Map<Integer, VenueMapMarker> oldMarkers = new HashMap<>();
        oldMarkers.putAll(mMarkerHashMap);
        // The field gets a new map instead of being cleared, because the old entries are still
        // needed in oldMarkers below.
        mMarkerHashMap = new HashMap<>();
        if (setMapMarkers) {
            addNewMarkersToMap(mVenues);
        } else {
            // populate only the new markers
            List<Venue> venues = new ArrayList<>();
            for (Venue venue : mVenues) {
                if (oldMarkers.containsKey(venue.getId())) {
                    mMarkerHashMap.put(venue.getId(),
                            oldMarkers.get(venue.getId()));
                    // Removing the reused entry keeps it out of the deletion loop at the end.
                    oldMarkers.remove(venue.getId());
                } else {
                    venues.add(venue);
                }
            }
            addNewMarkersToMap(venues);
        }

        // delete the markers to delete
        Iterator<Map.Entry<Integer, VenueMapMarker>> iterator =
                oldMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().getMarker().remove();
        }

    }

    /**
     * Ends a venue load: it stops the refresh spinner, updates the list (in search layout during
     * SEARCH), and hides the loading spinner. An empty result in LIST shows a message chosen by
     * dispatch type, with a general message for types without their own text.
     */
    private void showVenuesList() {
        Log.d("MapStuff", "MainActivity.showVenuesList");
        swipeRefreshLayout.setRefreshing(false);
        venueListController.updateAdapter(
                mVenues,
                viewMode == ViewMode.SEARCH);
        fulfilmentErrorView.setVisibility(View.GONE);
        if (viewMode == ViewMode.LIST && mVenues.isEmpty()) {
            String errorMessage = getString(R.string.fulfilment_no_venues_message);
            switch (OrderOptions.getSelectedDispatchType()){
                case DELIVER:
                case DELIVER_SCHEDULE:
                    errorMessage = getString(R.string.fulfilment_no_venues_message_delivery);
                    break;
                case COLLECT:
                case COLLECT_SCHEDULE:
                    errorMessage = getString(R.string.fulfilment_no_venues_message_takeaway);
                    break;
                case TABLE:
                    errorMessage = getString(R.string.fulfilment_no_venues_message_table);
                    break;
            }
            fulfilmentErrorMessage.setText(errorMessage);
            fulfilmentErrorView.setVisibility(View.VISIBLE);
        }
        loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * Frames the venue and, when known, the user's last position, with 100 dp of padding. Without
     * a position, the bounds hold the venue alone.
     */
    private void showVenueInRelationToUser(Venue venue) {
        if (venue != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (locationProvider.getLastKnownLatLng() != null)
                builder.include(locationProvider.getLastKnownLatLng());
            builder.include(venue.getLatLng());
            LatLngBounds bounds = builder.build();

            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(bounds, Utils.dipToPx(100));

            mapFragment.getMap().animateCamera(cameraUpdate);
        }

    }

    // **************************************************************************** //
    // Lifecycle & Creation
    // **************************************************************************** //

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startLocationUpdates in onResume, so positions are tracked only while the
        // screen is in front.
        locationProvider.stopLocationUpdates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus is registered only between onStart and onStop, so list clicks and login events
        // are received only while the activity is visible.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // Runs before the refresh so that a dispatch type is stored before venues are requested.
        // When it picks a default, that causes an extra reload that rebuilds the pins.
        setupDispatchTypeToggle();
        locationProvider.startLocationUpdates();
        refreshVenues(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the fragment makes the null checks in the map methods skip work after
        // destruction.
        mapFragment = null;
        subscriptions.unsubscribe();
        try {
            // onStop has usually unregistered already, and Otto throws when unregistering an
            // object that is not registered, so the exception is ignored.
            bus.unregister(this);
        } catch (Exception ignored) {
        }
    }

    // **************************************************************************** //
    // Event Bus Methods
    // **************************************************************************** //
    @Subscribe
    public void onVenueListClick(VenueListClickEvent venueListClick) {
        // A tap in the venue list goes through the brand check before any venue loads.
        loadOwnerVenuesOrMenu(venueListClick.getVenueId());
    }

    @Subscribe
    public void onLoginOutEvent(NortatoSession.LogInOutEvent logInOutEvent) {
        // Logging in or out can change which venues are offered, so the list is reloaded, keeping
        // the existing pins.
        refreshVenues(false);
    }

    @Override
    public void onBackPressed() {
        // In a brand-locked, brand-selectable setup, back with the list open returns to brand
        // choice: it unlocks the drawer, clears the locked brand, removes all pins and reloads.
        // When both flags are set and the list is closed, the press does nothing.
        if (AppSettings.isBrandSelectable() && AppSettings.isBrandLocked()) {
            if (venueListController.isOpen()) {
                navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
                AppSettings.setLockedBrandId(0);
                for (Map.Entry<Integer, VenueMapMarker> entry : mMarkerHashMap.entrySet()) {
                    entry.getValue().getMarker().remove();
                }
                mMarkerHashMap.clear();
                mapFragment.getView().setVisibility(AppSettings.isMapDisabled() ? View.GONE : View.VISIBLE);
                setToggleIcon(searchToggleButton, null);
                venueListController.hideList();
                refreshVenues(false);
                return;
            }
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.title_bar)
    void onTitleClick() {
    }

    /**
     * Sets up the venue name search: typing three or more characters searches at once, a
     * suggestion tap jumps to that venue's pin, and the clear button reloads the normal results.
     */
    private void setupVenueSearchBar() {
        venueSearchView.setDismissFocusOnItemSelection(true);
        venueSearchView.setShowSearchKey(true);

        venueSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> {
            Log.d("MapStuff", "MainActivity.floating.SearchView.onQueryChanged");
            // Clearing a non-empty query only empties the suggestions; queries of two characters
            // or fewer trigger no search.
            if (!oldQuery.equals("") && newQuery.equals("")) {
                venueSearchView.clearSuggestions();
            } else if (newQuery.length() > 2) {
                doVenueSearch(newQuery, false);
            }
        });

        venueSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSuggestionClick");
                // Suggestions are the Venue objects from doVenueSearch, so the venue id finds the
                // pin. A venue without a pin gives null, and showSelectedVenueMarker then does
                // nothing.
                mSelectedVenueMarker = mMarkerHashMap.get(((Venue)searchSuggestion).getId());
                showSelectedVenueMarker(true);
            }

            @Override
            public void onSearchAction(String query) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSearchAction");
                doVenueSearch(query, true);
            }
        });

        // The home button leaves search the same way as the toggle does, through LIST and setView.
        venueSearchView.setOnHomeActionClickListener(() -> {
            viewMode = ViewMode.LIST;
            setView();
        });

        venueSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focusing the search bar closes any card so the suggestions are not covered.
                deselectVenueMarker();
                venueListController.hideList();
            }

            @Override
            public void onFocusCleared() {
            }
        });

        // Clearing the query drops the selection and reloads venues with the normal parameters.
        venueSearchView.setOnClearSearchActionListener(() -> {
            deselectVenueMarker();
            venueListController.hideList();
            refreshVenues(false);
        });
    }

    /**
     * Searches by name near the last known device location, ignoring the selected address and map
     * bounds. Results replace the suggestions, markers and list; the full results view opens only
     * for a search key press. An error only hides the progress.
     */
    private void doVenueSearch(String query, boolean buttonPress) {
        venueSearchView.showProgress();

        VenueLoadParams params = new VenueLoadParams();
        params.setVenueName(query);
        params.setOrderType(OrderOptions.getSelectedDispatchType());
        params.setUserLocation(locationProvider.getLastKnownLatLng());

        // updateMapMarkers(false) keeps pins shared with the earlier results, so a search does not
        // make matching pins flicker.
        venueRepository.getVenues(params, venues -> {
            venueSearchView.hideProgress();
            venueSearchView.swapSuggestions(venues);
            this.mVenues = venues;
            updateMapMarkers(false);
            venueListController.updateAdapter(this.mVenues, true);

            // Pressing the search key drops the dropdown and shows the results in the list
            // instead.
            if (buttonPress) {
                venueSearchView.clearSuggestions();
                showVenuesList();
            }
        }, error -> venueSearchView.hideProgress());
    }

    /**
     * Sets up the address search used in EDIT mode: typing is debounced by 300 ms, and tapping a
     * suggestion makes that address the selected one and moves the map to it.
     */
    private void setupAddressSearchBar() {
        addressSearchView.setDismissFocusOnItemSelection(true);
        addressSearchView.setShowSearchKey(true);

        addressSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> {
            Log.d("MapStuff", "MainActivity.floating.SearchView.onQueryChanged");
            if (!oldQuery.equals("") && newQuery.equals("")) {
                addressSearchView.clearSuggestions();
            } else {
                // Each keystroke cancels the pending lookup, so only the last query typed within
                // 300 ms is sent; a query of two characters or fewer cancels without scheduling a
                // new one.
                searchDebounceHandler.removeCallbacks(searchDebounceRunnable);
                if (newQuery.length() > 2) {
                    searchDebounceRunnable = new Runnable() {
                        @Override
                        public void run() {
                            doAddressSearch(newQuery, false);
                        }
                    };

                    searchDebounceHandler.postDelayed(searchDebounceRunnable, 300);
                }
            }
        });

        addressSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSuggestionClick");
                OrderAddress orderAddress = (OrderAddress) searchSuggestion;
                // A newly picked address starts unconfirmed and replaces the selected address,
                // which refreshVenues then prefers over the device position.
                OrderOptions.setAddressConfirmed(false);
                OrderOptions.setSelectedAddress(orderAddress);
                addressSearchView.setVisibility(View.GONE);
                // The address is always shown in its delivery form here, whatever the current
                // dispatch type.
                addressText.setText(orderAddress.getDisplayAddress(true));
                setAddressBarVisibility(View.VISIBLE);
                moveMapToLocation(orderAddress.getLocation(), true);
            }

            @Override
            public void onSearchAction(String query) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSearchAction");
                doAddressSearch(query, true);
            }
        });

        addressSearchView.setOnHomeActionClickListener(() -> {
            viewMode = ViewMode.LIST;
            setView();
        });

        addressSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
            }

            @Override
            public void onFocusCleared() {
            }
        });

        addressSearchView.setOnClearSearchActionListener(() -> {
        });
    }

    /**
     * Looks up addresses for the query and shows them as suggestions. A search-key press clears
     * the dropdown after the lookup returns, and a null result leaves the suggestions as they
     * were.
     */
    final void doAddressSearch(String query, boolean buttonPress) {
        addressSearchView.showProgress();
        AddressLookup.searchAddresses(query, addresses -> {
            if (addresses != null) {
                addressSearchView.hideProgress();
                addressSearchView.swapSuggestions(addresses);
            }
            if (buttonPress) {
                addressSearchView.clearSuggestions();
            }
        });
    }

}

/*
 * Shows a venue's menu as tabbed product groups, each group split into category pages in a
 * ViewPager, with a cart button badged from the venue's unsent order. onStart resolves the venue
 * from the current venue, the saved id or the locked venue, fetching it or its menu off the main
 * thread before setContentUi creates the tab controller. Selecting a tab either loads that group's
 * categories into the pager or swaps in a one-page search adapter. Product clicks arrive over the
 * event bus while the activity is started and open the add-product screen, whose result drives the
 * cart animation or a venue-closed dialog.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryStatePagerAdapter;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.fragments.CategoryFragment;
import me.nortato.library.fragments.SearchFragment;
import me.nortato.library.fragments.modals.ErrorLoadingMenuModalFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.ProductCartAnimation;
import me.nortato.library.other.helpers.BadgeHelper;
import me.nortato.library.other.tabs.TabsController;
import me.nortato.library.other.tabs.TabsControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.ViewBadger;
import me.nortato.library.respositories.MenuRepository;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.ProductRepository;
import me.nortato.library.respositories.ProductRepositoryImpl;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProductActivity extends NavigationActivity implements TabsControllerImpl.TabClickListener
{
    /**
     * Request code for the add-product screen; onActivityResult acts only on results carrying it.
     */
    private static final int PRODUCT_ADD = 104;

    @Inject
    Bus bus;

    @BindColor(R.color.badge_text)
    int badgeTextColour;

    @BindBool(R.bool.light_status_bar_theme_product)
    boolean lightTheme;

    @BindColor(R.color.darken_60)
    int badgeEmptyColour;

    @BindColor(R.color.badge_background)
    int badgeBackgroundColour;

    @BindView(R.id.tabs_layout)
    RelativeLayout tabsLayout;

    @BindView(R.id.cart_btn)
    ImageView cartImage;

    @BindView(R.id.menu)
    LinearLayout menu;

    @BindView(R.id.pager)
    public ViewPager viewPager;

    @BindView(R.id.indicator)
    TabPageIndicator categoryIndicatorBar;

    @BindView(R.id.venue_title_product_text)
    AutoResizeTextView venueNameTextView;

    @BindView(R.id.nav_button)
    MaterialMenuView navButton;

    @BindView(R.id.nav_drawer)
    DrawerLayout navDrawer;

    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.product_animation_image)
    SimpleDraweeView animationImage;

    VenueRepository venueRepository;

    OrderRepository orderRepository;

    ProductRepository productRepository;

    MenuRepository menuRepository;

    /**
     * Collects the Rx subscriptions started here so onDestroy can cancel them all at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Tracked on its own so each new tab selection can remove the previous swipe listener before
     * adding another.
     */
    private Subscription swipeSubscription;
    private CategoryStatePagerAdapter categoryAdapter;
    private Venue venue = null;
    /**
     * 0 means no venue was requested; onCreate and onRestoreInstanceState fill it, and onStart
     * compares it with the current venue.
     */
    private int venueId;
    private ViewBadger badge;
    private List<ProductCategory> productCategories = new ArrayList<>();
    /**
     * Non-null while an add-product screen is open: it blocks further product clicks, feeds the
     * cart animation, and is cleared in onActivityResult.
     */
    private ProductClickEvent productClickEvent;
    private SearchFragment searchFragment;

    /**
     * Stays null until setContentUi builds it; loadVenueThenMenu resets it so a newly loaded venue
     * gets fresh tabs.
     */
    protected TabsController tabsController;
    protected BadgeHelper badgeHelper = new BadgeHelper();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView for the layout to use
        // it.
        if (AppSettings.isVenueLocked())
        {
            setTheme(R.style.Theme_Product_Navigation);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        super.onCreate(savedInstanceState);
        // Injection fills bus, which onStart registers on.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        testScreenDimensions();
        setContentView(R.layout.product_activity);
        ButterKnife.bind(this);

        // With the light theme, devices older than M get a darkened status bar colour; any other
        // theme swaps the empty-badge colour for a lighter one.
        if (lightTheme)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                Utils.setStatusBarColour(this, R.color.darken_60, false);
            }
        } else
        {
            badgeEmptyColour = getResources().getColor(R.color.lighten_60);
        }

        if (venueId == 0)
        {
            // Locked to one venue: the button opens the navigation drawer; otherwise it acts as a back arrow
            if (AppSettings.isVenueLocked())
            {
                setupNavigationDrawer(navButton, navDrawer, navView);
                venueId = AppSettings.getLockedVenueId();
            } else
            {
                navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                if (!AppSettings.isBrandLocked())
                {
                    // The arrow is animated in after 100 ms when the brand is not locked;
                    // otherwise it is set at once without animation.
                    new Handler().postDelayed(() -> navButton.animateState(MaterialMenuDrawable.IconState.ARROW), 100);

                } else
                {
                    navButton.setState(MaterialMenuDrawable.IconState.ARROW);
                }

                // The saved id is used only when no current venue is set.
                if (Venue.getCurrentVenue() == null && savedInstanceState != null)
                {
                    venueId = savedInstanceState.getInt("venue_id", 0);
                }
            }
        }

        productRepository = new ProductRepositoryImpl();
        orderRepository = new OrderRepositoryImpl();
        venueRepository = new VenueRepositoryImpl();
        menuRepository = new MenuRepositoryImpl();

        // An offscreen limit of 1 keeps one page on each side of the visible one alive.
        categoryAdapter = new CategoryStatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(categoryAdapter);
        viewPager.setOffscreenPageLimit(1);
        categoryIndicatorBar.setViewPager(viewPager);

        // Set the current cart badge
        badge = new ViewBadger(this, cartImage);
        badge.setBadgeBackgroundColor(badgeBackgroundColour);
        badge.setTextColor(badgeTextColour);
        // The animate_bottom extra chooses a slide-up entry; animateInView then removes it, so
        // later reads of the intent find it absent.
        animateInView(getIntent().getBooleanExtra("animate_bottom", false));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is saved only once a venue has been resolved.
        if (venue != null)
        {
            outState.putInt("venue_id", venue.getId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A locked venue always wins over the saved id.
        if (AppSettings.isVenueLocked())
        {
            venueId = AppSettings.getLockedVenueId();
        } else
            venueId = savedInstanceState.getInt("venue_id", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartImage.setEnabled(true);
        setCartBadge();
        Utils.setCurrentMenuItem(AppSettings.isVenueLocked() ? R.id.nav_item_menu : R.id.nav_item_map);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);

        venue = Venue.getCurrentVenue();
        // The current venue is used when it matches venueId or when no id was requested (venueId
        // <= 0); otherwise the requested venue is fetched. Example: venueId 0 with current venue
        // 12 uses 12, while venueId 7 with current venue 12 loads 7.
        if (venue != null && ((venue.getId() == venueId) | venueId <= 0))
        {
            // Null product groups mean this venue's menu has not been fetched yet.
            if (venue.getProductGroups() == null)
            {
                loadMenuForVenue(venue.getId());
            } else
            {
                setContentUi();
            }
        } else
        {
            loadVenueThenMenu(venueId);
        }
    }

    /**
     * On success it reads the venue back from Venue.getCurrentVenue() rather than from the emitted
     * value, and clears tabsController so setContentUi builds tabs for the new venue; on error the
     * activity closes.
     */
    private void loadVenueThenMenu(int id) {
        Subscription sub = new VenueRepositoryImpl().getVenueById(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(venue -> {
                    tabsController = null;
                    this.venue = Venue.getCurrentVenue();
                    loadMenuForVenue(id);
                }, error -> {
                    error.printStackTrace();
                    finish();
                });
        subscriptions.add(sub);
    }

    private void loadMenuForVenue(int venueId) {

        // Only completion or error matter: completion builds the UI, while an error shows a dialog
        // and closes the activity.
        Subscription sub = new MenuRepositoryImpl().fetchMenu(venueId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        setContentUi();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        try
                        {
                            new ErrorLoadingMenuModalFragment().show(getSupportFragmentManager());
                        } catch (IllegalStateException e1)
                        {
                            // The dialog can't be shown once the activity state is saved
                        }
                        finish();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * The controller is built only once per venue; later calls just refresh the title, with the
     * app name stripped from the venue name.
     */
    private void setContentUi() {
        venueNameTextView.setText(AppSettings.removeAppNameFromVenueName(venue.getName()));
        if (tabsController == null)
        {
            tabsController = new TabsControllerImpl(this, venue, tabsLayout);
            tabsController.selectTab(tabsController.getCurrentSelectedTab(), false, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The current tab is selected again each time the window regains focus, once tabs exist.
        if (hasFocus && tabsController != null)
        {
            tabsController.selectTab(tabsController.getCurrentSelectedTab(), false, false);
        }
    }

    private void setCartBadge() {
        // No badge can be computed before a venue is known.
        if (venue == null)
        {
            return;
        }

        orderRepository.getUnsentOrderForVenue(venue, false, order -> {
            badgeHelper.setOrder(order);
            if (badgeHelper.isEmpty()) {
                badge.setBadgeBackgroundColor(badgeEmptyColour);
            } else {
                badge.setBadgeBackgroundColor(badgeBackgroundColour);
            }
            badge.setText(badgeHelper.getBasketSize());
            badge.setBadgePosition(ViewBadger.POSITION_CENTER);
            badge.show(true);

            // A repeat count of 4 plays the bounce five times in all.
            if (badgeHelper.animate()) {
                final Animation bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
                bounceAnim.setRepeatCount(4);
                badge.startAnimation(bounceAnim);
            }
        });
    }

    @OnClick(R.id.cart_btn)
    protected void cartClick() {
        // Ignored until the venue has loaded
        if (venue == null) return;
        // The status is checked again only when the cached venue is not accepting orders: a venue
        // found open proceeds to the order screen, otherwise the closed dialog is shown.
        if (!venue.isAcceptingOrders()) {
            venueRepository.checkVenueStatus(venue.getId(), venueOpen -> {
                if (venueOpen) {
                    startOrderActivity();
                } else {
                    new VenueClosedModalFragment().setVenueName(venue.getName(), venue.isComingSoon()).show(getSupportFragmentManager());
                }
            });
        } else {
            startOrderActivity();
        }
    }

    private void setupSwipeUpdateListener() {
        // Replaces the listener of the previous tab selection.
        if (swipeSubscription != null) subscriptions.remove(swipeSubscription);
        // The 100 ms debounce handles only the page where a fast swipe settles; swiping from page
        // 0 through 1 to 2 within 100 ms refreshes page 2 alone. instantiateItem returns the
        // pager's existing fragment for that page, cast as a category page.
        swipeSubscription = RxViewPager.pageSelections(viewPager).debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(page -> {
            CategoryFragment fragment = (CategoryFragment) categoryAdapter.instantiateItem(viewPager, page);
            // Update the products
            productRepository.updateProductsForVenueAndCategory(venue, fragment.getProductCategory())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        fragment.refresh();
                    }, Throwable::printStackTrace);

            // Update the venue status in case it has changed
            venueRepository.checkVenueStatus(venue.getId(), isOpen -> venue = Venue.getCurrentVenue());
        }, Throwable::printStackTrace);
        subscriptions.add(swipeSubscription);
    }

    @OnClick(R.id.nav_button)
    protected void navButtonClick() {
        onBackPressed();
    }

    private void startOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        // The order screen receives only the venue id.
        intent.putExtra("venue_id", venue.getId());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void onBackPressed() {
        // When the venue is not locked, going back clears the current venue, slides the menu out
        // and finishes after 200 ms so the slide-out is already under way.
        if (AppSettings.isVenueLocked())
        {
            super.onBackPressed();
        } else
        {

            Venue.setCurrentVenue(null);
            animateOutView(true);
            if (!AppSettings.isBrandSelectable())
            {
                navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
            }
            new Handler().postDelayed(() -> {

                finish();
                overridePendingTransition(R.anim.fade_none, R.anim.fade_none);
            }, 200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cartImage.setEnabled(true);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means product clicks are delivered only between onStart and onStop.
        bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        cartImage.clearAnimation();
        super.onDestroy();
        // After this the composite cancels any subscription added to it later, including ones from
        // callbacks that finish afterwards.
        subscriptions.unsubscribe();
    }

    /**
     * Fetches the group's categories off the main thread. The adapter is detached and reattached
     * so the pager rebuilds every page from the new list before returning to the first page. Group
     * 4 alone also refreshes product modifiers.
     */
    private void showProductCategoriesForGroup(final int group, boolean animate) {
        Subscription sub = ProductCategoryDb.getProductCategoriesForVenueAndGroup(venue, group)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    productCategories = categories;
                    viewPager.setAdapter(null);
                    categoryAdapter.setProductCategories(productCategories);
                    categoryAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(categoryAdapter);
                    categoryIndicatorBar.notifyDataSetChanged();
                    categoryIndicatorBar.invalidate();
                    categoryIndicatorBar.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(0);
                    categoryIndicatorBar.setCurrentItem(0);
                    tabsController.updateTabSlider(group, animate);
                }, Throwable::printStackTrace);
        subscriptions.add(sub);

        // Update the venue status in case it has changed
        venueRepository.checkVenueStatus(venue.getId(), isOpen -> venue = Venue.getCurrentVenue());

        if (group == 4) {
            Subscription productSubscription = productRepository.updateProductModifiersForGroup(venue, group)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                    }, Throwable::printStackTrace);
            subscriptions.add(productSubscription);
        }
    }

    /**
     * Replaces the category pages with a single search page that gets the venue id and a
     * placeholder category with id -1, and hides the category indicator because there is only one
     * page.
     */
    private void showSearch() {
        ProductCategory productCategory = new ProductCategory();
        productCategory.setDesc("Search");
        productCategory.setId(-1L);

        productCategories = new ArrayList<>();
        productCategories.add(productCategory);

        // notifyDataSetChanged is called on whichever adapter is installed before the search
        // adapter replaces it.
        viewPager.getAdapter().notifyDataSetChanged();

        Bundle bundle = new Bundle();
        bundle.putInt("venue_id", venue.getId());

        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        viewPager.setAdapter(new SearchFragmentAdapter(getSupportFragmentManager(), searchFragment));
        viewPager.setCurrentItem(0);

        categoryIndicatorBar.notifyDataSetChanged();
        categoryIndicatorBar.invalidate();
        categoryIndicatorBar.setVisibility(View.GONE);
    }

    /**
     * A one-page adapter whose only item is the search fragment.
     */
    class SearchFragmentAdapter extends FragmentStatePagerAdapter
    {

        public SearchFragmentAdapter(FragmentManager fm, SearchFragment searchFragment) {
            super(fm);
            // Stores the fragment in the activity field that getItem returns, so the adapter
            // serves the fragment most recently passed to this constructor.
            ProductActivity.this.searchFragment = searchFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(R.string.search);
        }

        @Override
        public SearchFragment getItem(int position) {
            return ProductActivity.this.searchFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK plays the animation from the clicked product to the cart, and result code 1
        // shows the venue-closed dialog. Any result clears productClickEvent so the next product
        // click is accepted.
        if (requestCode == PRODUCT_ADD)
        {
            if (resultCode == RESULT_OK)
            {
                ProductCartAnimation animation = new ProductCartAnimation(animationImage, cartImage, productClickEvent);
                animation.animate();
            } else if (resultCode == 1)
            {
                new VenueClosedModalFragment().setVenueName(venue.getName(), venue.isComingSoon()).show(getSupportFragmentManager());
            }
            productClickEvent = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.hideKeyboard(this);
    }

    @Override
    public void onTabSelected(final int tab, boolean animate) {
        // -1 is the search tab
        if (tab == -1) {
            showSearch();
            Utils.showSoftKeyboard(this);
            if (tabsController != null) {
                tabsController.updateTabSlider(tab, animate);
            }
        } else {
            Utils.hideKeyboard(this);
            showProductCategoriesForGroup(tab, animate);
            viewPager.setCurrentItem(0);
            categoryIndicatorBar.setCurrentItem(0);
            setupSwipeUpdateListener();
        }
    }

    @Subscribe
    public void onProductClick(ProductClickEvent event) {
        // A click arriving while one is already being handled is ignored, so a double tap opens
        // the add-product screen once.
        if (productClickEvent != null)
        {
            return;
        }
        productClickEvent = event;
        startAddProductActivity();
    }


    private void startAddProductActivity() {
        Intent intent = new Intent(getApplicationContext(), AddProductActivity.class);
        // The add-product screen receives only the clicked product's id.
        intent.putExtra("id", productClickEvent.product.getId());
        startActivityForResult(intent, PRODUCT_ADD);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    private void animateInView(boolean shouldAnimate) {
        menu.setVisibility(View.VISIBLE);
        if (shouldAnimate)
        {
            // The menu starts at the bottom edge of the screen, fully transparent, and moves up
            // into place over 250 ms.
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            menu.setY(size.y);
            menu.setAlpha(0.f);
            menu.animate().translationY(0).alpha(1f).setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator());
        }

        getIntent().removeExtra("animate_bottom");
    }

    private void animateOutView(boolean shouldAnimate) {
        if (shouldAnimate)
        {
            // The menu moves down by the screen height while fading to half opacity over 250 ms.
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            menu.animate().translationY(size.y).alpha(.5f).setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Works out the number of product columns once and caches it, with a popular-products limit of
     * three rows, in default shared preferences; -1 marks "not yet computed", so the value is
     * never recomputed later. getDimension returns pixels, so dividing by density gives dp.
     * Example: 411 dp wide with a 120 dp product view gives round((411 - 16) / 120) = round(3.29)
     * = 3 columns and a limit of 9. Any result below 3 is raised to 3.
     */
    private void testScreenDimensions() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int columnNum = sharedPreferences.getInt("column_num", -1);

        if (columnNum == -1)
        {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels / density;
            float dpWidth = outMetrics.widthPixels / density;

            NortatoLog.d(getClass(), "Density: " + density);
            NortatoLog.d(getClass(), "Height (dp): " + dpHeight);
            NortatoLog.d(getClass(), "Width (dp): " + dpWidth);

            columnNum = Math.round((dpWidth - 16) / (getResources().getDimension(R.dimen.invidual_product_view_width) / density));

            if (columnNum < 3)
            {
                columnNum = 3;
            }

            NortatoLog.d(getClass(), "NUMBER OF COLUMNS: " + columnNum);

            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("column_num", columnNum);
            edit.putInt("popular_products_limit", columnNum * 3);
            edit.apply();
        }
    }
}

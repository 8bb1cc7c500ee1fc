/*
 * Runs a row of product tab icons (food, drink, deals, recent, search) bound from a layout, using
 * a venue's product groups to decide which tabs to show and which to select first. Tabs are
 * identified by the ints 1 to 4, with -1 for search and 0 meaning nothing selected yet. A click or
 * selectTab call with notify passes the choice to the TabClickListener, while updateTabSlider
 * tints the chosen icon and slides a three-piece background under it. currentSelectedTab changes
 * only inside the delayed slider update, so the duplicate-selection checks rely on it.
 */
package me.nortato.library.other.tabs;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

public class TabsControllerImpl implements TabsController {
    private TabClickListener listener;

    @BindView(R.id.food_products) ImageView foodTab;
    @BindView(R.id.drink_products) ImageView drinksTab;
    @BindView(R.id.specials_products) ImageView dealsTab;
    @BindView(R.id.recent_products) ImageView recentTab;
    @BindView(R.id.search_products) ImageView searchTab;

    @BindView(R.id.tab_background_holder) LinearLayout tabBackgroundHolder;
    @BindView(R.id.tab_background_left) ImageView tabBackgroundLeft;
    @BindView(R.id.tab_background_image) ImageView tabBackgroundCentre;
    @BindView(R.id.tab_background_right) ImageView tabBackgroundRight;

    @BindColor(R.color.tab_icon_active) int activeTabIconColour;
    @BindColor(R.color.tab_icon_inactive) int inactiveTabIconColour;

    /**
     * These flags feed the weight sum in setVisible; the search tab has no flag.
     */
    private boolean isFoodTabVisible = true;
    private boolean isDrinkTabVisible = true;
    private boolean isDealsTabVisible = true;
    private boolean isRecentTabVisible = true;

    /**
     * currentSelectedTab stays 0 until a slider update runs, and defaultSelectedTab stays -1 when
     * the constructor returns early.
     */
    private int currentSelectedTab = 0, defaultSelectedTab = -1;

    public TabsControllerImpl(TabClickListener listener, Venue venue, RelativeLayout tabsLayout){
        // Binding must come first because every later step uses the bound views, and it also
        // attaches the onTabClick handlers.
        ButterKnife.bind(this, tabsLayout);

        this.listener = listener;

        // Without product groups, no visibility or selection is set, so all flags stay true and no
        // tab gets selected.
        if(venue.getProductGroups() == null){
            return;
        }

        boolean hasfoodproduct = false, hasdrinksproduct = false, hasdealsproduct = false, hasrecentproducts = false;

        // Group ids 1 to 4 map to food, drink, deals and recent, and other ids are ignored.
        // Repeated ids just set the same flag again.
        for (ProductGroup aGroup : venue.getProductGroups()) {
            if (aGroup.getId() == 1) {
                hasfoodproduct = true;
            }
            if (aGroup.getId() == 2) {
                hasdrinksproduct = true;
            }
            if (aGroup.getId() == 3) {
                hasdealsproduct = true;
            }
            if (aGroup.getId() == 4) {
                hasrecentproducts = true;
            }
        }

        setVisible(1, hasfoodproduct);
        setVisible(2, hasdrinksproduct);
        setVisible(3, hasdealsproduct);
        setVisible(4, hasrecentproducts);

        tabBackgroundHolder.setVisibility(View.VISIBLE);

        // The fallback order is drinks, then food, then deals, and it stays -1 (search) when none
        // of these exist.
        int selectTab = -1;

        if(hasdrinksproduct){
            selectTab = 2;
        } else if(hasfoodproduct){
            selectTab = 1;
        } else if(hasdealsproduct){
            selectTab = 3;
        }

        defaultSelectedTab = selectTab;

        // The recent tab always wins, and otherwise the venue's default group is used only if that
        // group exists. For example, groups 1 and 2 with default "EAT" give fallback 2, then
        // default 1.
        if(hasrecentproducts){
            defaultSelectedTab = 4;
        } else if(venue.getVenueDefaultProductGroup().equals("DRINK") && hasdrinksproduct){
            defaultSelectedTab = 2;
        } else if(venue.getVenueDefaultProductGroup().equals("EAT") && hasfoodproduct){
            defaultSelectedTab = 1;
        } else if(venue.getVenueDefaultProductGroup().equals("DEALS") && hasdealsproduct){
            defaultSelectedTab = 3;
        }

        // The selection is forwarded to the listener, not animated; defaultSelectedTab is never 0,
        // so the guard in selectTab does not block it.
        selectTab(defaultSelectedTab, true, false);
    }

    @OnClick({R.id.food_products, R.id.drink_products, R.id.specials_products, R.id.recent_products, R.id.search_products})
    void onTabClick(ImageView tabView){
        // An unmatched id falls back to the drinks tab.
        int productTabId = 2;
        switch(tabView.getId()){
            case R.id.food_products:
                productTabId = 1;
                break;
            case R.id.drink_products:
                productTabId = 2;
                break;
            case R.id.specials_products:
                productTabId = 3;
                break;
            case R.id.recent_products:
                productTabId = 4;
                break;
            case R.id.search_products:
                productTabId = -1;
                break;
        }

        // Tapping the tab that is already selected does nothing, and user clicks always notify and
        // animate.
        if(productTabId != currentSelectedTab) {
            selectTab(productTabId, true, true);
        }
    }

    /**
     * Get the tab that is currently selected, or the default tab if none has been selected yet
     *
     * @return              the tab that is currently selected
     */
    @Override
    public int getCurrentSelectedTab() {
        // Right after construction this returns defaultSelectedTab, because currentSelectedTab is
        // still 0 until the posted slider update runs.
        return currentSelectedTab == 0 ? defaultSelectedTab : currentSelectedTab;
    }

    @Override
    public void selectTab(int activeTab, boolean notify, boolean animated) {
        // currentSelectedTab updates only after the posted delay, so two quick calls for the same
        // tab can both pass this check.
        if(activeTab == currentSelectedTab){
            return;
        }

        // The notify path does not move the slider itself; it only reports the choice to the
        // listener.
        if(notify){
            listener.onTabSelected(activeTab, animated);
        } else {
            updateTabSlider(activeTab, animated);
        }
    }

    @Override
    public void updateTabSlider(int activeTab, boolean animated) {
        // Every icon is reset to the inactive tint first, so only the selected one ends up active
        // once the post runs.
        Utils.setImageViewTint(foodTab, inactiveTabIconColour);
        Utils.setImageViewTint(drinksTab, inactiveTabIconColour);
        Utils.setImageViewTint(dealsTab, inactiveTabIconColour);
        Utils.setImageViewTint(recentTab, inactiveTabIconColour);
        Utils.setImageViewTint(searchTab, inactiveTabIconColour);

        // Any id without a matching case, such as 0, leaves the search tab selected.
        ImageView selectedTab = searchTab;

        switch(activeTab){
            case 1:
                selectedTab = foodTab;
                break;
            case 2:
                selectedTab = drinksTab;
                break;
            case 4:
                selectedTab = recentTab;
                break;
            case 3:
                selectedTab = dealsTab;
                break;
            case -1:
                selectedTab = searchTab;
                break;
        }

        // The no-argument Handler uses the calling thread's Looper. The icon's x position is read
        // inside the posted runnable, so it reflects the layout when the runnable runs: after 250
        // ms when unanimated, or on the next loop pass when animated.
        Handler handler = new Handler();
        final ImageView finalSelectedTab = selectedTab;
        handler.postDelayed(() -> {
            float x = finalSelectedTab.getX();

            Utils.setImageViewTint(finalSelectedTab, activeTabIconColour);

            // This is the only place the current tab changes, and it happens after the delay, not
            // when the method is called.
            currentSelectedTab = activeTab;

            if(animated){
                animateView(tabBackgroundLeft, x);
                animateView(tabBackgroundCentre, x);
                animateView(tabBackgroundRight, x);
            } else {
                moveView(tabBackgroundLeft, x);
                moveView(tabBackgroundCentre, x);
                moveView(tabBackgroundRight, x);
            }
        }, animated ? 0 : 250);
    }

    /**
     * All three pieces get the same translation, which is the icon's x minus the left piece's
     * width. For example, an icon at x 300 with a 40 px left piece gives translationX 260.
     */
    private void animateView(View view, float x) {
        view.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).translationX(x - tabBackgroundLeft.getWidth());
    }

    private void moveView(View view, float x) {
        // A zero-length animation moves the piece straight to the target, and it also replaces any
        // animation still running on it.
        view.animate().setDuration(0).translationX(x - tabBackgroundLeft.getWidth());
    }

    @Override
    public void setVisible(int productTabId, boolean visible) {
        // Id -1 toggles search without a flag, while unknown ids change nothing, yet the weight is
        // still recomputed.
        switch(productTabId){
            case 1:
                foodTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isFoodTabVisible = visible;
                break;
            case 2:
                drinksTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDrinkTabVisible = visible;
                break;
            case 3:
                dealsTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDealsTabVisible = visible;
                break;
            case 4:
                recentTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isRecentTabVisible = visible;
                break;
            case -1:
                searchTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
        }

        // Food counts as 2 when visible, or the base is 1 when hidden, plus 1 for each other
        // visible tab. All visible gives 5, and food and deals hidden gives 3.
        int weightSum = !isFoodTabVisible ? 1 : 2;

        if(isDrinkTabVisible)
            weightSum++;

        if(isDealsTabVisible)
            weightSum++;

        if(isRecentTabVisible)
            weightSum++;

        tabBackgroundHolder.setWeightSum(weightSum);
    }

    /**
     * Receives the tab id (1 to 4, or -1 for search) and whether the change should animate.
     */
    public interface TabClickListener {
        void onTabSelected(int tabId, boolean animated);
    }
}

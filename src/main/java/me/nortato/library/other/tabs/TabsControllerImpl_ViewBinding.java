/*
 * Connects a TabsControllerImpl to a view hierarchy by finding each required view by id, casting
 * it to the field's type and storing it on the target. It also routes clicks on the five tab icons
 * to onTabClick and resolves both tint colours from the source view's context. unbind reverses
 * this by clearing the view fields and click listeners, and it may be called only once.
 */
package me.nortato.library.other.tabs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class TabsControllerImpl_ViewBinding implements Unbinder {
  /**
   * A non-null target means the bindings are live, and unbind sets it to null to mark them
   * cleared.
   */
  private TabsControllerImpl target;

  /**
   * These fields keep the five clickable icons so that unbind can remove their listeners later.
   */
  private View view2131296606;

  private View view2131296558;

  private View view2131296997;

  private View view2131296874;

  private View view2131296947;

  public TabsControllerImpl_ViewBinding(TabsControllerImpl target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.food_products, "field 'foodTab' and method 'onTabClick'");
    target.foodTab = Utils.castView(view, R.id.food_products, "field 'foodTab'", ImageView.class);
    view2131296606 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam converts the clicked View to the ImageView parameter that onTabClick declares.
        target.onTabClick(Utils.castParam(v, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.drink_products, "field 'drinksTab' and method 'onTabClick'");
    target.drinksTab = Utils.castView(view, R.id.drink_products, "field 'drinksTab'", ImageView.class);
    view2131296558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(Utils.castParam(v, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.specials_products, "field 'dealsTab' and method 'onTabClick'");
    target.dealsTab = Utils.castView(view, R.id.specials_products, "field 'dealsTab'", ImageView.class);
    view2131296997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(Utils.castParam(v, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_products, "field 'recentTab' and method 'onTabClick'");
    target.recentTab = Utils.castView(view, R.id.recent_products, "field 'recentTab'", ImageView.class);
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(Utils.castParam(v, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    // The search icon uses the same handler, and onTabClick maps its id to -1.
    view = Utils.findRequiredView(source, R.id.search_products, "field 'searchTab' and method 'onTabClick'");
    target.searchTab = Utils.castView(view, R.id.search_products, "field 'searchTab'", ImageView.class);
    view2131296947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(Utils.castParam(v, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    // The background holder and its three pieces take no clicks, so they are stored only on the
    // target.
    target.tabBackgroundHolder = Utils.findRequiredViewAsType(source, R.id.tab_background_holder, "field 'tabBackgroundHolder'", LinearLayout.class);
    target.tabBackgroundLeft = Utils.findRequiredViewAsType(source, R.id.tab_background_left, "field 'tabBackgroundLeft'", ImageView.class);
    target.tabBackgroundCentre = Utils.findRequiredViewAsType(source, R.id.tab_background_image, "field 'tabBackgroundCentre'", ImageView.class);
    target.tabBackgroundRight = Utils.findRequiredViewAsType(source, R.id.tab_background_right, "field 'tabBackgroundRight'", ImageView.class);

    // Colours are resolved once at bind time from the source view's context.
    Context context = source.getContext();
    target.activeTabIconColour = ContextCompat.getColor(context, R.color.tab_icon_active);
    target.inactiveTabIconColour = ContextCompat.getColor(context, R.color.tab_icon_inactive);
  }

  @Override
  public void unbind() {
    TabsControllerImpl target = this.target;
    // A second unbind call throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the two colour ints keep their values.
    target.foodTab = null;
    target.drinksTab = null;
    target.dealsTab = null;
    target.recentTab = null;
    target.searchTab = null;
    target.tabBackgroundHolder = null;
    target.tabBackgroundLeft = null;
    target.tabBackgroundCentre = null;
    target.tabBackgroundRight = null;

    // Removing each listener stops the clicks from calling into the now-unbound target.
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296947.setOnClickListener(null);
    view2131296947 = null;
  }
}

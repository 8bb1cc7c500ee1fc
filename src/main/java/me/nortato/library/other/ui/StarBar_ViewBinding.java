/*
 * Connects a StarBar to its layout. It stores the quip text view and gives each of the five star
 * views a click listener that forwards the clicked view to onStarClick. It also collects the five
 * stars into the bar's list in order and resolves the bar's three colours. The star views are kept
 * in fields as well, so unbind can remove their listeners after clearing the bar's references.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class StarBar_ViewBinding implements Unbinder {
  private StarBar target;

  /**
   * Each of these fields holds one star view, set in the constructor, so unbind can detach its
   * click listener.
   */
  private View view2131297009;

  private View view2131297008;

  private View view2131297007;

  private View view2131297006;

  private View view2131297005;

  public StarBar_ViewBinding(StarBar target) {
    // The bar serves as its own source because StarBar inflates its layout directly into itself.
    this(target, target);
  }

  public StarBar_ViewBinding(final StarBar target, View source) {
    this.target = target;

    View view;
    target.quip = Utils.findRequiredViewAsType(source, R.id.stars_text, "field 'quip'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.star1, "method 'onStarClick'");
    view2131297005 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam fails with a message naming onStarClick if the clicked view is not a StarView.
        target.onStarClick(Utils.castParam(clickedView, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star2, "method 'onStarClick'");
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStarClick(Utils.castParam(clickedView, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star3, "method 'onStarClick'");
    view2131297007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStarClick(Utils.castParam(clickedView, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star4, "method 'onStarClick'");
    view2131297008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStarClick(Utils.castParam(clickedView, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star5, "method 'onStarClick'");
    view2131297009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStarClick(Utils.castParam(clickedView, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    // Order matters here: StarBar compares each list index with the rating, so star1 must come
    // first; the required lookups mean nothing null is filtered out.
    target.stars = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.star1, "field 'stars'", StarView.class), 
        Utils.findRequiredViewAsType(source, R.id.star2, "field 'stars'", StarView.class), 
        Utils.findRequiredViewAsType(source, R.id.star3, "field 'stars'", StarView.class), 
        Utils.findRequiredViewAsType(source, R.id.star4, "field 'stars'", StarView.class), 
        Utils.findRequiredViewAsType(source, R.id.star5, "field 'stars'", StarView.class));
    // Colours are resolved from the source view's context, which for the one-argument constructor
    // is the bar itself.
    Context context = source.getContext();
    target.yellow = ContextCompat.getColor(context, R.color.yellow);
    target.lightYellow = ContextCompat.getColor(context, R.color.yellow_light);
    target.grey = ContextCompat.getColor(context, R.color.grey_primary);
  }

  @Override
  public void unbind() {
    StarBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw at the check above.
    this.target = null;

    target.quip = null;
    target.stars = null;

    // Detaching the listeners stops a later tap from reaching a bar whose fields are now null.
    view2131297005.setOnClickListener(null);
    view2131297005 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297007.setOnClickListener(null);
    view2131297007 = null;
    view2131297008.setOnClickListener(null);
    view2131297008 = null;
    view2131297009.setOnClickListener(null);
    view2131297009 = null;
  }
}

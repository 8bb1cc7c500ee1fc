/*
 * Binds a CreateAccountActivity to its views by looking up the sign-up button, pager, page
 * indicator and an optional exit view under a root view, storing them in the activity's fields,
 * and routing clicks and page selections to activity methods. The constructor does all of the
 * binding. unbind reverses it once, nulling the activity's view fields and detaching exactly the
 * listeners that were attached, which is why those views and the page listener are also kept here.
 * A second unbind throws.
 */
package me.nortato.library.activities;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.viewpagerindicator.CirclePageIndicator;

import me.nortato.library.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  private CreateAccountActivity target;

  private View signupButtonView;
  private View signupPagerView;
  private ViewPager.OnPageChangeListener pageChangeListener;
  private View signupExitView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups below fail.
   */
  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The button, pager and indicator are required and fail through Utils if absent, while the exit
   * view is looked up with plain findViewById and may be missing.
   */
  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.signup_button, "field 'createUserButton'");
    target.createUserButton = Utils.castView(view, R.id.signup_button, "field 'createUserButton'", MaterialRippleLayout.class);
    signupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartUsingNortatoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_pager, "field 'viewPager'");
    target.viewPager = Utils.castView(view, R.id.signup_pager, "field 'viewPager'", ViewPager.class);
    signupPagerView = view;
    // Only page selection reaches the activity, and the scroll callbacks are empty. The listener
    // is kept in a field so unbind can remove this same instance.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {

      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageChange(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {

      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    // When the layout has no exit view, signupExitView stays null and unbind skips it.
    view = source.findViewById(R.id.signup_exit);
    if (view != null) {
      signupExitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onExitClick();
        }
      });
    }
    // The color is resolved once, at bind time, from the source view's context.
    target.greenColor = ContextCompat.getColor(source.getContext(), R.color.green);
  }

  @Override
  public void unbind() {
    CreateAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything else makes any later unbind call hit the exception
    // above.
    this.target = null;

    target.createUserButton = null;
    target.viewPager = null;
    target.pageIndicator = null;

    signupButtonView.setOnClickListener(null);
    signupButtonView = null;
    ((ViewPager) signupPagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    signupPagerView = null;
    if (signupExitView != null) {
      signupExitView.setOnClickListener(null);
      signupExitView = null;
    }
  }
}

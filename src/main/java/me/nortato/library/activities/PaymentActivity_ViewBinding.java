/*
 * Binds the views of a PaymentActivity layout to the activity's fields and connects three
 * clickable views to its handler methods, then undoes both in unbind. Construction looks each view
 * up by id under a root view and casts it to the field's declared type. It keeps the three
 * clickable views in private fields so unbind can detach their listeners later. unbind may run
 * only once per instance; a second call throws.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.viewpagerindicator.CirclePageIndicator;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.LockableViewPager;
import me.nortato.library.other.ui.MaterialMenuView;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PaymentActivity target;

  /**
   * Holds the error icon so unbind can remove the click listener set on it.
   */
  private View view2131296490;

  private View view2131296886;

  private View view2131296803;

  /**
   * Uses the window's decor view as the lookup root, so every bound id must exist somewhere in the
   * activity's window.
   */
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type, so a layout mismatch fails here at construction.
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.paymentButtonLayout = Utils.findRequiredViewAsType(source, R.id.payment_button_layout, "field 'paymentButtonLayout'", RelativeLayout.class);
    // The pay button is both stored in a field and given a click handler, so it is fetched once
    // and then cast separately.
    view = Utils.findRequiredView(source, R.id.payment_btn, "field 'postOrderButton' and method 'onPayClick'");
    target.postOrderButton = Utils.castView(view, R.id.payment_btn, "field 'postOrderButton'", AutoResizeTextView.class);
    view2131296886 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double tap
    // on pay calls onPayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_bck_btn, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.payment_bck_btn, "field 'backButton'", MaterialMenuView.class);
    view2131296803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.venue_name_txt, "field 'title'", AutoResizeTextView.class);
    target.cardViewPager = Utils.findRequiredViewAsType(source, R.id.card_pager, "field 'cardViewPager'", LockableViewPager.class);
    target.selectedCardIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'selectedCardIndicator'", CirclePageIndicator.class);
    target.orderTotal = Utils.findRequiredViewAsType(source, R.id.order_total_txt, "field 'orderTotal'", AutoResizeTextView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.order_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.order_total_error, "field 'orderTotalError' and method 'errorClick'");
    target.orderTotalError = Utils.castView(view, R.id.order_total_error, "field 'orderTotalError'", ImageView.class);
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
    target.receiptContent = Utils.findRequiredViewAsType(source, R.id.receipt_content, "field 'receiptContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Because target is cleared just below, any second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping views after unbinding.
    target.cardLayout = null;
    target.paymentButtonLayout = null;
    target.postOrderButton = null;
    target.backButton = null;
    target.title = null;
    target.cardViewPager = null;
    target.selectedCardIndicator = null;
    target.orderTotal = null;
    target.loadingSpinner = null;
    target.orderTotalError = null;
    target.receiptContent = null;

    // Removing the listeners as well means the views no longer hold handlers that call back into
    // the activity.
    view2131296886.setOnClickListener(null);
    view2131296886 = null;
    view2131296803.setOnClickListener(null);
    view2131296803 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
  }
}

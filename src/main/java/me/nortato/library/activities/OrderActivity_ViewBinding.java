/*
 * Binds OrderActivity's annotated fields to views in its layout, wires each of the five clickable
 * views to its handler method, and reads the minimum-order string from resources. The two-argument
 * constructor does the work against any root view; the one-argument form uses the window's decor
 * view, which is what ButterKnife.bind(this) supplies for an activity. Each clicked view is kept
 * in its own field so that unbind can detach its listener later. unbind works once; a second call
 * throws.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class OrderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OrderActivity target;

  /**
   * The clicked views are held only so that unbind can clear their listeners.
   */
  private View view7f0901e6;

  private View view7f0901e7;

  private View view7f0901f6;

  private View view7f0901f8;

  private View view7f0901f4;

  public OrderActivity_ViewBinding(OrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from source or the view has another type; the quoted text
    // names the field in that error message.
    target.orderTotal = Utils.findRequiredViewAsType(source, R.id.order_total_txt, "field 'orderTotal'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.order_bck_btn, "field 'backButton' and method 'backClick'");
    target.backButton = Utils.castView(view, R.id.order_bck_btn, "field 'backButton'", MaterialMenuView.class);
    view7f0901e6 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable step posted by the previous accepted click, so a double tap calls backClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.emptyButtonLayout = Utils.findRequiredViewAsType(source, R.id.order_empty_btn_layout, "field 'emptyButtonLayout'", MaterialRippleLayout.class);
    view = Utils.findRequiredView(source, R.id.order_empty_btn, "field 'emptyButton' and method 'emptyClick'");
    target.emptyButton = Utils.castView(view, R.id.order_empty_btn, "field 'emptyButton'", RelativeLayout.class);
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emptyClick();
      }
    });
    // OrderActivity later replaces this payment listener with its own in showEmptyUi and
    // showContentUi.
    view = Utils.findRequiredView(source, R.id.order_payment_btn, "field 'paymentButton' and method 'payClick'");
    target.paymentButton = Utils.castView(view, R.id.order_payment_btn, "field 'paymentButton'", AutoResizeTextView.class);
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payClick();
      }
    });
    target.emptyBasketLayout = Utils.findRequiredViewAsType(source, R.id.order_error_view, "field 'emptyBasketLayout'", LinearLayout.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.order_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.order_product_list, "field 'productList'", ListView.class);
    target.orderMinimumLayout = Utils.findRequiredViewAsType(source, R.id.order_minimum_layout, "field 'orderMinimumLayout'", FrameLayout.class);
    target.orderMinimumText = Utils.findRequiredViewAsType(source, R.id.order_minimum_text, "field 'orderMinimumText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_total_error, "field 'orderTotalError' and method 'errorClick'");
    target.orderTotalError = Utils.castView(view, R.id.order_total_error, "field 'orderTotalError'", ImageView.class);
    view7f0901f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
    target.receiptContent = Utils.findRequiredViewAsType(source, R.id.receipt_content, "field 'receiptContent'", LinearLayout.class);
    // Only a listener is bound here; order_minimum_ok has no field in OrderActivity.
    view = Utils.findRequiredView(source, R.id.order_minimum_ok, "method 'minimumOkClick'");
    view7f0901f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minimumOkClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // Read once at bind time, so the text matches the configuration that was current then.
    target.orderMinimumString = res.getString(R.string.order_minimum_amount);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field that the constructor set.
    target.orderTotal = null;
    target.backButton = null;
    target.buttons = null;
    target.emptyButtonLayout = null;
    target.emptyButton = null;
    target.paymentButton = null;
    target.emptyBasketLayout = null;
    target.loadingSpinner = null;
    target.productList = null;
    target.orderMinimumLayout = null;
    target.orderMinimumText = null;
    target.orderTotalError = null;
    target.receiptContent = null;

    // Detaching the listeners stops clicks from reaching OrderActivity after unbind.
    view7f0901e6.setOnClickListener(null);
    view7f0901e6 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
    view7f0901f8.setOnClickListener(null);
    view7f0901f8 = null;
    view7f0901f4.setOnClickListener(null);
    view7f0901f4 = null;
  }
}

/*
 * Binds the add-product screen's layout to an AddProductActivity: it looks up each required view
 * by id, stores it in a field on the activity, and attaches click listeners that forward to the
 * activity's handler methods. It also reads two dimension resources into the activity. The
 * constructor does all of the binding at once, and unbind() reverses it, so an instance supports
 * one bind and exactly one unbind. Fields on the activity must not be used before the constructor
 * runs or after unbind().
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.TriangleView;

public class AddProductActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind(), and that null value is what marks the
   * bindings as already cleared.
   */
  private AddProductActivity target;

  /**
   * This and the other view* fields hold views that received a click listener, kept only so
   * unbind() can detach those listeners later.
   */
  private View viewDescInfoTxt;

  private View viewAddToCartBtn;

  private View viewCancelBtn;

  private View viewIncBtn;

  private View viewDecBtn;

  private View viewProductImage;

  private View viewCloseIcon;

  private View viewContainer;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups will fail.
   */
  public AddProductActivity_ViewBinding(AddProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The quoted description strings passed to Utils appear only in the exception thrown when an id
   * is missing or its view has an unexpected type; they do not affect a successful bind.
   */
  public AddProductActivity_ViewBinding(final AddProductActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws rather than returning null, so every target field set here is
    // non-null once the constructor returns.
    target.container = Utils.findRequiredViewAsType(source, R.id.add_product_container, "field 'container'", RelativeLayout.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.add_product_layout, "field 'background'", RelativeLayout.class);
    // This uses a plain lookup followed by a separate cast because the same view is both stored in
    // a field and given a listener; the untyped reference is kept for the listener while the cast
    // result goes into the field.
    view = Utils.findRequiredView(source, R.id.desc_info_txt, "field 'productDescription' and method 'toggleInfoPanel'");
    target.productDescription = Utils.castView(view, R.id.desc_info_txt, "field 'productDescription'", TextView.class);
    viewDescInfoTxt = view;
    // DebouncingOnClickListener drops a click that arrives while the debounce is still active, so
    // a rapid double tap runs toggleInfoPanel only once. The anonymous class captures target,
    // which is why unbind() must clear this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleInfoPanel();
      }
    });
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name_txt, "field 'productName'", AutoResizeTextView.class);
    target.productQuantity = Utils.findRequiredViewAsType(source, R.id.product_quant_txt, "field 'productQuantity'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price_txt, "field 'productPrice'", AutoResizeTextView.class);
    target.modifierCategoryHolder = Utils.findRequiredViewAsType(source, R.id.mods_container, "field 'modifierCategoryHolder'", LinearLayout.class);
    target.modifierScrollView = Utils.findRequiredViewAsType(source, R.id.mods_scroll, "field 'modifierScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.add_to_cart_btn, "field 'addToCartButton' and method 'addClick'");
    target.addToCartButton = Utils.castView(view, R.id.add_to_cart_btn, "field 'addToCartButton'", MaterialRippleLayout.class);
    viewAddToCartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    target.addToCartButtonText = Utils.findRequiredViewAsType(source, R.id.add_to_cart_btn_text, "field 'addToCartButtonText'", AutoResizeTextView.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttonsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelButton' and method 'cancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_btn, "field 'cancelButton'", MaterialRippleLayout.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    target.cancelButtonIcon = Utils.findRequiredViewAsType(source, R.id.cancel_btn_icon, "field 'cancelButtonIcon'", MaterialMenuView.class);
    view = Utils.findRequiredView(source, R.id.inc_btn, "field 'increaseButton' and method 'upButtonClick'");
    target.increaseButton = Utils.castView(view, R.id.inc_btn, "field 'increaseButton'", TriangleView.class);
    viewIncBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dec_btn, "field 'decreaseButton' and method 'downButtonClick'");
    target.decreaseButton = Utils.castView(view, R.id.dec_btn, "field 'decreaseButton'", TriangleView.class);
    viewDecBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downButtonClick();
      }
    });
    target.productNotesContainer = Utils.findRequiredViewAsType(source, R.id.product_notes_container, "field 'productNotesContainer'", LinearLayout.class);
    target.specialRequestInput = Utils.findRequiredViewAsType(source, R.id.special_request_note, "field 'specialRequestInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.product_image, "field 'productImage' and method 'productImageClick'");
    target.productImage = Utils.castView(view, R.id.product_image, "field 'productImage'", SimpleDraweeView.class);
    viewProductImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.productImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_icon, "field 'closeIcon' and method 'onCloseIconClick'");
    target.closeIcon = Utils.castView(view, R.id.close_icon, "field 'closeIcon'", ImageView.class);
    viewCloseIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseIconClick();
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.product_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    // The container view is bound only for its click handler and is not stored in any activity
    // field, so viewContainer is its only reference here.
    view = Utils.findRequiredView(source, R.id.container, "method 'backgroundClick'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backgroundClick();
      }
    });
    // Resources come from the source view's context, which is the activity itself when the
    // single-argument constructor is used.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels. For example, 40dp on a
    // 2.0-density screen becomes 80. A nonzero value that would round to zero becomes at least 1.
    target.productDescriptionCollapsedHeight = res.getDimensionPixelSize(R.dimen.add_product_activity_desc_height);
    target.dimenProductDescMargin = res.getDimensionPixelSize(R.dimen.add_product_activity_desc_margin);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be nulled first, so a second call fails at the check below
    // instead of clearing everything again.
    AddProductActivity target = this.target;
    // Calling unbind() twice is a programming error and always throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree, so those fields
    // read as null after this point.
    target.container = null;
    target.background = null;
    target.productDescription = null;
    target.productName = null;
    target.productQuantity = null;
    target.productPrice = null;
    target.modifierCategoryHolder = null;
    target.modifierScrollView = null;
    target.addToCartButton = null;
    target.addToCartButtonText = null;
    target.buttonsLayout = null;
    target.cancelButton = null;
    target.cancelButtonIcon = null;
    target.increaseButton = null;
    target.decreaseButton = null;
    target.productNotesContainer = null;
    target.specialRequestInput = null;
    target.productImage = null;
    target.closeIcon = null;
    target.nestedScrollView = null;

    // Removing each listener releases the anonymous classes that captured the activity, so the
    // views no longer reach it through them. The non-null check above guarantees these fields are
    // still set here.
    viewDescInfoTxt.setOnClickListener(null);
    viewDescInfoTxt = null;
    viewAddToCartBtn.setOnClickListener(null);
    viewAddToCartBtn = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewIncBtn.setOnClickListener(null);
    viewIncBtn = null;
    viewDecBtn.setOnClickListener(null);
    viewDecBtn = null;
    viewProductImage.setOnClickListener(null);
    viewProductImage = null;
    viewCloseIcon.setOnClickListener(null);
    viewCloseIcon = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}

/*
 * Shows one product as a sheet that slides up, where the user picks a quantity, modifiers and an
 * optional note and then adds the item to the venue's unsent order. onCreate first resolves the
 * venue, either the current venue or one fetched by the intent's venue_id. Only then does
 * loadProduct read the product by the intent's id, fill the views, animate the sheet in and build
 * one category layout for each non-empty modifier category. Selected modifiers collect in
 * modifierHolder and the quantity lives in orderItem; updatePrice recomputes the total from both
 * after each change. addClick checks every category's minimum and maximum before addItem copies
 * the selections into orderItem and saves it, and closing goes through closeActivity.
 */
package me.nortato.library.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.adapters.ModifierAdapter;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.helpers.ModifierHolder;
import me.nortato.library.other.modals.ModalController;
import me.nortato.library.other.modals.ModalControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.ModifierCategoryLayout;
import me.nortato.library.other.ui.ModifierColours;
import me.nortato.library.other.ui.ModifierGridView;
import me.nortato.library.other.ui.TriangleView;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

public class AddProductActivity extends FragmentActivity {

  @BindView(R.id.cancel_btn)
  MaterialRippleLayout cancelButton;

  @BindView(R.id.cancel_btn_icon)
  MaterialMenuView cancelButtonIcon;

  @BindView(R.id.add_to_cart_btn)
  MaterialRippleLayout addToCartButton;

  @BindView(R.id.add_to_cart_btn_text)
  AutoResizeTextView addToCartButtonText;

  @BindView(R.id.add_product_layout)
  RelativeLayout background;

  @BindView(R.id.add_product_container)
  RelativeLayout container;

  @BindView(R.id.mods_container)
  LinearLayout modifierCategoryHolder;

  @BindView(R.id.mods_scroll)
  ScrollView modifierScrollView;

  @BindView(R.id.product_notes_container)
  LinearLayout productNotesContainer;

  @BindView(R.id.buttons)
  LinearLayout buttonsLayout;

  @BindView(R.id.product_quant_txt)
  TextView productQuantity;

  @BindView(R.id.product_image)
  SimpleDraweeView productImage;

  @BindDimen(R.dimen.add_product_activity_desc_height)
  int productDescriptionCollapsedHeight;

  @BindView(R.id.product_name_txt)
  AutoResizeTextView productName;

  @BindView(R.id.product_price_txt)
  AutoResizeTextView productPrice;

  @BindView(R.id.desc_info_txt)
  TextView productDescription;

  @BindView(R.id.special_request_note)
  EditText specialRequestInput;

  @BindView(R.id.product_scrollview)
  NestedScrollView nestedScrollView;

  @BindView(R.id.dec_btn)
  TriangleView decreaseButton;

  @BindView(R.id.inc_btn)
  TriangleView increaseButton;

  @BindView(R.id.close_icon)
  ImageView closeIcon;

  @BindDimen(R.dimen.add_product_activity_desc_margin)
  int dimenProductDescMargin;

  /**
   * Selected modifiers per category, filled by default selections and grid clicks; updatePrice and
   * addItem both read it.
   */
  private ModifierHolder modifierHolder = new ModifierHolder();

  private VenueRepositoryImpl venueRepository = new VenueRepositoryImpl();

  /**
   * Created in loadProduct and null until the product has loaded; it carries the quantity, and
   * addItem fills in modifiers and the note.
   */
  private OrderItem orderItem;

  private Venue venue;

  private Product product;

  private ModalController modalController;

  private Intent responseIntent;

  OrderRepository orderRepository;

  /**
   * Last total shown. updatePrice bounces the price only when the new total differs from this
   * value. It starts null, so the first call always animates. BigDecimal.equals also compares
   * scale, so 5.0 and 5.00 count as different.
   */
  private BigDecimal currentPrice;

  /**
   * Double-tap guard for addClick. It is cleared only when validation fails, because a successful
   * add closes the activity.
   */
  boolean addingToCart = false;
  /**
   * Flipped by toggleInfoPanel; setupDescription truncates the text only while this is false.
   */
  boolean isInfoPanelExpanded = false;

  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context so ViewPump can intercept view inflation for this activity.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.add_product_activity);

    ButterKnife.bind(this);

    modalController = new ModalControllerImpl();

    orderRepository = new OrderRepositoryImpl();

    WindowManager.LayoutParams windowParams = getWindow().getAttributes();

    // No dim behind app
    windowParams.dimAmount = 0f;

    getWindow().setAttributes(windowParams);

    responseIntent = new Intent();

    // With no current venue, the venue is fetched by the intent's venue_id (0 if absent), and the
    // product loads only once it arrives; a lookup error closes the activity.
    if ((venue = Venue.getCurrentVenue()) == null) {
      venueRepository.getVenueById(getIntent().getIntExtra("venue_id", 0),
        venue -> {
          this.venue = venue;
          loadProduct();
        }, error -> closeActivity());
    } else {
      loadProduct();
    }

    specialRequestInput.setInputType(InputType.TYPE_CLASS_TEXT);
    specialRequestInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    // The Next key hides the keyboard; returning false lets the default editor action still run.
    specialRequestInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        Utils.hideKeyboard(this);
      }
      return false;
    });
  }

  private void loadProduct() {
    // Settings can hide the price view, but updatePrice still sets its text.
    productPrice.setVisibility(venue.getSettings().showPrices() ? View.VISIBLE : View.GONE);

    // The intent must carry extras; a missing id extra falls back to -1.
    int productId = getIntent().getExtras().getInt("id", -1);

    // The continuation runs on the UI thread executor so it can touch views; a faulted task or
    // null product shows modal 5 and closes the activity.
    ProductDb.getByIdWithActiveProductModifiersOnly(productId).continueWith(t -> {
      if (t.isFaulted() || t.getResult() == null) {
        modalController.showModal(5);
        closeActivity();
        return null;
      }

      product = t.getResult();

      orderItem = new OrderItem(product);

      // Image and close icon stay hidden unless the image URL contains _med_.
      productImage.setVisibility(View.GONE);
      closeIcon.setVisibility(View.GONE);

      if (product.getImageUrl() != null && product.getImageUrl().contains("_med_")) {
        Uri uri = Uri.parse(product.getImageUrl());
        productImage.setImageURI(uri);
        productImage.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
      }

      productName.setText(product.getName());

      // The notes field shows only when the venue allows item notes and the product accepts
      // orders.
      productNotesContainer.setVisibility(venue.getSettings().allowOrderItemNotes()
        && product.isOrdersAccepted() ? View.VISIBLE : View.GONE);

      // A description that is null or only whitespace hides the view; otherwise the trimmed text
      // is shown and setupDescription limits it to two lines.
      if (product.getDesc() != null && product.getDesc().trim().length() > 0) {
        productDescription.setText(product.getDesc().trim());
        setupDescription();
      } else {
        productDescription.setVisibility(View.GONE);
      }

      // Runs after image and description visibility are set, because it reads both to decide
      // whether to expand the description on its own.
      animateActivityIntoView();

      // This first total excludes default modifiers; createModifierGridView reprices as it
      // preselects each one.
      updatePrice();

      // The button's activated state follows isOrdersAccepted alone.
      setButtonStates(product.isOrdersAccepted(), buttonTextResourceId());

      loadModifierCategories();

      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  /** Out of stock takes precedence over not accepting orders. */
  private int buttonTextResourceId() {
    // Example: in stock but not accepting orders gives product_not_available; out of stock gives
    // product_out_of_stock whatever isOrdersAccepted returns.
    return !product.isInStock() ? R.string.product_out_of_stock
            : !product.isOrdersAccepted() ? R.string.product_not_available  : R.string.add_to_cart;
  }

  private void setButtonStates(boolean activated, int resourceId) {
    addToCartButtonText.setText(getString(resourceId));
    addToCartButton.setActivated(activated);
  }

  private void setupDescription() {
    // The listener is never removed, so every layout pass resets the full text and truncates it
    // again while the panel is collapsed.
    productDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
      @Override
      public void onGlobalLayout() {
        productDescription.setText(product.getDesc());
        // Truncate to two lines with an ellipsis while the panel is collapsed
        if(!isInfoPanelExpanded && productDescription.getLineCount() > 2){
          // getLineEnd(1) is the end of the second line. Cutting three characters before it leaves
          // room for the ellipsis. Example: if line two ends at index 80, characters 0 to 76 are
          // kept and followed by three dots.
          int lineEndIndex = productDescription.getLayout().getLineEnd(1);
          String text = productDescription.getText().subSequence(0, lineEndIndex - 3) + "...";
          productDescription.setText(text);
        }
      }
    });
  }

  private void animateActivityIntoView() {
    background.setVisibility(View.VISIBLE);

    container.setVisibility(View.VISIBLE);

    Point screenSize = new Point();

    getWindowManager().getDefaultDisplay().getSize(screenSize);

    // The container starts one screen height below its place and slides up over 250 ms while the
    // buttons fade in.
    container.setTranslationY(screenSize.y);
    container.animate().translationY(0).setDuration(250).setInterpolator(
        new AccelerateDecelerateInterpolator());

    buttonsLayout.setVisibility(View.VISIBLE);
    buttonsLayout.setAlpha(0f);
    buttonsLayout.animate()
      .alpha(1f)
      .setDuration(250)
      .setInterpolator(new AccelerateInterpolator());

    // With a description but no image, the description panel expands on its own; posting runs the
    // toggle as a later message on the main thread rather than inside loadProduct.
    if(productDescription.getVisibility() == View.VISIBLE && productImage.getVisibility() != View.VISIBLE) {
      new Handler().post(this::toggleInfoPanel);
    }
  }

  /**
   * Called when user selects increase amount button. Increases the quantity while it is below 99.
   */
  @OnClick(R.id.inc_btn)
  void upButtonClick() {
    // Each accepted change updates the quantity label and the total.
    if (orderItem.getQuantity() < OrderItem.MAX_PRODUCT_COUNT) {
      orderItem.addQuantity();
      productQuantity.setText(Integer.toString(orderItem.getQuantity()));
      updatePrice();
    }
  }

  /**
   * Called when user selects decrease amount button. Decreases the quantity while it is above one.
   */
  @OnClick(R.id.dec_btn)
  void downButtonClick() {
    // The quantity never drops below one.
    if (orderItem.getQuantity() > 1) {
      orderItem.subQuantity();
      productQuantity.setText(Integer.toString(orderItem.getQuantity()));
      updatePrice();
    }
  }

  /**
   * Add product to cart
   */
  @OnClick(R.id.add_to_cart_btn)
  void addClick() {
    // Ignore click if product is not orderable
    if (!product.isOrdersAccepted()) {
      return;
    }

    // Prevent double-tapping
    if (addingToCart) {
      return;
    }

    addingToCart = true;

    // Categories are checked in order. The first one below its minimum or above its maximum is
    // scrolled to and highlighted, and the guard is cleared so the user can try again.
    for (int i = 0; i < modifierCategoryHolder.getChildCount(); i++) {
      ModifierCategoryLayout layout = (ModifierCategoryLayout) modifierCategoryHolder.getChildAt(i);
      if (!layout.isMinimumSelected() | layout.isMaximumExceeded()) {
        scrollToCategoryAndHighlightMinMax(layout);
        addingToCart = false;
        return; // stop adding if any categories are not satisfied
      }
    }

    // Every category passed, so the guard stays set while the item is saved and the activity
    // closes.
    addProductAndClose();
  }

  /**
   * Tests whether a child view is inside or outside the viewable scroll area
   *
   */
  private boolean isViewVisible(View view) {
    // Get root view visibility rect
    Rect scrollBounds = new Rect();
    // Visibility means the view lies strictly inside the scroll view's visible rect; a view
    // touching either edge counts as not visible.
    modifierScrollView.getDrawingRect(scrollBounds);

    // Get X/Y location of target view within root view
    float top = view.getY();
    // getY is relative to the view's parent, so the comparison assumes that parent shares the
    // scroll view's coordinates.
    float bottom = top + view.getHeight();

    return scrollBounds.top < top && scrollBounds.bottom > bottom;
  }

  private void scrollToCategoryAndHighlightMinMax(ModifierCategoryLayout requestedLayout) {
    // Posted to the scroll view's queue so the scroll and highlight run after pending layout work.
    nestedScrollView.post(() -> {
      nestedScrollView.smoothScrollTo(0, requestedLayout.getTop());
      requestedLayout.highlightMinMax();
    });
  }

  @OnClick(R.id.container)
  void backgroundClick() {
    // A tap on the area around the sheet closes it without saving.
    closeActivity();
  }

  @OnClick(R.id.cancel_btn)
  void cancelClick() {
    closeActivity();
  }

  @Override
  public void onBackPressed() {
    closeActivity();
  }

  private void loadModifierCategories() {
    ModifierCategoryDb.getModifierCategoriesWithProductModifiersForProduct(product)
    .continueWith(task -> {

      // On failure only a log entry is written; the sheet stays open with no modifier categories.
      if (task.isFaulted()) {
        NortatoLog.e(AddProductActivity.class, "Error Loading Modifier Categories For Product");
        task.getError().printStackTrace();
        return null;
      }

      LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> map = task.getResult();

      // With no categories, the scroll area stays visible only to hold the notes field, and the
      // description is freed to wrap its full content.
      if (map.isEmpty()) {
        modifierScrollView.setVisibility(productNotesContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = productDescription.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        productDescription.setLayoutParams(params);

        return null;
      }

      int index = 0;

      for (Map.Entry<ModifierCategory, ArrayList<ProductModifier>> entry : map.entrySet()) {

        ModifierCategory category = entry.getKey();
        ArrayList<ProductModifier> modifierList = entry.getValue();

        // Empty categories use up no colour index, so colours stay consecutive over shown
        // categories. Example: A (empty), B, C give B colour 0 and C colour 1.
        if (modifierList.isEmpty()) continue;

        int colourIndex = index++;

        ModifierCategoryLayout layout = createModifierGridView(category, modifierList,
            ModifierColours.getColour(colourIndex, R.array.modifiers), getColor(R.color.black_primary));

        modifierCategoryHolder.addView(layout);
      }

      // Runs once after all layouts are added, to refresh the button.
      checkModifierCounts();

      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  private ModifierCategoryLayout createModifierGridView(ModifierCategory category,
      ArrayList<ProductModifier> modifiers, int buttonColour, int textColour) {
     ModifierCategoryLayout layout = new ModifierCategoryLayout(this);
     ModifierGridView modifierGridView = layout.getGrid();
     ModifierAdapter adapter = new ModifierAdapter(this, modifiers, buttonColour, textColour);

     layout.setAdapter(adapter);
     layout.setCategory(category, modifiers);

    // In-stock default modifiers are preselected only when the product accepts orders; otherwise
    // the whole grid is disabled.
    if (product.isOrdersAccepted()) {
      for (ProductModifier modifier : modifiers) {
        // default selection only applied when modifier is in stock
        if (modifier.isInStock() && modifier.isSelectedByDefault()) {
          // The grid position comes from the modifier's index in the same list the adapter was
          // given.
          modifierGridView.setItemChecked(modifiers.indexOf(modifier), true);
          modifierHolder.addModifier(category, modifier);
          updatePrice();
        }
      }
    } else {
      modifierGridView.setEnabled(false);
      modifierGridView.setClickable(false);
    }

    // The view's activated state at click time decides whether the modifier is added or removed;
    // minimums and maximums are checked only in addClick.
    modifierGridView.setOnItemClickListener((parent, view, position, id) -> {
      ProductModifier modifier = (ProductModifier) parent.getItemAtPosition(position);

      // Ignore clicks on disabled modifiers
      if(!view.isEnabled()) return;

      if (view.isActivated()) {
        modifierHolder.addModifier(category, modifier);
      } else {
        modifierHolder.removeModifier(category, modifier);
      }

      updatePrice();

      checkModifierCounts();
    });

    return layout;
  }

  private void checkModifierCounts() {
    // Ignore click if product is not orderable
    if (!product.isOrdersAccepted()) {
      // For products that accept orders, the button is reset to activated with its current text;
      // the category counts are not read here.
      return;
    }

    if (product.isOrdersAccepted()) {
      setButtonStates(true, buttonTextResourceId());
    }
  }


  private void addProductAndClose() {
    // When the venue is not taking orders, nothing is saved and result code 1 goes back to the
    // caller.
    if (venue.isAcceptingOrders()) {
      addItem();
    } else {
      setResult(1);
      closeActivity();
    }
  }

  private void updatePrice() {
    // Prices a throwaway item so that orderItem gets no modifiers before addItem. Example: if it
    // prices at 4.50 with the selected modifiers and the quantity is 3, the total shown is 13.50.
    OrderItem tempItem = new OrderItem(product);
    tempItem.addAllModifiers(modifierHolder.getModifiers());
    BigDecimal finalPrice = tempItem.getPriceIncludingModifiers().multiply(new BigDecimal(orderItem.getQuantity()));
    String priceText = Utils.formatPrice(finalPrice, venue.getCurrencyCode());
    productPrice.setText(priceText);

    if (!finalPrice.equals(currentPrice)) {
      currentPrice = finalPrice;
      Animation bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_right);
      productPrice.startAnimation(bounceAnim);
    }
  }

  private void addItem() {
    // This is the only place modifiers and the note enter orderItem.
    orderItem.addAllModifiers(modifierHolder.getModifiers());
    orderItem.setNotes(specialRequestInput.getText().toString());

    // Both outcomes close the activity: success returns RESULT_OK with a short vibration, and
    // failure returns RESULT_CANCELED with an error toast.
    orderRepository.getUnsentOrderForVenue(venue, true, order -> {
        OrderItemDb.addItemToOrder(order, orderItem).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(AddProductActivity.class, "Error Adding Product to Order");
                task.getError().printStackTrace();
                setResult(Activity.RESULT_CANCELED);
                Utils.showErrorToast(R.string.product_not_added_error);
            } else {
                Utils.vibrate(getApplicationContext(), 250, false);
                setResult(Activity.RESULT_OK, responseIntent);
            }

            closeActivity();

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 8008:
        // On RESULT_OK for request code 8008 the item is saved; any other result cancels and
        // closes.
        if (resultCode == Activity.RESULT_OK) {
          addItem();
        } else {
          setResult(Activity.RESULT_CANCELED);
          closeActivity();
        }
        break;
    }
  }

  @OnClick(R.id.close_icon)
  void onCloseIconClick() {
    closeActivity();
  }

  @OnClick(R.id.product_image)
  void productImageClick() {
  }

  private void closeActivity() {
    finish();
    
    // Called right after finish, this replaces the default exit animation with a fade-out.
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }

  @OnClick(R.id.desc_info_txt)
  void toggleInfoPanel() {

    // The current height is captured before the full text is restored, so the animation starts
    // from the size on screen.
    int initialHeight = productDescription.getHeight();

    productDescription.setText(product.getDesc().trim());

    // Prepare the View for the animation

    final int width = container.getWidth() - dimenProductDescMargin * 2;

    final int height = isInfoPanelExpanded ? productDescriptionCollapsedHeight : 0;

    // Collapsing measures AT_MOST the collapsed dimension; expanding measures UNSPECIFIED, giving
    // the full text height.
    productDescription.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, isInfoPanelExpanded ?
            View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED));

    // Layout height is set on each frame. Example: a 60 px panel whose text measures 180 px grows
    // through the heights in between.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight,
        productDescription.getMeasuredHeight());
    valueAnimator.addUpdateListener(animation -> {
      int animatedHeight = (int) animation.getAnimatedValue();

      ViewGroup.LayoutParams layoutParams = productDescription.getLayoutParams();

      layoutParams.height = animatedHeight;

      productDescription.setLayoutParams(layoutParams);
    });

    valueAnimator.start();

    // The flag flips before the animation ends, so layout passes during the animation already see
    // the new state in setupDescription.
    isInfoPanelExpanded = !isInfoPanelExpanded;
  }
}

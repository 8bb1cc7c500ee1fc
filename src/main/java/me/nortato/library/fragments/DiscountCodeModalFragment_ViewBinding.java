/*
 * Connects DiscountCodeModalFragment to its inflated layout. The constructor looks up each
 * required view under source and casts it into the fragment's fields. It then attaches one text
 * watcher and three debounced click listeners that call back into the fragment, and finally reads
 * the code length from resources. The binding keeps its own references to the listened-to views,
 * so unbind() can detach the exact watcher and listeners it added and null the fragment's fields.
 * A missing id or a view of the wrong type makes construction throw, with the description string
 * naming the field or method.
 */
package me.nortato.library.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * Binds DiscountCodeModalFragment's fields, handlers and code length to views found under source.
 * unbind() undoes this and may run only once.
 */
public class DiscountCodeModalFragment_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which is how a second call is detected.
   */
  private DiscountCodeModalFragment target;

  private View viewDiscountEdit;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher viewDiscountEditTextWatcher;

  private View viewDiscountConfirmButton;

  private View viewDiscountBackground;

  private View viewDiscountClearCode;

  public DiscountCodeModalFragment_ViewBinding(final DiscountCodeModalFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.discount_title, "field 'title'", AutoResizeTextView.class);
    // A single lookup serves both the field and the watcher, so its description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.discount_edit, "field 'inputField' and method 'afterTextChanged'");
    target.inputField = Utils.castView(view, R.id.discount_edit, "field 'inputField'", EditText.class);
    // Stored as a plain View, and unbind casts it back to TextView to remove the watcher.
    viewDiscountEdit = view;
    // Only afterTextChanged is forwarded, so the fragment sees the full text after each edit,
    // including the prefill in onCreateView.
    viewDiscountEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(viewDiscountEditTextWatcher);
    target.confirmButtonText = Utils.findRequiredViewAsType(source, R.id.discount_confirm_button_text, "field 'confirmButtonText'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.discount_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
    // castView checks the view's class, so a layout view that is not a MaterialRippleLayout
    // throws, naming confirmButton.
    target.confirmButton = Utils.castView(view, R.id.discount_confirm_button, "field 'confirmButton'", MaterialRippleLayout.class);
    viewDiscountConfirmButton = view;
    // Debounced, so a quick double tap fires onConfirmClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // Bound as a field only, with no listener set on it in this class.
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.discount_cancel_button, "field 'cancelButton'", MaterialRippleLayout.class);
    // discount_background and discount_clear_code have only a click method and no field.
    view = Utils.findRequiredView(source, R.id.discount_background, "method 'onBackgroundClick'");
    viewDiscountBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_clear_code, "method 'onClearCodeClick'");
    viewDiscountClearCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCodeClick();
      }
    });

    // Read from the view's resources at bind time, so the length follows resource qualifiers
    // rather than a fixed number.
    target.discountCodeMaxLength = source.getContext().getResources().getInteger(R.integer.discount_code_length);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment's fields can still be nulled
    // below.
    DiscountCodeModalFragment target = this.target;
    // A second unbind throws instead of failing silently on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment no longer holds the views, so they can be released even if the
    // fragment itself lives on.
    target.title = null;
    target.inputField = null;
    target.confirmButtonText = null;
    target.confirmButton = null;
    target.cancelButton = null;

    ((TextView) viewDiscountEdit).removeTextChangedListener(viewDiscountEditTextWatcher);
    // Both references are dropped once the watcher is detached. This binding then keeps nothing
    // tied to the edit field.
    viewDiscountEditTextWatcher = null;
    viewDiscountEdit = null;
    // Clearing the listeners drops the views' references back to the fragment.
    viewDiscountConfirmButton.setOnClickListener(null);
    viewDiscountConfirmButton = null;
    viewDiscountBackground.setOnClickListener(null);
    viewDiscountBackground = null;
    viewDiscountClearCode.setOnClickListener(null);
    viewDiscountClearCode = null;
  }
}

/*
 * The constructor looks up each view id under source and casts it into the matching
 * CreditCardActivity field. For views with handlers, it also keeps the view in a private field and
 * attaches a listener that forwards to the activity method. findRequiredView and castView throw
 * while binding if an id is missing or a view has the wrong type, naming the field or method in
 * the message. unbind nulls every activity field, detaches the listeners from the kept views and
 * then drops those references, so neither side still points at the other.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.CreditCardEditText;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * Fills CreditCardActivity's view fields and attaches its click, editor-action, focus and text
 * handlers. unbind() reverses this and may run only once.
 */
public class CreditCardActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how a second unbind is detected.
   */
  private CreditCardActivity target;

  /**
   * Each kept view field exists only so unbind can reach the view again and detach the listeners
   * set on it.
   */
  private View viewSaveCardBut;

  private View viewDeleteCardBut;

  private View viewScanBut;

  private View viewTitleBckBtn;

  private View viewCardCvvEt;

  /**
   * The watcher instances are kept because removeTextChangedListener only removes the same object
   * that was added.
   */
  private TextWatcher viewCardCvvEtTextWatcher;

  private View viewCardNumberEt;

  private View viewCardExpiryEt;

  private TextWatcher viewCardExpiryEtTextWatcher;

  private View viewCardPostcodeEt;

  /**
   * Binds against the window's decor view, so the activity must already have set its content view.
   */
  public CreditCardActivity_ViewBinding(CreditCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreditCardActivity_ViewBinding(final CreditCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.save_card_but, "field 'saveCardButton' and method 'onSaveCardClick'");
    target.saveCardButton = Utils.castView(view, R.id.save_card_but, "field 'saveCardButton'", AutoResizeTextView.class);
    viewSaveCardBut = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread runs its
    // next posted task, so a quick double tap calls onSaveCardClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_card_but, "field 'deleteCardButton' and method 'onDeleteCardClick'");
    target.deleteCardButton = Utils.castView(view, R.id.delete_card_but, "field 'deleteCardButton'", MaterialRippleLayout.class);
    viewDeleteCardBut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_but, "field 'scanButton' and method 'onScanCardClick'");
    target.scanButton = Utils.castView(view, R.id.scan_but, "field 'scanButton'", LinearLayout.class);
    viewScanBut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanCardClick();
      }
    });
    // cardNumberFloat has no handler, so only the field is set and no view is kept for unbind.
    target.cardNumberFloat = Utils.findRequiredViewAsType(source, R.id.card_number_float, "field 'cardNumberFloat'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.title_bck_btn, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.title_bck_btn, "field 'backButton'", MaterialMenuView.class);
    viewTitleBckBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.postCodeFloat = Utils.findRequiredViewAsType(source, R.id.card_postcode_layout, "field 'postCodeFloat'", TextInputLayout.class);
    // The description names every member bound to this view and is used only in the exception
    // message when the id is missing.
    view = Utils.findRequiredView(source, R.id.card_cvv_et, "field 'cvv', method 'onEditorActionCvv', method 'onFocusChangeCvv', and method 'onTextChangedCvv'");
    // castView throws with this description if the view is not an EditText.
    target.cvv = Utils.castView(view, R.id.card_cvv_et, "field 'cvv'", EditText.class);
    viewCardCvvEt = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded, and the handler's return value decides whether the
        // action is consumed.
        return target.onEditorActionCvv(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is true when the CVV field gains focus and false when it loses it.
        target.onFocusChangeCvv(p1);
      }
    });
    // onTextChangedCvv takes the Editable, so it is called after each change.
    viewCardCvvEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedCvv(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewCardCvvEtTextWatcher);
    // The card number has editor-action and focus handlers but no text watcher, so unbind detaches
    // just those two.
    view = Utils.findRequiredView(source, R.id.card_number_et, "field 'cardNumber', method 'onEditorActionCardNumber', and method 'onFocusChangeCardNumber'");
    target.cardNumber = Utils.castView(view, R.id.card_number_et, "field 'cardNumber'", CreditCardEditText.class);
    viewCardNumberEt = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionCardNumber(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeCardNumber(p1);
      }
    });
    // The expiry view carries four handlers, the most of any view here, and unbind must undo all
    // of them.
    view = Utils.findRequiredView(source, R.id.card_expiry_et, "field 'expiry', method 'onEditorActionExpiry', method 'onFocusChangeExpiry', method 'onTextChangedExpiry', and method 'onTextChangedExpiryAfter'");
    target.expiry = Utils.castView(view, R.id.card_expiry_et, "field 'expiry'", EditText.class);
    viewCardExpiryEt = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionExpiry(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeExpiry(p1);
      }
    });
    // One watcher serves both expiry handlers: onTextChangedExpiry during the change,
    // onTextChangedExpiryAfter once it is done.
    viewCardExpiryEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // p1, p2 and p3 are the start, before and count of the change, passed on unchanged.
        target.onTextChangedExpiry(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedExpiryAfter(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewCardExpiryEtTextWatcher);
    // The postcode field has only a focus handler, so only that listener is removed in unbind.
    view = Utils.findRequiredView(source, R.id.card_postcode_et, "field 'postCode' and method 'onFocusChangePostCode'");
    target.postCode = Utils.castView(view, R.id.card_postcode_et, "field 'postCode'", EditText.class);
    viewCardPostcodeEt = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangePostCode(p1);
      }
    });
    // These remaining lookups have no handlers, so no view is kept for them.
    target.lowerView = Utils.findRequiredViewAsType(source, R.id.signup_card_lower, "field 'lowerView'", LinearLayout.class);
    target.cvvFloat = Utils.findRequiredViewAsType(source, R.id.card_cvv_float, "field 'cvvFloat'", TextInputLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", AutoResizeTextView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", AutoResizeTextView.class);
    target.expiryFloat = Utils.findRequiredViewAsType(source, R.id.card_expiry_float, "field 'expiryFloat'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.card_name_et, "field 'name'", EditText.class);
    target.cardNameFloat = Utils.findRequiredViewAsType(source, R.id.card_name_float, "field 'cardNameFloat'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is nulled, so the activity's fields can still be cleared
    // below.
    CreditCardActivity target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the activity's view fields are null, so code that touches them after
    // unbind gets null.
    target.saveCardButton = null;
    target.deleteCardButton = null;
    target.scanButton = null;
    target.cardNumberFloat = null;
    target.backButton = null;
    target.postCodeFloat = null;
    target.cvv = null;
    target.cardNumber = null;
    target.expiry = null;
    target.postCode = null;
    target.lowerView = null;
    target.cvvFloat = null;
    target.titleText = null;
    target.cardTitle = null;
    target.expiryFloat = null;
    target.name = null;
    target.cardNameFloat = null;

    // Every listener captures the activity, so each is removed from its view.
    viewSaveCardBut.setOnClickListener(null);
    // Dropped only after its listener is detached, since this reference is the only way back to
    // the view.
    viewSaveCardBut = null;
    viewDeleteCardBut.setOnClickListener(null);
    viewDeleteCardBut = null;
    viewScanBut.setOnClickListener(null);
    viewScanBut = null;
    viewTitleBckBtn.setOnClickListener(null);
    viewTitleBckBtn = null;
    ((TextView) viewCardCvvEt).setOnEditorActionListener(null);
    viewCardCvvEt.setOnFocusChangeListener(null);
    ((TextView) viewCardCvvEt).removeTextChangedListener(viewCardCvvEtTextWatcher);
    // Cleared after removal, because removeTextChangedListener needed this exact instance.
    viewCardCvvEtTextWatcher = null;
    viewCardCvvEt = null;
    ((TextView) viewCardNumberEt).setOnEditorActionListener(null);
    viewCardNumberEt.setOnFocusChangeListener(null);
    // The card number had no watcher, so only its editor-action and focus listeners were detached.
    viewCardNumberEt = null;
    ((TextView) viewCardExpiryEt).setOnEditorActionListener(null);
    viewCardExpiryEt.setOnFocusChangeListener(null);
    ((TextView) viewCardExpiryEt).removeTextChangedListener(viewCardExpiryEtTextWatcher);
    viewCardExpiryEtTextWatcher = null;
    // The expiry view is released only after its one shared watcher is removed.
    viewCardExpiryEt = null;
    viewCardPostcodeEt.setOnFocusChangeListener(null);
    // The postcode reference goes last; it had only the focus listener.
    viewCardPostcodeEt = null;
  }
}

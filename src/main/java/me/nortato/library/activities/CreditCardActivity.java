/*
 * Screen for adding or editing a payment card, acting as the view half of a presenter pair.
 * onCreate builds a CreditCardPresenter from the intent's settings and a card repository, binds
 * itself, and asks the presenter to set up the UI. Editor actions, focus changes, clicks,
 * card-number changes and scan results are forwarded to the presenter, which calls back into the
 * CreditCardView methods here to toggle fields, fill text, show errors, move focus and finish.
 * Scanning goes through CreditCardActivityPermissionsDispatcher and comes back in
 * onActivityResult. The screen closes with RESULT_OK carrying "payment_id", or with
 * RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputLayout;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.fragments.confirmations.DeleteCardConfirmationModal;
import me.nortato.library.fragments.modals.CardNotVerifiedModalFragment;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.CreditCardEditText;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.CreditCardPresenter;
import me.nortato.library.presenters.CreditCardPresenterSettings;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.views.CreditCardView;

public class CreditCardActivity extends FragmentActivity implements CreditCardView {

  /**
   * Request code for the scanner launch; onActivityResult acts only on results carrying this code.
   */
  public static final int CARD_ID_ACTIVITY = 1337;

  @BindView(R.id.save_card_but) AutoResizeTextView saveCardButton;
  @BindView(R.id.delete_card_but) MaterialRippleLayout deleteCardButton;
  @BindView(R.id.scan_but) LinearLayout scanButton;
  @BindView(R.id.card_number_float) TextInputLayout cardNumberFloat;
  @BindView(R.id.title_bck_btn) MaterialMenuView backButton;
  @BindView(R.id.card_postcode_layout) TextInputLayout postCodeFloat;
  @BindView(R.id.card_cvv_et) EditText cvv;
  @BindView(R.id.card_number_et) CreditCardEditText cardNumber;
  @BindView(R.id.card_expiry_et) EditText expiry;
  @BindView(R.id.card_postcode_et) EditText postCode;
  @BindView(R.id.signup_card_lower) LinearLayout lowerView;
  @BindView(R.id.card_cvv_float) TextInputLayout cvvFloat;
  @BindView(R.id.title_text) AutoResizeTextView titleText;

  @BindView(R.id.card_title) AutoResizeTextView cardTitle;
  @BindView(R.id.card_expiry_float) TextInputLayout expiryFloat;
  @BindView(R.id.card_name_et) EditText name;
  @BindView(R.id.card_name_float) TextInputLayout cardNameFloat;

  /**
   * Created lazily by the first showProgressDialog call and reused afterwards.
   */
  NortatoProgressDialog dialog;

  CreditCardPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.credit_card_activity);
    // Must run before the presenter is bound and set up, because the view methods it calls
    // dereference these bound fields.
    ButterKnife.bind(this);
    CreditCardPresenterSettings presenterSettings =
        CreditCardPresenterSettings.fromIntent(getIntent());
    presenter = new CreditCardPresenter(new PaymentCardRepositoryImpl(), presenterSettings);
    presenter.bindView(this);

    // The post code field is shown only when the address fields listed for the device's country
    // contain "postCode". Otherwise setAddressUi hides it and clears its text.
    String deviceCode = Utils.getDeviceCountryCode(this);
    boolean showAddress = Utils.getAddressFieldsForCountryCode(deviceCode)
        .contains("postCode");

    presenter.setupView(showAddress);
    // Only installs the card-number change listener, which forwards each new number to the
    // presenter.
    onTextChangedCardNumber();
  }

  @Override public void setUpdateCardButtonText() {
    cardTitle.setText(this.getString(R.string.creditcard_edit_card));
  }

  @Override public void setAddCardButtonText() {
    cardTitle.setText(this.getString(R.string.creditcard_add_card));
  }

  @Override
  public void setBackButtonState(MaterialMenuDrawable.IconState backButtonState, boolean animate, int delay) {
    // The update is posted to the main looper after delay milliseconds, so even a delay of 0
    // defers it to a later loop pass. Because that runnable already runs on the main thread,
    // runOnUiThread then executes it at once.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable updateIcon = () -> {
      if (animate) {
        backButton.animateState(backButtonState);
      } else {
        backButton.setState(backButtonState);
      }
    };
    mainHandler.postDelayed(() -> runOnUiThread(updateIcon), delay);
  }

  @OnEditorAction(R.id.card_number_et)
  @Override
  public boolean onEditorActionCardNumber(int actionId) {
    // Next and Done both trigger the presenter. Returning false leaves the action unconsumed, so
    // the keyboard's default handling still runs.
    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
      presenter.editorActionCardNumber();
    }
    return false;
  }

  @OnEditorAction(R.id.card_expiry_et)
  @Override
  public boolean onEditorActionExpiry(int actionId) {
    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
      presenter.editorActionExpiry();
    }
    return false;
  }

  /**
   * The dialog is not cancelable, so only a call with show false closes it, and dismiss happens
   * only if it is currently showing.
   */
  @Override public void showProgressDialog(boolean show) {

    if (dialog == null) {
      dialog = new NortatoProgressDialog(this);
      dialog.setCancelable(false);
    }
    if (show) {
      dialog.show();
    } else {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  @OnEditorAction(R.id.card_cvv_et)
  @Override
  public boolean onEditorActionCvv(int actionId) {
    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
      presenter.editorActionCvv();
    }
    return false;
  }

  void onTextChangedCardNumber() {
    cardNumber.setOnCardNumberChangedListener(new CreditCardEditText.OnCardNumberChangedListener() {
      @Override public void onCardNumberChanged(String number) {
        presenter.textChangedCardNumber(number);
      }
    });
  }

  void onTextChangedExpiry(CharSequence s, int start, int before, int count) {
    presenter.textChangingExpiry(s, before, count);
  }

  void onTextChangedExpiryAfter(Editable s) {
    presenter.textChangedExpiry(s, expiry.getText().toString());
  }

  void onTextChangedCvv(Editable s) {
    presenter.textChangedCvv(s.toString());
  }

  @OnFocusChange(R.id.card_number_et)
  void onFocusChangeCardNumber(boolean hasFocus) {
    presenter.focusChangedCard(hasFocus);
  }

  @OnFocusChange(R.id.card_expiry_et)
  void onFocusChangeExpiry(boolean hasFocus) {
    // Expiry is validated only when the field loses focus, using its text at that moment. The post
    // code handler below works the same way.
    if (hasFocus) return;
    presenter.focusChangedExpiry(expiry.getText().toString());
  }

  @OnFocusChange(R.id.card_cvv_et)
  void onFocusChangeCvv(boolean hasFocus) {
    presenter.focusChangedCvv(hasFocus);
  }

  @OnFocusChange(R.id.card_postcode_et)
  void onFocusChangePostCode(boolean hasFocus) {
    if (hasFocus) return;
    presenter.focusChangedPostCode(postCode.getText().toString());
  }

  @OnClick(R.id.delete_card_but)
  void onDeleteCardClick() {
    Utils.hideKeyboard(this);
    // The presenter supplies the listener that runs when the user confirms the deletion.
    DeleteCardConfirmationModal.setOnConfirmListener(presenter.deleteCardConfirm())
        .show(getSupportFragmentManager());
  }

  @OnClick(R.id.save_card_but)
  void onSaveCardClick() {
    // Only name, post code and expiry are read from their fields here. The card number and CVV
    // fields are not included in the update.
    PaymentCardUpdate paymentCardUpdate = new PaymentCardUpdate()
        .setName(name.getText().toString())
        .setPostCode(postCode.getText().toString())
        .setExpiry(expiry.getText().toString());
    presenter.saveCardClick(paymentCardUpdate);
  }

  @OnClick(R.id.scan_but)
  void onScanCardClick() {
    // If the camera permission is already held, this starts the scanner directly. Otherwise it
    // requests the permission, and the answer arrives in onRequestPermissionsResult.
    CreditCardActivityPermissionsDispatcher.startScanCardActivityWithPermissionCheck(this);
  }

  @Override
  public void startScanCardActivity() {
    Intent scanIntent = new Intent(this, CardIOActivity.class);
    // These card.io extras turn off the scanner's manual-entry option and show the card.io logo.
    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
    scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
    startActivityForResult(scanIntent, CARD_ID_ACTIVITY);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Ignores other request codes and any result without a scan extra, including a null intent.
    if (requestCode == CARD_ID_ACTIVITY && data != null && data.hasExtra(
        CardIOActivity.EXTRA_SCAN_RESULT)) {
      CreditCard result = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
      presenter.cardIoResult(result);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The dispatcher may launch the scanner, but focusCardNumber runs for every request code and
    // outcome, so the card number field regains focus even when permission was denied.
    CreditCardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
        grantResults);
    focusCardNumber();
  }

  void onCameraDenied() {
    focusCardNumber();
  }

  @OnClick(R.id.title_bck_btn)
  void onBackClick() {
    showExitConfirmation();
  }

  @Override public void focusPostCode() {
    // Focus moves only while the post code layout is visible, so a hidden field never takes focus.
    if (postCodeFloat.getVisibility() == View.VISIBLE) {
      postCode.requestFocus();
    }
  }

  @Override public void focusCardNumber() {
    cardNumber.requestFocus();
    Utils.showSoftKeyboard(this);
  }

  @Override public void focusCvv() {
    cvv.requestFocus();
    Utils.showSoftKeyboard(this);
  }

  @Override public void focusName() {
    name.requestFocus();
  }

  @Override public void focusExpiry() {
    // Runs from the expiry view's queue after 100 ms, so it comes after the UI changes setEditUi
    // makes just before it. The caret is placed after any existing text.
    expiry.postDelayed(() -> {
      expiry.requestFocus();
      expiry.setSelection(expiry.getText().length());
      Utils.showSoftKeyboard(this);
    }, 100);
  }

  @Override public void setEditCardDetails(PaymentCard card) {
    // The CVV gets a fixed mask and the number comes from the card's masked form, so neither real
    // value is shown when editing.
    setCvvText("***");
    setCardNumberText(card.getMaskedCardNumber());
    setExpiryText(card.getExpiryString());
    setNameText(card.getFullName());
    setPostCodeText(card.getPostcode());
  }

  @Override public void showCvv(boolean show) {
    cvvFloat.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override public void showExpiry(boolean show) {
    expiryFloat.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override public void showScanButton(boolean show) {
    scanButton.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Both the edit text and its floating label layout are disabled, so the field can neither be
   * tapped nor edited.
   */
  @Override public void disableCardNumber() {
    cardNumber.setClickable(false);
    cardNumber.setEnabled(false);
    cardNumberFloat.setClickable(false);
    cardNumberFloat.setEnabled(false);
  }

  @Override public void disableCvv() {
    cvv.setClickable(false);
    cvv.setEnabled(false);
    cvvFloat.setClickable(false);
    cvvFloat.setEnabled(false);
  }

  /**
   * Locks number and CVV, fills the fields, then showFullCardNumber(false) reveals CVV, expiry,
   * the lower view and the save button and hides scanning, before focus moves to expiry.
   */
  @Override public void setEditUi(PaymentCard card) {
    disableCardNumber();
    disableCvv();
    setEditCardDetails(card);
    showFullCardNumber(false);
    focusExpiry();
  }

  @Override public void setCardNumberText(String number) {
    cardNumber.setCardNumber(number);
  }

  @Override public void setCvvText(String value) {
    cvv.setText(value);
  }

  @Override public void setPostCodeText(String value) {
    postCode.setText(value);
  }

  @Override public void setExpiryText(String value) {
    expiry.setText(value);
  }

  @Override public void setExpiryAppend(String value) {
    expiry.append(value);
  }

  @Override public void setAddressUi(boolean showAddress) {
    if (showAddress) {
      postCodeFloat.setVisibility(View.VISIBLE);
    } else {
      postCodeFloat.setVisibility(View.GONE);
      // Clearing the hidden post code keeps a stale value out of the update built in
      // onSaveCardClick.
      postCode.setText(null);
    }
  }

  @Override public void setNameText(String name) {
    this.name.setText(name);
  }

  /**
   * With show true, CVV, expiry and the save button are hidden and the lower view is left as it
   * is. With false, CVV, expiry, the lower view and save are shown and the scan button is hidden.
   */
  @Override public void showFullCardNumber(boolean show) {
    cvvFloat.setVisibility(show ? View.GONE : View.VISIBLE);
    expiryFloat.setVisibility(show ? View.GONE : View.VISIBLE);

    saveCardButton.setVisibility(View.GONE);
    if (!show) {
      lowerView.setVisibility(View.VISIBLE);
      saveCardButton.setVisibility(View.VISIBLE);
      scanButton.setVisibility(View.GONE);
    }
  }

  @Override public void showDeleteCardButton(boolean show) {
    deleteCardButton.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showCardNotVerifiedModal(String message) {
    new CardNotVerifiedModalFragment(message).show(getSupportFragmentManager());
  }

  /**
   * The system back press takes the same confirmation path as the title back button instead of
   * finishing directly.
   */
  @Override public void onBackPressed() {
    showExitConfirmation();
  }

  @Override
  public void showExitConfirmation() {
    Utils.hideKeyboard(this);
    // The presenter decides what follows, and closing happens only through
    // finishActivityWithCancel or finishActivityWithResult.
    presenter.confirmCancelEdit();
  }

  @Override
  public void finishActivityWithResult(int paymentMethodId) {
    Intent data = new Intent();
    // The caller reads the saved card's id under "payment_id".
    data.putExtra("payment_id", paymentMethodId);
    setResult(Activity.RESULT_OK, data);
    closeActivity();
  }

  @Override
  public void finishActivityWithCancel() {
    setResult(Activity.RESULT_CANCELED);
    closeActivity();
  }

  private void closeActivity() {
    Utils.hideKeyboard(this);
    finish();
    // Called right after finish so the fade-out animation replaces the default close transition.
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }

  @Override public void showCvvError(boolean show) {
    // Passing null clears the error. The other show…Error methods below follow the same pattern on
    // their own fields.
    cvvFloat.setError(show ? getString(R.string.valid_cvv) : null);
  }

  @Override public void showExpiryError(boolean show) {
    expiryFloat.setError(show ? getString(R.string.valid_expiry) : null);
  }

  @Override public void showCardNumberError(boolean show) {
    cardNumberFloat.setError(show ? getString(R.string.valid_card_num) : null);
  }

  @Override public void showAddressError(boolean show) {
    postCodeFloat.setError(show ? getString(R.string.valid_postcode) : null);
  }

  @Override public void showNameError(boolean show) {
    cardNameFloat.setError(show ? getString(R.string.valid_name) : null);
  }

  @Override public void hideKeyboard() {
    Utils.hideKeyboard(this);
  }

  @Override protected void onDestroy() {
    // Unbinding before super.onDestroy stops the presenter from calling view methods on a
    // destroyed activity.
    presenter.unbindView(this);
    super.onDestroy();
  }
}

package me.nortato.library.views;

import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.other.ui.MaterialMenuDrawable;

/**
 * Screen contract for the card add/edit screen. The form shows card number, expiry, CVV, name and
 * post code; in edit mode number and CVV are locked.
 */
public interface CreditCardView {

	void setUpdateCardButtonText();

	void setAddCardButtonText();

	void setBackButtonState(MaterialMenuDrawable.IconState backButtonState, boolean animate, int delay);

	boolean onEditorActionCardNumber(int actionId);

	boolean onEditorActionExpiry(int actionId);

	boolean onEditorActionCvv(int actionId);

	void showProgressDialog(boolean show);

	void startScanCardActivity();

	void focusPostCode();

	void focusCardNumber();

	void focusCvv();

	void focusName();

	void focusExpiry();

	void setEditCardDetails(PaymentCard card);

	void showCvv(boolean show);

	void showExpiry(boolean show);

	void showScanButton(boolean show);

	void disableCardNumber();

	void disableCvv();

	void setEditUi(PaymentCard card);

	void setCardNumberText(String number);

	void setCvvText(String value);

	void setPostCodeText(String value);

	void setExpiryText(String value);

	void setExpiryAppend(String value);

	/**
	 * false hides the post code field and empties it.
	 */
	void setAddressUi(boolean uiConfig);

	void setNameText(String name);

	/**
	 * true shows only the card number; false shows the rest of the form.
	 */
	void showFullCardNumber(boolean show);

	void showDeleteCardButton(boolean show);

	/**
	 * A null message shows the stock card failure text.
	 */
	void showCardNotVerifiedModal(String message);

	void showExitConfirmation();

	void finishActivityWithResult(int paymentMethodId);

	void finishActivityWithCancel();

	void showCvvError(boolean show);

	void showExpiryError(boolean show);

	void showCardNumberError(boolean show);

	void showAddressError(boolean show);

	void showNameError(boolean show);

	void hideKeyboard();
}

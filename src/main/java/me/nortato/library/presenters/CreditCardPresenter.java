package me.nortato.library.presenters;

import android.text.Editable;

import io.card.payment.CreditCard;

import java.util.Locale;

import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Constants;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.views.CreditCardView;

/**
 * Presenter for the card add/edit screen. The form is checked field by field through
 * PaymentCardHolder as the user moves on. A new card is encrypted with the server's key and
 * posted; an edited card sends only name, expiry and post code; the saved card's id is the
 * screen's result.
 */
public class CreditCardPresenter extends Presenter<CreditCardView> {

    PaymentCardRepository paymentCardRepository;
    CreditCardPresenterSettings settings;

    PaymentCardHolder cardHolder = new PaymentCardHolder();

    /**
     * The stored card being edited; null when adding.
     */
    PaymentCard card;

    /**
     * The raw text of the number and CVV fields, so empty fields are not flagged on focus loss.
     */
    String cardNumber = "";
    String cvv = "";

    /**
     * Set by the expiry field's onTextChanged; a deletion adds no "/".
     */
    boolean expiryDeleting;

    public CreditCardPresenter(PaymentCardRepository paymentCardRepository, CreditCardPresenterSettings settings) {
        this.paymentCardRepository = paymentCardRepository;
        this.settings = settings;
    }

    /**
     * showAddress comes from the device country: without a post code field none is required.
     * Adding starts with only the card number and the scan button; the rest shows once the number
     * is valid.
     */
    public void setupView(boolean showAddress) {
        cardHolder.setPostcodeRequired(showAddress);
        view().setAddressUi(showAddress);
        // From checkout the screen acts as a modal over the payment screen and closes with an X.
        view().setBackButtonState(settings.isFromProfile()
                ? MaterialMenuDrawable.IconState.ARROW : MaterialMenuDrawable.IconState.X, true, 300);

        if (settings.isEditMode()) {
            view().setUpdateCardButtonText();
            view().showScanButton(false);
            view().showDeleteCardButton(true);
            paymentCardRepository.getPaymentCard(settings.getPaymentId(), card -> {
                this.card = card;
                view().setEditUi(card);
            });
        } else {
            view().setAddCardButtonText();
            view().showDeleteCardButton(false);
            view().showScanButton(true);
            view().showFullCardNumber(true);
            view().focusCardNumber();
        }
    }

    public void textChangedCardNumber(String number) {
        cardNumber = number;
        cardHolder.setCardNumber(number);

        if (!cardHolder.isFullCardLength()) {
            view().showCardNumberError(false);
            return;
        }

        editorActionCardNumber();
    }

    public void editorActionCardNumber() {
        if (isCardNumberValid()) {
            view().showCardNumberError(false);
            view().showFullCardNumber(false);
            view().focusExpiry();
        } else {
            view().showCardNumberError(true);
        }
    }

    public void focusChangedCard(boolean hasFocus) {
        if (hasFocus || settings.isEditMode() || cardNumber.isEmpty()) return;
        view().showCardNumberError(!isCardNumberValid());
    }

    /**
     * Called from onTextChanged: fewer characters than were replaced means a deletion.
     */
    public void textChangingExpiry(CharSequence s, int before, int count) {
        expiryDeleting = before > count;
    }

    /**
     * Called after the expiry text changed. After two typed digits a "/" is appended, so "12"
     * becomes "12/"; a complete "MM/YYYY" moves on to the next field when it is a valid date.
     */
    public void textChangedExpiry(Editable s, String expiry) {
        setExpiry(expiry);

        if (expiryDeleting) return;

        if (expiry.length() == 2 && !expiry.contains("/")) {
            view().setExpiryAppend("/");
        } else if (expiry.length() == 7) {
            editorActionExpiry();
        }
    }

    public void editorActionExpiry() {
        if (cardHolder.isExpiryValid()) {
            view().showExpiryError(false);
            // In edit mode the CVV is locked, so the name is next.
            if (settings.isEditMode()) {
                view().focusName();
            } else {
                view().focusCvv();
            }
        } else {
            view().showExpiryError(true);
        }
    }

    public void focusChangedExpiry(String expiry) {
        setExpiry(expiry);
        if (expiry.isEmpty()) return;
        view().showExpiryError(!cardHolder.isExpiryValid());
    }

    public void textChangedCvv(String cvv) {
        this.cvv = cvv;
        cardHolder.setCvv(cvv);

        // In edit mode the field only holds the "***" placeholder.
        if (settings.isEditMode()) return;

        if (cardHolder.isFullCvvLength()) {
            editorActionCvv();
        }
    }

    public void editorActionCvv() {
        if (cardHolder.isFullCvvLength()) {
            view().showCvvError(false);
            view().focusName();
        } else {
            view().showCvvError(true);
        }
    }

    public void focusChangedCvv(boolean hasFocus) {
        if (hasFocus || settings.isEditMode() || cvv.isEmpty()) return;
        view().showCvvError(!cardHolder.isFullCvvLength());
    }

    public void focusChangedPostCode(String postCode) {
        cardHolder.setPostCode(postCode);
        if (postCode.isEmpty()) return;
        view().showAddressError(!cardHolder.isPostCodeValid());
    }

    /**
     * A scanned card fills the form as if typed; fields the scan did not read stay as they are.
     */
    public void cardIoResult(CreditCard result) {
        textChangedCardNumber(result.cardNumber);
        view().setCardNumberText(cardHolder.getFormattedCardNumber());

        if (result.isExpiryValid()) {
            view().setExpiryText(String.format(Locale.US, "%02d/%d", result.expiryMonth, result.expiryYear));
        }
        if (result.cvv != null) {
            view().setCvvText(result.cvv);
        }
        if (result.cardholderName != null) {
            view().setNameText(result.cardholderName);
        }
        if (result.postalCode != null) {
            view().setPostCodeText(result.postalCode);
        }
    }

    /**
     * Every field is checked and flagged; focus goes to the first one in error. Card number and CVV
     * are not checked when editing.
     */
    public void saveCardClick(PaymentCardUpdate update) {
        cardHolder.setName(update.getName());
        cardHolder.setPostCode(update.getPostCode());
        setExpiry(update.getExpiry());

        boolean cardNumberValid = settings.isEditMode() || isCardNumberValid();
        boolean expiryValid = cardHolder.isExpiryValid();
        boolean cvvValid = settings.isEditMode() || cardHolder.isFullCvvLength();
        boolean nameValid = cardHolder.isNameValid();
        boolean postCodeValid = cardHolder.isPostCodeValid();

        view().showCardNumberError(!cardNumberValid);
        view().showExpiryError(!expiryValid);
        view().showCvvError(!cvvValid);
        view().showNameError(!nameValid);
        view().showAddressError(!postCodeValid);

        if (!cardNumberValid) {
            view().focusCardNumber();
        } else if (!expiryValid) {
            view().focusExpiry();
        } else if (!cvvValid) {
            view().focusCvv();
        } else if (!nameValid) {
            view().focusName();
        } else if (!postCodeValid) {
            view().focusPostCode();
        } else {
            view().hideKeyboard();
            view().showProgressDialog(true);
            if (settings.isEditMode()) {
                updateCard();
            } else {
                addCard();
            }
        }
    }

    /**
     * Card number and CVV are encrypted with the server's current key before they leave the
     * device.
     */
    private void addCard() {
        paymentCardRepository.getEncryptionKey(
                key -> paymentCardRepository.addPaymentCard(cardHolder.getSecurePaymentMethod(key),
                        this::cardSaved, this::cardNotSaved),
                this::cardNotSaved);
    }

    /**
     * Sends the form's name, expiry and post code; brand and masked number stay the stored
     * card's.
     */
    private void updateCard() {
        PaymentMethod paymentMethod = cardHolder.getPaymentMethod();
        paymentMethod.setId(card.getId());
        paymentMethod.setBrand(card.getBrand());
        paymentMethod.setMaskedCardNumber(card.getMaskedCardNumber());
        paymentCardRepository.updatePaymentCard(paymentMethod, this::cardSaved, this::cardNotSaved);
    }

    /**
     * On success the screen closes with result OK and "payment_id" 0, so the caller reloads its
     * cards.
     */
    public Callback<Void> deleteCardConfirm() {
        return aVoid -> {
            view().showProgressDialog(true);
            paymentCardRepository.deletePaymentCard(settings.getPaymentId(), v -> {
                if (view() == null) return;
                view().showProgressDialog(false);
                view().finishActivityWithResult(0);
            }, this::cardNotSaved);
        };
    }

    /**
     * Leaving always discards the form.
     */
    public void confirmCancelEdit() {
        view().finishActivityWithCancel();
    }

    private void cardSaved(PaymentCard card) {
        // The screen may have been left while the request ran.
        if (view() == null) return;
        view().showProgressDialog(false);
        view().finishActivityWithResult(card.getId());
    }

    private void cardNotSaved(String message) {
        if (view() == null) return;
        view().showProgressDialog(false);
        view().showCardNotVerifiedModal(message);
    }

    private boolean isCardNumberValid() {
        return cardHolder.isFullCardLength() && cardHolder.isCardNumberValid();
    }

    /**
     * Anything but a complete "MM/20YY" clears the holder's expiry, so it reads as invalid.
     */
    private void setExpiry(String expiry) {
        cardHolder.setExpiry(expiry.matches(Constants.FULL_EXPIRY_REGEX) ? expiry : "");
    }
}

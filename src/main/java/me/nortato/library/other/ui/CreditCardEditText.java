/*
 * An EditText for entering a card number that shows a brand icon at the start and regroups digits
 * with spaces as the user types. After each edit the text watcher strips spaces, picks the icon,
 * and reports the bare digits to the listener. It then rewrites the text in grouped form and moves
 * the cursor to the end. The isCodeChangingText flag marks writes made by this class, so its own
 * setText calls do not run the watcher again, and setCardNumber uses the same flag.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.card.payment.CardType;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

/**
 * A centralized view for displaying credit card info.
 *
 */

public class CreditCardEditText extends EditText {

    private String fullCardNumber;
    private boolean isShowingFullCardNumber;

    /**
     * Receives the number with spaces removed after every user edit, but not after setCardNumber.
     */
    private OnCardNumberChangedListener listener;
    private OnCardNumberFocusChangedListener focusChangedListener;

    /**
     * True only while this class is writing its own text. afterTextChanged returns at once while
     * it is set.
     */
    private boolean isCodeChangingText;

    public CreditCardEditText(Context context) {
        super(context);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface OnCardNumberChangedListener {

        void onCardNumberChanged(String number);
    }

    public interface OnCardNumberFocusChangedListener {

        void onCardNumberFocusChanged(boolean hasFocus);
    }

    public void setOnCardNumberChangedListener(OnCardNumberChangedListener listener) {
        this.listener = listener;
    }

    public void setFocusChangedListener(OnCardNumberFocusChangedListener focusChangedListener) {
        this.focusChangedListener = focusChangedListener;
    }

    private void init() {
        // Gap of 8 dp between the icon and the text.
        setCompoundDrawablePadding(Utils.dipToPx(8));

        // An empty number is passed so that an icon is shown before any input. Any type other than
        // the three brands gets the add-card icon.
        setCardIcon("");

        setTextWatcher();
    }

    private void setTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (isCodeChangingText) return;
                // Only spaces are removed, so the grouping can be rebuilt from scratch and the
                // listener gets digits alone. Any other characters are kept.
                String strippedTxt = s.toString().replace(" ", "");

                setCardIcon(strippedTxt);

                if (listener != null) {
                    listener.onCardNumberChanged(strippedTxt);
                }

                // setText fires afterTextChanged again. Without the flag, each formatting pass
                // would trigger another one without end.
                isCodeChangingText = true;

                setText(getFormattedCardString(strippedTxt));

                // setText puts the cursor back at the start, so it is moved to the end. An edit in
                // the middle of the number therefore also jumps the cursor to the end.
                setSelection(getText().length());

                isCodeChangingText = false;
            }
        });
    }

    private void setFocusListener() {
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    setText(fullCardNumber);
                    isShowingFullCardNumber = true;
                } else {
                    fullCardNumber = getText().toString();
                    setText(getTruncatedCardNumber());
                    isShowingFullCardNumber = false;
                }

                if (focusChangedListener != null) {
                    focusChangedListener.onCardNumberFocusChanged(hasFocus);
                }
            }
        });
    }

    private String getTruncatedCardNumber() {
        if (fullCardNumber == null) return "";
        if (fullCardNumber.trim().length() > 4) {
            return  fullCardNumber.substring((fullCardNumber.length() - 4), fullCardNumber.length());
        } else {
            return fullCardNumber;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * Chooses the drawable from the brand detected in the digits. It sizes the drawable to 26 by
     * 20 dp by hand, because setCompoundDrawables draws using the bounds already set on the
     * drawable.
     */
    private void setCardIcon(String cardNumber) {

        Drawable cardIcon;

        switch (CardType.fromCardNumber(cardNumber)) {

            case VISA:
                cardIcon = getContext().getResources().getDrawable(R.drawable.card_visa);
                break;
            case MASTERCARD:
                cardIcon = getContext().getResources().getDrawable(R.drawable.card_master);
                break;
            case AMEX:
                cardIcon = getContext().getResources().getDrawable(R.drawable.card_amex);
                break;
            default:
                cardIcon = getContext().getResources().getDrawable(R.drawable.signup_add_card);
        }
        if(cardIcon == null) return;

        cardIcon.setBounds(0, 0, Utils.dipToPx(26), Utils.dipToPx(20));

        setCompoundDrawables(cardIcon, null, null, null);
    }

    /**
     * The grouping is chosen from the full length expected for the detected brand, not from the
     * current length. Input of three or fewer characters, and any brand whose length is not 15 or
     * 16, is returned unchanged.
     */
    private String getFormattedCardString(String cardNumber) {

        CardType type = CardType.fromCardNumber(cardNumber);

        int length = type.numberLength();

        String modifiedCardNumber = cardNumber;

        if (cardNumber.length() > 3) {
            if (length == 16) {
                modifiedCardNumber = formatSixteenString(cardNumber);
            } else if (length == 15) {
                modifiedCardNumber = formatFifteenString(cardNumber);
            }
        }

        return modifiedCardNumber;
    }

    /**
     * Groups as 4-6-5 by inserting spaces before index 4 and index 10. For example,
     * 378282246310005 becomes 3782 822463 10005, and a partial 3782822 becomes 3782 822.
     */
    private String formatFifteenString(String cardNumber) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i == 4 || i == 10) {
                builder.append(' ');
            }
            builder.append(cardNumber.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Groups in fours by inserting a space before every index divisible by four except 0. For
     * example, 4111111111111111 becomes 4111 1111 1111 1111, and a partial 411111 becomes 4111 11.
     */
    private String formatSixteenString(String cardNumber) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(cardNumber.charAt(i));
        }
        return builder.toString();
    }

    /**
     * The text is set exactly as given. It is not formatted, the icon is not updated and the
     * listener is not called, because the watcher returns early while the flag is set.
     */
    public void setCardNumber(String cardNumber) {
        isCodeChangingText = true;
        setText(cardNumber);
        isCodeChangingText = false;
    }
}

/*
 * Collects card details typed by a user and normalizes them: spaces are stripped from the number,
 * the name is split into first and other names, and the expiry is split into month and year. It
 * validates each field and converts the stored values into a PaymentMethod, an encrypted
 * SecurePaymentMethod or a Stripe Card. The setters fill the fields that the checks and
 * conversions read, so they must run first. The brand and the expected number and CVV lengths are
 * derived on demand from the number through card.io's CardType.
 */
package me.nortato.library.other.helpers;

import com.stripe.android.model.Card;

import io.card.payment.CardType;
import io.card.payment.CreditCard;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import me.nortato.library.entities.customer.BillingAddress;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;

public class PaymentCardHolder {

    private String cardNumber;
    private String cvv;
    private String postCode;
    private String firstName;
    private String otherNames;
    private String expiryYear, expiryMonth;
    private String token;
    /**
     * Defaults to true, so a postcode of at least three characters is needed unless a caller turns
     * this off.
     */
    boolean postcodeRequired = true;

    public void setCardNumber(String cardNumber) {
        // Spaces are stripped so the length and Luhn checks see digits only, e.g. "4242 4242"
        // becomes "42424242".
        this.cardNumber = cardNumber.replace(" ", "");
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setPostCode(String postCode) { this.postCode = postCode; }

    public void setToken(String token) { this.token = token;}

    public void setPostcodeRequired(boolean required) {postcodeRequired = required;}

    public void setExpiry(String expiry) {
        // Only seven-character input is split: characters 0–1 become the month and 3–6 the year,
        // and the separator at index 2 is skipped without being checked. Input of any other length
        // clears both parts, which makes isExpiryValid return false.
        if (expiry.length() == 7) {
            this.expiryMonth = expiry.substring(0, 2);
            this.expiryYear = expiry.substring(3, 7);
        } else {
            this.expiryMonth = null;
            this.expiryYear = null;
        }
    }

    public void setName(String name) {
        // Splits on runs of whitespace, so "first second third" gives first name "first" and other
        // names "second third". A single word leaves the other names empty, which isNameValid
        // rejects.
        String[] splitName = name.split("\\s+");

        // End index of name
        int end = splitName.length;
        // Last name ignoring first name
        StringBuilder lastName = new StringBuilder();
        // Create the last name
        for (int i = 1; i < end; i++) {
            lastName.append(splitName[i]);
            if (i != end - 1) lastName.append(" ");
        }
        this.firstName = splitName[0];
        this.otherNames = lastName.toString();
    }

    private BillingAddress getBillingAddress() {
        BillingAddress billingAddress = new BillingAddress();
        billingAddress.setPostcode(postCode);
        return billingAddress;
    }

    public SecurePaymentMethod getSecurePaymentMethod(EncryptionKey key) {

        String cardCiphertext = null;
        String cvvCiphertext = null;

        // The number and the CVV are encrypted with the same key, and the key's id goes into the
        // result beside them. If encryption throws, the stack trace is printed and the ciphertexts
        // stay null in the returned object.
        try {
            cardCiphertext = key.encryptString(cardNumber.replace(" ", ""));
            cvvCiphertext = key.encryptString(cvv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SecurePaymentMethod securedCard = new SecurePaymentMethod();
        securedCard.setBillingAddress(getBillingAddress());
        securedCard.setCardNumber(cardCiphertext);
        securedCard.setCvv(cvvCiphertext);
        securedCard.setForwardEncryptionKeyId(key.getId());
        securedCard.setBrand(getCardType());
        securedCard.setFirstName(firstName);
        securedCard.setLastName(otherNames);
        securedCard.setExpiryMonth(expiryMonth);
        securedCard.setExpiryYear(expiryYear);
        securedCard.setToken(token);

        return securedCard;
    }

    public PaymentMethod getPaymentMethod() {
        // Holds only the non-secret details: unlike getSecurePaymentMethod, no card number or CVV
        // is set here.
        PaymentMethod method = new PaymentMethod();
        method.setFirstName(firstName);
        method.setLastName(otherNames);
        method.setExpiryMonth(expiryMonth);
        method.setExpiryYear(expiryYear);
        method.setBrand(getCardType());
        method.setBillingAddress(getBillingAddress());
        return method;
    }

    public String getCardType() {
        CardType ioCardType = CardType.fromCardNumber(cardNumber);
        // Maps card.io's brand to the string codes stored in payment methods; numbers with an
        // unrecognised brand give "test".
        switch (ioCardType) {
            case VISA:
                return "visa";
            case MASTERCARD:
                return "master";
            case AMEX:
                return "amex";
            case DISCOVER:
                return "discover";
            case DINERSCLUB:
                return "diners";
            case JCB:
                return "jcb";
            case UNKNOWN:
            default:
                return "test";
        }
    }

    public String getFormattedCardNumber() {
        if (cardNumber == null) return "";
        int numberLength = CardType.fromCardNumber(cardNumber).numberLength();
        return PaymentCardFormatter.getFormattedCardString(cardNumber, numberLength);
    }

    public String getTruncatedCardNumber() {
        if (cardNumber == null) return "";
        // Keeps the last four characters, e.g. "4242424242424242" gives "4242"; a number of four
        // or fewer characters after trimming comes back whole.
        if (cardNumber.trim().length() > 4) {
            return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }
        return cardNumber;
    }

    public boolean isFullCardLength() {
        if (cardNumber == null) return false;
        int requiredLength = CardType.fromCardNumber(cardNumber).numberLength();
        //noinspection SimplifiableIfStatement
        if (cardNumber.length() == requiredLength) return true;
        return false;
    }

    public boolean isFullCvvLength() {
        if (cvv == null) return false;
        // The expected CVV length depends on the brand detected from the stored card number.
        int requiredLength = CardType.fromCardNumber(cardNumber).cvvLength();

        return (cvv.length() == requiredLength);
    }

    public boolean isNameValid() {
        // Each part must have 2 to 35 characters drawn from Latin letters, the Unicode range
        // 00C0–01FF, apostrophes and hyphens. Spaces in the other names are removed before the
        // check, so "Mc Ray" counts as 5 characters.
        return firstName != null && otherNames != null
                && firstName.matches("^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$")
                && otherNames.replace(" ", "")
                .matches("^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$");
    }

    public boolean isExpiryValid() {
        if (expiryMonth != null && expiryYear != null) {
            CreditCard card = new CreditCard();
            card.expiryMonth = Integer.valueOf(expiryMonth);
            card.expiryYear = Integer.valueOf(expiryYear);
            return card.isExpiryValid();
        }
        return false;
    }

    public boolean isCardNumberValid() {
        if (cardNumber == null) return false;

        // Luhn check: digit values for even and odd positions counted from the right
        int[][] sums = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {0, 2, 4, 6, 8, 1, 3, 5, 7, 9}};
        int sum = 0;
        int digit = 0;

        CharacterIterator iterator = new StringCharacterIterator(cardNumber);
        // Walks from the rightmost digit, and idx & 1 picks the doubled table for every second
        // digit. For "79927398713" the sum is 70, so it passes; any non-digit returns false at
        // once.
        char ch = iterator.last();
        int idx = 0;
        while (ch != CharacterIterator.DONE) {
            if (!Character.isDigit(ch)) return false;

            digit = ch - '0';
            sum += sums[idx & 1][digit];
            ch = iterator.previous();
            idx++;
        }

        return (sum % 10 == 0);
    }

    public boolean isPostCodeValid() {
        // Passes when no postcode is required, or when the postcode has at least three characters.
        return !postcodeRequired | (postCode != null && postCode.length() >= 3);
    }

    public Card getStripeCard() {
        // Both expiry parts are parsed as integers here, and the holder name is the first name and
        // other names joined by a space.
        return new Card(cardNumber, Integer.valueOf(expiryMonth),
                Integer.valueOf(expiryYear), cvv, firstName
                + " " + otherNames, null, null, null,
                null, postCode, null, null);
    }
}

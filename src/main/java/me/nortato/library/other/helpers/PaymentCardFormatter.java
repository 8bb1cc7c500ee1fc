package me.nortato.library.other.helpers;

/**
 * Groups a card number for display: 16 digits as 4-4-4-4, 15 digits (Amex) as 4-6-5. Numbers of
 * three or fewer digits, and other card lengths, are returned unchanged.
 */
public class PaymentCardFormatter {

    public static String getFormattedCardString(String cardNumber, int numberLength) {
        if (cardNumber.length() <= 3) {
            return cardNumber;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (numberLength == 16 && i != 0 && i % 4 == 0) {
                builder.append(' ');
            } else if (numberLength == 15 && (i == 4 || i == 10)) {
                builder.append(' ');
            }
            builder.append(cardNumber.charAt(i));
        }
        return builder.toString();
    }
}

// Stand-in for card.io's card brands (io.card:android-sdk), whose classes fail bytecode
// verification on the host. Only the brands the app names: a brand is found by the number's
// leading digits; a prefix that fits no brand, or more than one, is UNKNOWN.
package io.card.payment;

public enum CardType {
    AMEX, DINERSCLUB, DISCOVER, JCB, MASTERCARD, VISA, UNKNOWN;

    // Inclusive prefix ranges, each bound with as many digits as it is written with.
    private static final Object[][] RANGES = {
            {"2221", "2720", MASTERCARD}, {"300", "305", DINERSCLUB}, {"309", "309", DINERSCLUB},
            {"34", "34", AMEX}, {"3528", "3589", JCB}, {"36", "36", DINERSCLUB}, {"37", "37", AMEX},
            {"38", "39", DINERSCLUB}, {"4", "4", VISA}, {"51", "55", MASTERCARD},
            {"6011", "6011", DISCOVER}, {"622126", "622925", DISCOVER}, {"644", "649", DISCOVER},
            {"65", "65", DISCOVER}};

    /**
     * Digits only; -1 when the brand is unknown.
     */
    public int numberLength() {
        switch (this) {
            case AMEX:
                return 15;
            case DINERSCLUB:
                return 14;
            case UNKNOWN:
                return -1;
            default:
                return 16;
        }
    }

    public int cvvLength() {
        switch (this) {
            case AMEX:
                return 4;
            case UNKNOWN:
                return -1;
            default:
                return 3;
        }
    }

    public static CardType fromCardNumber(String number) {
        if (number == null || number.isEmpty()) return UNKNOWN;
        CardType found = null;
        for (Object[] range : RANGES) {
            if (!inRange(number, (String) range[0], (String) range[1])) continue;
            if (found != null && found != range[2]) return UNKNOWN;
            found = (CardType) range[2];
        }
        return found == null ? UNKNOWN : found;
    }

    /**
     * Compares the number's leading digits with each bound cut to the same length, so "3" still
     * fits "34" while the number is being typed.
     */
    private static boolean inRange(String number, String start, String end) {
        int startLength = Math.min(number.length(), start.length());
        int endLength = Math.min(number.length(), end.length());
        return Long.parseLong(number.substring(0, startLength)) >= Long.parseLong(start.substring(0, startLength))
                && Long.parseLong(number.substring(0, endLength)) <= Long.parseLong(end.substring(0, endLength));
    }
}

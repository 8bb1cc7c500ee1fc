/*
 * Holds the app's shared static settings: an API environment enum with base URLs, push
 * notification kinds, validation regular expressions, key strings, external page URLs and tip
 * fractions. The private constructor stops instantiation. ApiLevel turns a stored integer back
 * into an environment, and a static initializer fills the tip levels when the class loads.
 */
package me.nortato.library.other;

import java.math.BigDecimal;

public class Constants {

    /**
     * Pairs each environment with an integer code and a base URL. getValue and parse round-trip,
     * so parse(2) gives DEVELOPMENT while parse(0), or any other code such as 1, gives PRODUCTION.
     */
    public enum ApiLevel {
        PRODUCTION(0), DEVELOPMENT(2);

        private int value;
        private String url;

        static {
            // This static initializer runs after both constants are constructed, so url is still
            // null inside the constructor but is set before any outside caller reaches getURL.
            DEVELOPMENT.url = "https://services-dev.company-api.example/api/v1/";
            PRODUCTION.url = "https://services.company-api.example/api/v1/";
        }

        ApiLevel(int value) {
            this.value = value;
        }

        public String getURL() {
            return url;
        }

        public int getValue() {
            return value;
        }

        // Any value other than 2 falls back to production
        public static ApiLevel parse(int api) {
            switch (api) {
                case 2:
                    return DEVELOPMENT;
                default:
                    return PRODUCTION;
            }
        }
    }

    public enum PushType {

        CALL_CUSTOMER,
        NEW_ORDER,
        ORDER_STARTED,
        ORDER_READY,
        ORDER_REFUNDED,
        ORDER_REJECTED,
        ORDER_DISPATCHED,
        ORDER_DELIVERED,
        LAST_CALL,
        REWARD,
        CUSTOM_INFO
    }

    private Constants() {
    }


    /**
     * Unlike the other name patterns this has no ^ or $ anchors. String.matches still requires the
     * whole string to be 2 to 35 allowed characters, but Matcher.find would accept any string
     * containing such a run.
     */
    public static final String CARD_NAME_REGEX = "([\\u00c0-\\u01ffa-zA-Z'\\-\\s ]){2,35}";
    public static final String CITY_NAME_REGEX = "^([a-zA-Z\\u0080-\\u024F]+(?:. |-| |'))*[a-zA-Z\\u0080-\\u024F]*$";
    public static final String NAME_REGEX = "^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$";
    public static final String LAST_NAME_REGEX = "^([\\u00c0-\\u01ffa-zA-Z0-9'\\-]){1,35}$";
    public static final String EMAIL_REGEX = "^[\\w-]+(?:\\.[\\w-]+)*(?:\\+[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$";
    /**
     * Accepts any 8 to 32 characters except line terminators, because the dot does not match them.
     */
    public static final String PSWD_REGEX = "^.{8,32}$";
    /**
     * Requires month 01 to 12, a slash, then a two-digit year whose first digit is 1 to 9.
     * MIN_EXPIRY_REGEX also allows a leading 0, and FULL_EXPIRY_REGEX needs a four-digit year
     * starting with 20.
     */
    public static final String PARTIAL_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/[1-9][0-9]$";
    public static final String MIN_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/[0-9]{2}$";
    public static final String FULL_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/20[0-9]{2}$";
    public static final String STREET_REGEX = "^[\\w][\\w- .,#()/\\\\']{0,100}$";
    public static final String POSTCODE_REGEX = "^[\\w][\\w- .,]{0,20}$";
    public static final String END_OF_URL = "\\?(.*)";
    public static final int CVV_LENGTH = 3;
    public static final int AMEX_CVV_LENGTH = 4;
    private static final int DEFAULT_MINIMUM_DRINKING_AGE = 18;


    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_COLLECTION_CODE = "collection_code";
    public static final String EXTRA_VENUE_ID = "venue_id";

    public static final String LAST_CARD_KEY = "pref_key_last_card_id";
    public static final String VERSION_KEY = "pref_key_version";
    public static final String IS_EMAIL_LOGIN_KEY = "pref_key_is_email_login";
    public static final String LOGIN_EMAIL_KEY = "pref_key_login_email";
    public static final String ENVIRONMENT_KEY = "pref_key_switch_env";

    public static final String GOOGLE_LOCATION_API = "https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false";
    public static final String VENUE_REQUEST_USER_LATITUDE = "user-lat";
    public static final String VENUE_REQUEST_USER_LONGITUDE = "user-lon";

    public static final String VENUE_REQUEST_MAP_BOUND_TR_LAT = "map-right-lat";
    public static final String VENUE_REQUEST_MAP_BOUND_TR_LON = "map-right-lon";
    public static final String VENUE_REQUEST_MAP_BOUND_BL_LAT = "map-left-lat";
    public static final String VENUE_REQUEST_MAP_BOUND_BL_LON = "map-left-lon";

    public static final String PRIVACY_URL = "https://company.example/legal/privacy-policy";
    public static final String TERMS_URL = "https://company.example/legal/terms-and-conditions";
    public static final String HELP_URL = "https://customer-help.company-support.example";

    public final static int[] API_ERROR_CODE_IGNORE = new int[]{9999};

    /**
     * Tip fractions of 0, 10%, 15% and 20%, built from strings so each keeps an exact decimal
     * scale; for example, 0.15 multiplied by 20.00 gives 3.0000.
     */
    public static BigDecimal[] TIP_LEVELS = new BigDecimal[4];

    static {
        TIP_LEVELS[0] = BigDecimal.ZERO;
        TIP_LEVELS[1] = new BigDecimal("0.1");
        TIP_LEVELS[2] = new BigDecimal("0.15");
        TIP_LEVELS[3] = new BigDecimal("0.2");
    }
}

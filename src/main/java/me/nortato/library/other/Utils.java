package me.nortato.library.other;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.payment.PaymentCard;

public class Utils {

    /**
     * Optional API address that replaces the environment's, e.g. "http://127.0.0.1:8765/api/v1/".
     */
    private static final String API_URL_KEY = "pref_key_api_url";

    /**
     * Server date-time strings look like "2024-05-01T18:30:00+0100".
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Countries without post codes, whose addresses leave out that field.
     */
    private static final List<String> NO_POST_CODE_COUNTRIES = Arrays.asList("AE", "HK", "QA");

    /**
     * The navigation drawer item last selected; null until a screen sets one.
     */
    private static Integer currentMenuItem;

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext());
    }

    /**
     * Read from the int preference Constants.ENVIRONMENT_KEY (an ApiLevel value); production when
     * it is not set.
     */
    public static Constants.ApiLevel getEnvironment() {
        return Constants.ApiLevel.parse(getPreferences()
                .getInt(Constants.ENVIRONMENT_KEY, Constants.ApiLevel.PRODUCTION.getValue()));
    }

    /**
     * The pref_key_api_url preference when set, otherwise the environment's address. Ends with
     * "/api/v1/".
     */
    public static String getApiAddress() {
        String apiUrl = getPreferences().getString(API_URL_KEY, null);
        if (!TextUtils.isEmpty(apiUrl)) {
            return apiUrl;
        }
        return getEnvironment().getURL();
    }

    /**
     * Production keeps the base name; other environments get a prefix, e.g.
     * "development_nortato.db".
     */
    public static String getDatabaseNameForEnvironment(String baseName) {
        Constants.ApiLevel environment = getEnvironment();
        if (environment == Constants.ApiLevel.PRODUCTION) {
            return baseName;
        }
        return environment.name().toLowerCase(Locale.US) + "_" + baseName;
    }

    /**
     * Removes the previous customer's data: the customer, cards, order history, statuses and sent
     * orders (their items go with them). Unsent baskets stay, so a basket started before logging
     * in can still be paid for.
     */
    public static void clearTablesForLogin() {
        ConnectionSource connectionSource = NortatoApplication.getInstance().getDatabaseHelper().getConnectionSource();
        try {
            DeleteBuilder<Order, Integer> sentOrders = OrderDb.getDAO().deleteBuilder();
            sentOrders.where().ne("orderStatusId", 0);
            sentOrders.delete();
            TableUtils.clearTable(connectionSource, OrderStatus.class);
            TableUtils.clearTable(connectionSource, OrderHistory.class);
            TableUtils.clearTable(connectionSource, PaymentCard.class);
            TableUtils.clearTable(connectionSource, Customer.class);
        } catch (SQLException e) {
            NortatoLog.e(Utils.class, "Error clearing tables: " + e.getMessage());
        }
    }

    /**
     * Parses a server date-time; null for null or an unreadable string.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A server date-time shown as a short local time in timeZone; null if it can't be parsed.
     */
    public static String getLocalisedTimeString(String time, String timeZone) {
        Date date = parseDate(time);
        if (date == null) {
            return null;
        }
        return formatDateAsTimeString(date, timeZone);
    }

    /**
     * E.g. "Wed, 1 May" in timeZone (the device's zone when null).
     */
    public static String formatDateAsDisplayDateString(Date date, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(date);
    }

    /**
     * The locale's short time, e.g. "18:30", in timeZone (the device's zone when null).
     */
    public static String formatDateAsTimeString(Date date, String timeZone) {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(date);
    }

    /**
     * Calendar days from first to second, e.g. today and tomorrow give 1; null if either is null.
     */
    public static Integer getDateDiff(Date first, Date second) {
        if (first == null || second == null) {
            return null;
        }
        long millis = startOfDay(second) - startOfDay(first);
        // Rounded, because a day across a daylight saving change is 23 or 25 hours long.
        return (int) Math.round(millis / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The price in currency (an ISO code such as "GBP"), without decimals when it is whole, e.g.
     * "£12" and "£12.50".
     */
    public static String formatPrice(BigDecimal price, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        if (currency != null) {
            format.setCurrency(Currency.getInstance(currency));
        }
        if (isWholeDenomination(price)) {
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
        } else {
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
        }
        return format.format(price);
    }

    /**
     * True when the amount has no fractional part, e.g. 12.00.
     */
    public static boolean isWholeDenomination(BigDecimal amount) {
        return amount.remainder(BigDecimal.ONE).signum() == 0;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * The address fields used in a country: "unitNumber", "streetAddress", "city" and "postCode",
     * without "postCode" where the country has none.
     */
    public static ArrayList<String> getAddressFieldsForCountryCode(String countryCode) {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("unitNumber");
        fields.add("streetAddress");
        fields.add("city");
        if (countryCode == null || !NO_POST_CODE_COUNTRIES.contains(countryCode.toUpperCase(Locale.US))) {
            fields.add("postCode");
        }
        return fields;
    }

    /**
     * Upper-case ISO country of the SIM, else of the network, else of the device locale.
     */
    public static String getDeviceCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        if (telephonyManager != null) {
            countryCode = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode.toUpperCase(Locale.US);
    }

    public static int dipToPx(int dip) {
        float density = NortatoApplication.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dip * density);
    }

    /**
     * Hides the keyboard from whichever view of activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the focused view, or asks for it when the window gets focus.
     */
    public static void showSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void showErrorToast(int messageRes) {
        Toast.makeText(NortatoApplication.getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Vibrates for milliseconds. Unless force is set, nothing happens while the ringer is silent.
     */
    public static void vibrate(Context context, int milliseconds, boolean force) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!force && audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Colours the image with colour (a colour value, not a resource id).
     */
    public static void setImageViewTint(ImageView imageView, int colour) {
        imageView.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Colours the drawable with colour (a colour value). The drawable is mutated first, so other
     * users of the same resource keep their colour.
     */
    public static void setDrawableTint(Drawable drawable, int colour) {
        drawable.mutate().setColorFilter(colour, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the status bar to the colour resource colourRes; lightStatusBar asks for dark icons
     * (Android M and later).
     */
    public static void setStatusBarColour(Activity activity, int colourRes, boolean lightStatusBar) {
        applyStatusBar(activity, ContextCompat.getColor(activity, colourRes), lightStatusBar);
    }

    /**
     * Darkens the status bar behind a modal.
     */
    public static void setModalStatusBarColour(Activity activity) {
        if (activity == null) return;
        setStatusBarColour(activity, R.color.darken_60, false);
    }

    /**
     * Puts back the status bar of the activity's theme, after setModalStatusBarColour.
     */
    public static void setActivityStatusBarColour(Activity activity) {
        if (activity == null) return;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.statusBarColor, android.R.attr.windowLightStatusBar});
        int colour = a.getColor(0, Color.BLACK);
        boolean lightStatusBar = a.getBoolean(1, false);
        a.recycle();
        applyStatusBar(activity, colour, lightStatusBar);
    }

    private static void applyStatusBar(Activity activity, int colour, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colour);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static Integer getCurrentMenuItem() {
        return currentMenuItem;
    }

    public static void setCurrentMenuItem(int menuItemId) {
        currentMenuItem = menuItemId;
    }

    /**
     * False when the user has turned animations off (animator duration scale 0).
     */
    public static boolean isSystemAnimationsEnabled() {
        float scale = Settings.Global.getFloat(NortatoApplication.getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }
}

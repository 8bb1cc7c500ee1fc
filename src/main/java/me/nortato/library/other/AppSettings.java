/*
 * Keeps app-wide configuration in static fields that the constructor fills from resources. For
 * white-label builds, a later brand lookup overwrites the order-type and loyalty flags. Static
 * getters read those fields, so values read before an instance is built are the Java defaults.
 * Locked brand and venue ids combine resource values, the logged-in customer, the demo preference
 * and the API environment.
 */
package me.nortato.library.other;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.brand.Brand;
import me.nortato.library.http.Callback;
import me.nortato.library.http.brand.BrandHttp;
import me.nortato.library.http.customer.NortatoSession;

public class AppSettings {


    /**
     * Every new instance rewrites all the static fields. Collect, delivery and table service start
     * enabled and stay that way unless a brand response changes them.
     */
    public AppSettings() {
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // Any package name other than "me.nortato" counts as a white-label build.
        isWhiteLabelApp = !NortatoApplication.getAppPackageName().equals("me.nortato");
        routeName = getString(R.string.route_name);
        lockedBrandId = getInteger(R.integer.whitelabel_brand_id);
        lockedVenueId = getInteger(R.integer.whitelabel_venue_id);
        disableMap = getBoolean(R.bool.disable_map);
        isCollectEnabled = true;
        isDeliveryEnabled = true;
        isTableServiceEnabled = true;
        isLoyaltyEnabled = getBoolean(R.bool.loyalty_mode_allowed);
        isLoyaltyModeOnly = getBoolean(R.bool.loyalty_mode_only);
        menu_columns = getInteger(R.integer.menu_columns);
        // The brand request is asynchronous. Until it answers, the resource defaults set above
        // stay in effect.
        if (isWhiteLabelApp()) {
            getAppBrand();
        }
    }
    private boolean getBoolean(int ref) {
        return NortatoApplication.getContext().getResources().getBoolean(ref);
    }

    private int getInteger(int ref) {
        return NortatoApplication.getContext().getResources().getInteger(ref);
    }

    private String getString(int ref) {
        return NortatoApplication.getContext().getResources().getString(ref);
    }

    /**
     * The popular-item counts scale with this value. For example, 2 columns give 6 popular
     * categories, 2 popular subcategories and a minimum of 4 products.
     */
    private static int menu_columns;
    public static int getMenuColumns() {
        return menu_columns;
    }
    public static int getPopularCategoryCount() {
        return menu_columns * 3;
    }
    public static int getPopularSubCategoryCount() {
        return menu_columns;
    }
    public static int getMinProductCountForPopular() {
        return menu_columns * 2;
    }

    private static int lockedBrandId;

    public static int getLockedBrandId() {
        // The fixed id applies only when the environment is development, demo mode is on and a
        // brand id is already locked. Otherwise the resource or set value is returned.
        if (Utils.getEnvironment() == Constants.ApiLevel.DEVELOPMENT && isDemoMode() && isBrandLocked()) {
            return 6;
        }
        return lockedBrandId;
    }

    public static int getLockedVenueId() {
        // A venue lock from the logged-in customer takes priority. Next comes the development demo
        // override, which only applies when the venue is locked. Otherwise the resource value is
        // used.
        if (isVenueLockedByLogin()) {
            return NortatoSession.getCurrentCustomer().getVenueId();
        }
        if (Utils.getEnvironment() == Constants.ApiLevel.DEVELOPMENT && isDemoMode() && isVenueLocked()) {
            return 156;
        }
        return lockedVenueId;
    }

    public static String getLockedTableNumber() {
        return null;
    }

    private static boolean isWhiteLabelApp;
    public static boolean isWhiteLabelApp() {
        return isWhiteLabelApp;
    }

    public static boolean isBrandSelectable() {
        return false;
    }

    /**
     * isBrandSelectable returns false, so this is always false.
     */
    public static boolean isBrandSelectionPending() {
        return isBrandSelectable() && !isBrandLocked();
    }

    /**
     * Changing this also changes what isBrandLocked and getLockedBrandId report, since a positive
     * value counts as locked.
     */
    public static void setLockedBrandId(int _lockedBrandId) {
        lockedBrandId = _lockedBrandId;
    }

    public static boolean isBrandLocked() {
        return lockedBrandId > 0;
    }

    private static int lockedVenueId;
    public static boolean isVenueLocked() {
        // The venue counts as locked when the resource id is positive or the current customer is
        // venue-locked.
        return lockedVenueId > 0 | isVenueLockedByLogin();
    }

    public static boolean isVenueLockedByLogin() {
        return NortatoSession.getCurrentCustomer() != null && NortatoSession.getCurrentCustomer().isVenueLocked();
    }

    public static boolean isTableLocked() {
        return NortatoSession.getCurrentCustomer() != null && NortatoSession.getCurrentCustomer().isTableLocked();
    }


    private static boolean disableMap;
    public static boolean isMapDisabled() {
        return disableMap;
    }


    private static boolean isDeliveryEnabled;
    public static boolean isDeliveryEnabled() {
        return isDeliveryEnabled;
    }

    private static boolean isCollectEnabled;
    public static boolean isCollectEnabled() {
        return isCollectEnabled;
    }

    private static boolean isTableServiceEnabled;
    public static boolean isTableServiceEnabled() {
        return isTableServiceEnabled;
    }

    /**
     * Counts the enabled order types and is true only for exactly one. For example, a brand
     * offering only "COLLECT" gives 1, so true, while the constructor defaults give 3, so false.
     */
    public static boolean isSingleDispatchOption() {
        int dispatchCount = 0;
        if (isCollectEnabled) dispatchCount++;
        if (isDeliveryEnabled) dispatchCount++;
        if (isTableServiceEnabled) dispatchCount++;
        return dispatchCount == 1;
    }

    private static boolean isLoyaltyEnabled;
    public static boolean isLoyaltyModeEnabled() {
        // Loyalty counts as enabled when either the enabled flag or the loyalty-only flag is set.
        return isLoyaltyEnabled | isLoyaltyModeOnly();
    }

    private static boolean isLoyaltyModeOnly;
    public static boolean isLoyaltyModeOnly() {
        return isLoyaltyModeOnly;
    }

    /**
     * The preference is read on every call, so changing it affects later requests at once without
     * rebuilding the settings.
     */
    public static boolean isDemoMode() {
        return PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext())
                .getBoolean("pref_key_show_demo", false);
    }

    private static String routeName;
    public static String getRouteName() {
        // Any non-production environment uses the "demo" route, whatever the resource says.
        if (Utils.getEnvironment() != Constants.ApiLevel.PRODUCTION) {
            return "demo";
        }

        return routeName;
    }

    public static String getWebAppDomain() {
        if (Utils.getEnvironment() != Constants.ApiLevel.PRODUCTION) {
            return "dev.acme.example";
        }
        return "acme.example";
    }

    /**
     * The path is appended as a single encoded segment. The brand parameter is skipped when the
     * route name is empty. The colour drops the alpha byte and prints six hex digits, so
     * 0xFF3366CC becomes "#3366CC".
     */
    public static Uri.Builder getAppURiForPath(Context context, String path){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getWebAppDomain())
                .appendPath(path);
        String brand = getRouteName();
        if (!TextUtils.isEmpty(brand)) {
            builder.appendQueryParameter("brand", brand);
        }
        builder.appendQueryParameter("app_version", NortatoApplication.getAppVersion());
        builder.appendQueryParameter("primary_colour", String.format("#%06X", (0xFFFFFF & context.getColor(R.color.webview_theme))));

        return builder;
    }

    public static String removeAppNameFromVenueName(String venueName) {
        // The name comes back unchanged unless the build is white-label and no venue is locked.
        if (!isWhiteLabelApp | isVenueLocked()) return venueName;
        // A venue named exactly like the app, ignoring case, is kept so that nothing empty is
        // returned.
        if (NortatoApplication.getAppName().trim().equalsIgnoreCase(venueName)) return venueName;
        // Removes the app name at the start, case-insensitively and matched literally, along with
        // following spaces and one optional "|", "," or "-". For example, app name "Cafe" turns
        // "Cafe - Soho" into "Soho".
        return venueName.replaceFirst(
                String.format("^(?i)%s(\\s*)([|,-])?(\\s*)", Pattern.quote(NortatoApplication.getAppName().trim()))
                , "");
    }

    public void getAppBrand() {
        BrandHttp.getAppBrand(new Callback<Brand>() {
            @Override
            public void next(Brand brand) {


                // Each order type is enabled only if its exact string is in the brand's list. The
                // result overwrites the static flags whenever the response arrives.
                isCollectEnabled = brand.getOrderTypes().contains("COLLECT");
                isDeliveryEnabled = brand.getOrderTypes().contains("DELIVER_ADDRESS");
                isTableServiceEnabled = brand.getOrderTypes().contains("DELIVER_TABLE");
                isLoyaltyEnabled = brand.getSettings().isLoyaltyEnabled();
                isLoyaltyModeOnly = brand.getSettings().isLoyaltyOnly();

            }
        });
    }
}

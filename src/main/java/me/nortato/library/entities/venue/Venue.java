/*
 * Models a venue read by Gson from JSON, with its location, order types, trading and availability
 * times and nested settings. It also serves as a search suggestion whose body is its name. The
 * order-type checks read the orderTypes list, while availability for each dispatch type is worked
 * out from availabilityTimes against the device clock. A static slot holds one venue shared across
 * the process, and two comparators sort venues for lists. Parceling carries only the id and the
 * name, so a venue rebuilt from a Parcel has every other field unset.
 */
package me.nortato.library.entities.venue;

import android.os.Parcel;
import android.text.TextUtils;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.other.Utils;

public class Venue implements SearchSuggestion {

    @SuppressWarnings("WeakerAccess")
    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
    @SerializedName("description")
    private String desc;
    private String name;
    private Location location;
    private String group;
    private String status;
    private int id;
    private boolean active;
    @SerializedName("favourite")
    private boolean favourite;

    @SerializedName("settings")
    private VenueSettings settings = new VenueSettings();

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("image_card_url")
    private String imageCardUrl;

    @SerializedName("image_thumb_url")
    private String imageThumbUrl;

    @SerializedName("image_banner_url")
    private String imageBannerUrl;

    @SerializedName("default_product_group")
    private String defaultProductGroup;

    @SerializedName("open_time")
    private String openTime;

    @SerializedName("close_time")
    private String closeTime;

    @SerializedName("time_zone")
    private String timeZone;

    @SerializedName("order_types")
    private ArrayList<String> orderTypes;

    @SerializedName("availability_times")
    private ArrayList<AvailabilityTime> availabilityTimes;

    private ProductGroup[] productGroups;

    @SerializedName("currency_code")
    private String currencyCode;

    /**
     * Set through its setter and used by both comparators as the distance key; it is 0 until set.
     */
    private double estimatedDistanceInMeters;

    /**
     * Process-wide current venue, read and written through getCurrentVenue and setCurrentVenue; it
     * is null until one is set.
     */
    private static Venue sVenue = null;

    @SuppressWarnings("WeakerAccess")
    public Venue() {

    }

    /**
     * Reads the id and then the name, the same order in which writeToParcel writes them; changing
     * one order without the other corrupts the parcel.
     */
    public Venue(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static Venue getCurrentVenue() {
        return sVenue;
    }

    public static void setCurrentVenue(Venue venue) {
        Venue.sVenue = venue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEstimatedDistanceInMeters(double estimatedDistanceInMeters) {
        this.estimatedDistanceInMeters = estimatedDistanceInMeters;
    }

    public void setProductGroups(ProductGroup[] productGroups) {
        this.productGroups = productGroups;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public String getGroup() {
        return group;
    }

    public String getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public double getEstimatedDistanceInMeters() {
        return estimatedDistanceInMeters;
    }

    public String getVenueDefaultProductGroup() {
        return defaultProductGroup;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getImageBannerUrl() {
        return imageBannerUrl;
    }

    public String getImageCardUrl() {
        return imageCardUrl;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public ArrayList<String> getOrderTypes() {
        return orderTypes;
    }

    public ProductGroup[] getProductGroups() {
        return productGroups;
    }

    public VenueSettings getSettings() {
        // When settings is null this returns a fresh default object, and changes made to that
        // returned object are not kept on the venue.
        return settings == null ? new VenueSettings() : settings;
    }

    /**
     * Each of these order-type checks needs orderTypes to be non-null and matches the exact
     * uppercase code string.
     */
    public boolean isCollectionAllowed() {
        return orderTypes.contains("COLLECT");
    }

    public boolean isCollectSchedulingAllowed() {
        return orderTypes.contains("COLLECT_SCHEDULE");
    }

    public boolean isTableServiceAllowed() {
        return orderTypes.contains("DELIVER_TABLE");
    }

    public boolean isDeliveryAllowed() {
        return orderTypes.contains("DELIVER_ADDRESS");
    }

    public boolean isDeliverySchedulingAllowed() {
        return orderTypes.contains("DELIVER_ADDRESS_SCHEDULE");
    }

    public boolean isAsapAllowed() {
        // ASAP ordering is offered only while order limiting is off, that is, while the
        // per-interval order cap is zero or below.
        return !getSettings().isOrderLimitingEnabled();
    }

    /**
     * Counts only collection, address delivery and table service, and ignores the scheduling
     * variants. For example, COLLECT plus COLLECT_SCHEDULE gives a count of 1 and returns true,
     * while COLLECT plus DELIVER_TABLE gives 2 and returns false.
     */
    public boolean isSingleDispatchOption() {
        int count = 0;

        if (isCollectionAllowed())
            ++count;

        if (isDeliveryAllowed())
            ++count;

        if (isTableServiceAllowed())
            ++count;

        return count == 1;
    }

    public boolean isAcceptingOrders() {
        // Needs status to be non-null, and any value other than exactly "ONLINE" means the venue
        // is not accepting orders.
        return status.equals("ONLINE");
    }

    public String getAddressString() {
        // Needs location and its address to be non-null. For street "1 Main St", city "Town" and
        // postcode "AB1" the result is "1 Main St\nTown, AB1"; with an empty or null postcode the
        // comma part is dropped.
        Address address = location.getAddress();

        StringBuilder builder = new StringBuilder();
        builder.append(address.getStreet1());
        builder.append("\n");
        builder.append(address.getCity());

        if (!TextUtils.isEmpty(address.getPostCode())) {
            builder.append(", ");
            builder.append(address.getPostCode());
        }

        return builder.toString();
    }

    public boolean hasTradingTime() {
        return openTime != null && closeTime != null;
    }

    /**
     * Open and close times are both converted using the venue's own time zone.
     */
    public String getLocalisedOpenTime() {
        return Utils.getLocalisedTimeString(openTime, timeZone);
    }

    public String getLocalisedCloseTime() {
        return Utils.getLocalisedTimeString(closeTime, timeZone);
    }

    public AvailabilityTime getAvailabilityForOrderType(OrderOptions.DispatchType orderType) {
        // Scheduled dispatch types share availability entries with their immediate counterparts,
        // so they are folded onto DELIVER or COLLECT before matching; every other type passes
        // through unchanged.
        switch (orderType) {
            case DELIVER_SCHEDULE:
                orderType = OrderOptions.DispatchType.DELIVER;
                break;
            case COLLECT_SCHEDULE:
                orderType = OrderOptions.DispatchType.COLLECT;
                break;
        }

        AvailabilityTime availabilityTime = null;

        // A current matching window is returned at once; otherwise the last non-current match
        // wins. For example, [past COLLECT, future COLLECT] returns the future window, while [past
        // COLLECT, current COLLECT] returns the current one. An entry that throws during matching
        // is skipped without ending the loop.
        if (availabilityTimes != null)
            for (AvailabilityTime at : availabilityTimes)
                try {
                    // An entry's order types come as one string, so this match is a substring test
                    // against the dispatch type's code value.
                    if (at.getOrderTypes() != null && at.getOrderTypes().contains(orderType.getCodeValue())) {
                        if (at.isPast() || at.isFuture()) { //Remember a non-current match, but return a current one as soon as it is found
                            availabilityTime = at;
                            continue;
                        }

                        return at;
                    }
                } catch (Exception e) {
                    // ignored
                }

        // This is null when the list is null or no entry matched.
        return availabilityTime;
    }

    public boolean isOrderTypeAvailable(OrderOptions.DispatchType orderType) {
        AvailabilityTime availabilityTime = getAvailabilityForOrderType(orderType);

        if (availabilityTime != null)
            return availabilityTime.isAvailable();

        // With no matching availability entry, the order type counts as available.
        return true;
    }

    /**
     * @param localisedRequirements Example: from %1$s to %2$s
     */
    public String getLocalisedAvailabilityTime(String localisedRequirements, OrderOptions.DispatchType orderType) {
        // Returns null unless a matching entry has both an open and a close time. The template
        // gets the localised open time as %1$s and the localised close time as %2$s, giving for
        // example "from <open> to <close>".
        AvailabilityTime availabilityTime = getAvailabilityForOrderType(orderType);

        if (availabilityTime != null && availabilityTime.getOpenTime() != null && availabilityTime.getCloseTime() != null)
            return String.format(localisedRequirements, Utils.getLocalisedTimeString(availabilityTime.getOpenTime(), timeZone), Utils.getLocalisedTimeString(availabilityTime.getCloseTime(), timeZone));

        return null;
    }

    public LatLng getLatLng() {
        // Returns null when the venue has no location, so callers must handle a missing map
        // position.
        if (location != null)
            return new LatLng(location.getLatitude(), location.getLongitude());

        return null;
    }

    public boolean isComingSoon() {
        // Goes through getStatus, so status must be non-null here as well.
        return getStatus().equals("COMING_SOON");
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<AvailabilityTime> getAvailabilityTimes() {
        return availabilityTimes;
    }

    public void setAvailabilityTimes(ArrayList<AvailabilityTime> availabilityTimes) {
        this.availabilityTimes = availabilityTimes;
    }

    @Override
    public String getBody() {
        // The text shown for the search suggestion is the venue name.
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id and name are written, and their order must match the Parcel constructor.
        dest.writeInt(getId());
        dest.writeString(getName());
    }

    public static class Comparators {

        /**
         * Sort keys in order: favourites first, then venues accepting orders, then venues that are
         * not coming soon ahead of coming-soon ones, then shorter distance, then name. For
         * example, two non-favourite online venues at 120 m and 80 m put the 80 m one first, and
         * at equal distance "Alpha" comes before "Beta". Names must be non-null for the final tie
         * break.
         */
        public static Comparator<Venue> FavouritesAcceptingOrdersThenDistance = new Comparator<Venue>() {
            @Override
            public int compare(Venue o1, Venue o2) {
                int result;

                if (o1.isFavourite() == o2.isFavourite()) {
                    if (o1.isAcceptingOrders() == o2.isAcceptingOrders()) {
                        if (o1.isComingSoon() == o2.isComingSoon()) {
                            if (o1.getEstimatedDistanceInMeters() == o2.getEstimatedDistanceInMeters())
                                result = o1.getName().compareTo(o2.getName());
                            else
                                result = Double.compare(o1.getEstimatedDistanceInMeters(), o2.getEstimatedDistanceInMeters());

                        } else {
                            // Coming-soon venues sort after the others that share the same
                            // favourite and accepting-orders state.
                            if (o1.isComingSoon())
                                result = 1;
                            else
                                result = -1;
                        }

                    } else {
                        if (o1.isAcceptingOrders())
                            result = -1;
                        else
                            result = 1;
                    }
                } else {
                    if (o1.isFavourite())
                        result = -1;
                    else
                        result = 1;
                }

                return result;
            }
        };

        /**
         * Same ordering without the status keys: favourites first, then ascending distance, then
         * name.
         */
        public static Comparator<Venue> FavouritesThenDistance = new Comparator<Venue>() {
            @Override
            public int compare(Venue o1, Venue o2) {
                int result;

                if (o1.isFavourite() == o2.isFavourite()) {
                    if (o1.getEstimatedDistanceInMeters() == o2.getEstimatedDistanceInMeters())
                        result = o1.getName().compareTo(o2.getName());
                    else
                        result = Double.compare(o1.getEstimatedDistanceInMeters(), o2.getEstimatedDistanceInMeters());
                } else {
                    if (o1.isFavourite())
                        result = -1;
                    else
                        result = 1;
                }

                return result;
            }
        };
    }

    @SuppressWarnings("FieldCanBeLocal")
    public static class AvailabilityTime implements Serializable {

        @SerializedName("open_time")
        private String openTime;

        @SerializedName("close_time")
        private String closeTime;

        @SerializedName("available")
        private boolean available;

        /**
         * A single string holding the order-type codes this window covers, which
         * getAvailabilityForOrderType matches by substring.
         */
        @SerializedName("order_types")
        private String orderTypes;

        public String getOrderTypes() {
            return orderTypes;
        }

        public void setOrderTypes(String orderTypes) {
            this.orderTypes = orderTypes;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public Date getOpenTimeUTC() {
            return Utils.parseDate(openTime);
        }

        public Date getCloseTimeUTC() {
            return Utils.parseDate(closeTime);
        }

        public boolean isFuture() {
            boolean returnValue = false;

            // If the open time is missing or cannot be parsed, the resulting exception is caught
            // and false is returned.
            try {
                if (System.currentTimeMillis() < getOpenTimeUTC().getTime())
                    returnValue = true;
            } catch (Exception e) {
                // ignored
            }

            return returnValue;
        }

        public boolean isPast() {
            boolean returnValue = false;

            // Same handling for the close time: a missing or unparseable value gives false.
            try {
                if (System.currentTimeMillis() > getCloseTimeUTC().getTime())
                    returnValue = true;
            } catch (Exception e) {
                // ignored
            }

            return returnValue;
        }

        public boolean isCurrent() {
            // A window whose times cannot be parsed counts as neither past nor future, so it is
            // treated as current.
            return !isFuture() && !isPast();
        }
    }

    /**
     * Per-venue options from the "settings" JSON object. Fields missing from the JSON keep the
     * initialisers here, so prices show by default, the other flags start false, the ints start at
     * 0 and the minimum spends start null.
     */
    public static class VenueSettings implements Serializable {

        @SuppressWarnings("CanBeFinal")
        @SerializedName("delivery_location_allowed")
        private boolean deliveryLocationAllowed = false;

        @SerializedName("barcode_collection")
        private boolean barcodeCollection = false;

        @SerializedName("show_product_prices")
        private boolean showProductPrices = true;

        @SerializedName("order_item_notes")
        private boolean allowOrderItemNotes = false;

        @SerializedName("tips_allowed")
        private boolean tipsAllowed;

        @SerializedName("default_wait_time")
        private int defaultWaitTime;

        @SerializedName("delivery_wait_time")
        private int deliveryWaitTime;

        @SuppressWarnings("CanBeFinal")
        @SerializedName("loyalty")
        private boolean loyalty = false;

        @SerializedName("schedule_interval_max_orders")
        private int scheduleIntervalMaxOrders;

        @SerializedName("delivery_max_schedule_days")
        private int deliveryMaxScheduleDays;

        @SerializedName("collect_max_schedule_days")
        private int pickupMaxScheduleDays;

        @SerializedName("delivery_min_schedule_days")
        private int deliveryMinScheduleDays;

        @SerializedName("collect_min_schedule_days")
        private int pickupMinScheduleDays;

        @SuppressWarnings("CanBeFinal")
        @SerializedName("alcohol_restrict_age_prompt")
        private boolean alcoholRestrictAgePrompt = false;

        @SuppressWarnings("CanBeFinal"
        )
        @SerializedName("alcohol_restrict_age_checkout")
        private boolean alcoholRestrictAgeCheckout = false;

        /**
         * The minimum order totals stay null when absent, so callers must check for null before
         * comparing.
         */
        @SerializedName("collect_min_order_total")
        private BigDecimal pickupMinSpend;

        @SerializedName("delivery_min_order_total")
        private BigDecimal deliveryMinSpend;

        public boolean isTipsAllowed() {
            return tipsAllowed;
        }

        public boolean isDeliveryLocationAllowed() {
            return deliveryLocationAllowed;
        }

        public boolean showPrices() {
            return showProductPrices;
        }

        public boolean allowOrderItemNotes() {
            return allowOrderItemNotes;
        }

        public boolean isBarcodeCollection() {
            return barcodeCollection;
        }

        public void setBarcodeCollection(boolean barcodeCollection) {
            this.barcodeCollection = barcodeCollection;
        }

        public int getDefaultWaitTime() {
            return defaultWaitTime;
        }

        public int getDeliveryWaitTime() {
            return deliveryWaitTime;
        }

        public BigDecimal getPickupMinSpend() {
            return pickupMinSpend;
        }

        public BigDecimal getDeliveryMinSpend() {
            return deliveryMinSpend;
        }

        public boolean isLoyaltyEnabled() {
            return loyalty;
        }

        public boolean isOrderLimitingEnabled() {
            // Any positive per-interval order cap turns limiting on; zero or a negative value
            // leaves it off, which in turn allows ASAP orders.
            return scheduleIntervalMaxOrders > 0;
        }

        public int getDeliveryMaxScheduleDays() {
            return deliveryMaxScheduleDays;
        }

        public int getPickupMaxScheduleDays() {
            return pickupMaxScheduleDays;
        }

        public int getPickupMinScheduleDays() {
            return pickupMinScheduleDays;
        }

        public int getDeliveryMinScheduleDays() {
            return deliveryMinScheduleDays;
        }

        public boolean isAlcoholRestrictAgePrompt() {
            return alcoholRestrictAgePrompt;
        }

        public boolean isAlcoholRestrictAgeCheckout() {
            return alcoholRestrictAgeCheckout;
        }
    }
}

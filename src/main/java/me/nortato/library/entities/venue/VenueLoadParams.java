/*
 * Collects the query parameters for a venue load: map bounds, user location, an order-type code, a
 * venue name and a brand id. setOrderType turns the app's DispatchType into the lowercase code
 * strings declared here, and getOrderType returns that code. Fields that are never set stay null,
 * except the brand id, which defaults to 0.
 */
package me.nortato.library.entities.venue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import me.nortato.library.entities.order.OrderOptions;

public class VenueLoadParams {

    /**
     * These are the lowercase order-type codes produced by setOrderType; they differ in case from
     * the uppercase codes that Venue checks in its orderTypes list.
     */
    public static final String COLLECT = "collect";
    public static final String COLLECT_SCHEDULE = "collect_schedule";

    public static final String DELIVER_ADDRESS = "deliver_address";
    public static final String DELIVER_ADDRESS_SCHEDULE = "deliver_address_schedule";

    public static final String DELIVER_TABLE = "deliver_table";

    public static final String CARD = "card";
    public static final String CASH = "cash";
    public static final String NORTATO = "nortato";

    private LatLngBounds mapBounds;
    private LatLng userLocation;
    private String orderType;
    private String venueName;
    private int whiteLabelBrandId = 0;

    public LatLngBounds getMapBounds() {
        return mapBounds;
    }

    public LatLng getUserLocation() {
        return userLocation;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getWhiteLabelBrandId() {
        return whiteLabelBrandId;
    }

    public void setMapBounds(LatLngBounds mapBounds) {
        this.mapBounds = mapBounds;
    }

    public void setUserLocation(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    public void setOrderType(OrderOptions.DispatchType dispatchType) {
        // Scheduled variants keep their own codes here, unlike Venue's availability lookup, which
        // folds them onto the base type. A type not listed leaves the previous orderType
        // unchanged, and a null argument throws a NullPointerException.
        switch (dispatchType) {
            case COLLECT:
                this.orderType = COLLECT;
                break;
            case COLLECT_SCHEDULE:
                this.orderType = COLLECT_SCHEDULE;
                break;
            case DELIVER:
                this.orderType = DELIVER_ADDRESS;
                break;
            case DELIVER_SCHEDULE:
                this.orderType = DELIVER_ADDRESS_SCHEDULE;
                break;
            case TABLE:
                this.orderType = DELIVER_TABLE;
                break;
        }
    }

    public void setWhiteLabelBrandId(int whiteLabelBrandId) {
        this.whiteLabelBrandId = whiteLabelBrandId;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}

/*
 * Holds a brand's name, id, settings and the list of order-type codes it accepts, read from JSON
 * by Gson through the serialized names. Each ...Allowed check looks up one fixed code in that
 * list, so the list must be set before any of them is called.
 */
package me.nortato.library.entities.brand;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Brand implements Serializable {
    @SerializedName("brand_name") private String name;
    @SerializedName("order_types") private ArrayList<String> orderTypes;
    @SerializedName("settings") private BrandSettings settings = new BrandSettings();
    private int id;

    public String getName() {
        return name;
    }

    public ArrayList<String> getOrderTypes() {
        return orderTypes;
    }

    public BrandSettings getSettings() {
        // Falls back to a fresh all-false settings object when the JSON held an explicit null, so
        // callers never get null here.
        return settings == null ? new BrandSettings() : settings;
    }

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

    /**
     * Both flags default to false when the JSON omits them.
     */
    public static class BrandSettings implements Serializable {
        @SerializedName("loyalty") private boolean loyalty = false;
        @SerializedName("loyalty_only") private boolean loyaltyOnly = false;

        public boolean isLoyaltyEnabled() {
            return loyalty;
        }

        public boolean isLoyaltyOnly() {
            return loyaltyOnly;
        }
    }

    public int getId() {
        return id;
    }
}

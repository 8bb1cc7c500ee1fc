/*
 * A push message's extra data as Gson parses it, readable only through getters. A key missing from
 * the JSON leaves a string null and an id 0. A message without an order or venue therefore reads
 * back with id 0.
 */
package me.nortato.library.entities.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * The "extra" JSON of a push message. pushType names a Constants.PushType value.
 */
public class PushPayload {
    @SerializedName("push_type") private String pushType;
    @SerializedName("order_id") private int orderId;
    @SerializedName("venue_id") private int venueId;
    @SerializedName("title") private String title;
    @SerializedName("button_title") private String buttonTitle;
    /**
     * Kept as the raw string sent, and nothing here maps it to an image.
     */
    @SerializedName("icon_name") private String iconName;

    public String getPushType() {
        return pushType;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getIconName() {
        return iconName;
    }
}

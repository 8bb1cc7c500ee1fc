/*
 * A payload that is fixed at construction and read only through Gson's reflection, because it has
 * no getters or setters.
 */
package me.nortato.library.entities.customer;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's rating of an order, posted to customer/feedback.
 */
public class Feedback {
    /**
     * Its key is "orderid", with no underscore, unlike the other multi-word keys.
     */
    @SerializedName("orderid") private int orderId;
    @SerializedName("rating") private int rating;
    @SerializedName("comment") private String comment;

    public Feedback(int orderId, int rating, String comment) {
        this.orderId = orderId;
        this.rating = rating;
        this.comment = comment;
    }
}

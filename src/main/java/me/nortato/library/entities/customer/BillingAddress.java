/*
 * A mutable holder for a payment card's billing address. Gson reads and writes each field under
 * the snake_case key named on it. Every field starts as null and keeps its value until a setter
 * replaces it. Serializable, so it can travel inside serialized objects such as
 * SecurePaymentMethod's request body.
 */
package me.nortato.library.entities.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Billing address of a payment card, sent as "billing_address_attributes".
 */
public class BillingAddress implements Serializable {
    @SerializedName("street") private String street;
    @SerializedName("city") private String city;
    @SerializedName("state") private String state;
    @SerializedName("postcode") private String postcode;
    /**
     * Getters and setters hand values through unchanged, so this class does no formatting or
     * validation of the country code or any other part.
     */
    @SerializedName("country_code") private String countryCode;

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}

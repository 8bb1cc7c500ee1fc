/*
 * A read-only address parsed by Gson. Keys absent from the JSON leave their field null.
 * Serializable so that Location, which holds it, can be serialized whole.
 */
package me.nortato.library.entities.venue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A venue's postal address, keyed as in OrderAddress.
 */
public class Address implements Serializable {
    @SerializedName("street1") private String street1;
    @SerializedName("city") private String city;
    @SerializedName("post_code") private String postCode;

    public String getStreet1() {
        return street1;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }
}

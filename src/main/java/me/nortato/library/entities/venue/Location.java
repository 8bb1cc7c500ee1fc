/*
 * A Gson-parsed, read-only venue position. Serializable, together with its nested Address, so it
 * can be written out in one piece.
 */
package me.nortato.library.entities.venue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a venue is: its coordinates and postal address.
 */
public class Location implements Serializable {
    /**
     * These are primitives, so a missing coordinate reads as 0.0, a real point, rather than as
     * absent.
     */
    @SerializedName("latitude") private double latitude;
    @SerializedName("longitude") private double longitude;
    @SerializedName("address") private Address address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}

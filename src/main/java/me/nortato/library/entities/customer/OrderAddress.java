/*
 * Represents a delivery address that Gson maps from JSON street, city, state, post code, country
 * and phone fields, plus optional coordinates. A second set of transient parts (unit number,
 * street address and extra) is filled through the chained setters and drives validation and the
 * display strings. As a search suggestion it shows its display address as body text, and it can be
 * passed between Android components through a Parcel whose write and read orders mirror each
 * other.
 */
package me.nortato.library.entities.customer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.other.Utils;

public class OrderAddress implements SearchSuggestion {
    // ADDRESS
    @SerializedName("street1") private String street1;
    @SerializedName("street2") private String street2;
    @SerializedName("city")    private String city;
    @SerializedName("state") private String state;
    @SerializedName("post_code")  private String postCode;
    @SerializedName("country_code") private String countryCode;
    @SerializedName("phone") private String phone;

    // ADDRESS COMPONENTS THAT ARE NOT SERIALIZED
    private transient String unitNumber;
    /**
     * Gson skips transient fields, so these parts never leave or enter through JSON and must be
     * set in code.
     */
    private transient String streetAddress;
    private transient String extra;
    private transient HashMap<String, Boolean> addressValidityMap;

    // CO-ORDINATES
    @SerializedName("longitude") private Double longitude;
    /**
     * Boxed so a missing coordinate stays null; getLocation then returns null rather than a point
     * at zero.
     */
    @SerializedName("latitude") private Double latitude;

    /**
     * Each setter returns this so an address can be built in one chained expression.
     */
    public OrderAddress setStreet1(String s) {
        street1 = s;
        return this;
    }

    public OrderAddress setStreet2(String s) {
        street2 = s;
        return this;
    }

    public OrderAddress setCity(String s) {
        city = s;
        return this;
    }

    public OrderAddress setPostCode(String s) {
        postCode = s;
        return this;
    }

    public OrderAddress setExtra(String s) {
        extra = s;
        return this;
    }

    public OrderAddress setState(String s) {
        state = s;
        return this;
    }

    public OrderAddress setCountryCode(String s) {
        countryCode = s;
        return this;
    }

    public OrderAddress setPhone(String s) {
        phone = s;
        return this;
    }

    public OrderAddress setUnitNumber(String unit) {
        unitNumber = unit;
        return this;
    }

    public OrderAddress setStreetAddress(String address) {
        streetAddress = address;
        return this;
    }

    public OrderAddress setLongitude(double lng) {
        longitude = lng;
        return this;
    }

    public OrderAddress setLatitude(double lat) {
        latitude = lat;
        return this;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity()     { return city; }

    public String getPostCode()  { return postCode; }

    public String getExtra() { return extra; }

    public String getPhone() { return phone; }

    public String getState() { return state; }

    public String getCountryCode() { return countryCode; }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public LatLng getLocation() {
        if (latitude == null || longitude == null) return null;
        return new LatLng(latitude, longitude);
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public OrderAddress() {
    }

    // Validates the fields that are used for this address's country code.
    public HashMap<String, Boolean> getValidityMap() {
        // The map is kept between calls and only keys for fields the country uses are rewritten,
        // so a key set under an earlier country code keeps its old value.
        if (addressValidityMap == null) addressValidityMap = new HashMap<String, Boolean>();
        ArrayList<String> fields = Utils.getAddressFieldsForCountryCode(this.countryCode);
        if (fields.contains("unitNumber")) {
            // Unit number is optional, so empty counts as valid; the other three fields must be
            // non-empty. Each of these patterns needs a word character first, e.g. '#3' fails but
            // '3A' passes.
            boolean valid = TextUtils.isEmpty(unitNumber) || unitNumber.matches("^[\\w][\\w- .,#()/\\\\']{0,100}$");
            addressValidityMap.put("unitNumber", valid);
        }
        if (fields.contains("streetAddress")) {
            boolean valid = !TextUtils.isEmpty(streetAddress) && streetAddress.matches("^[\\w][\\w- .,#()/\\\\']{0,100}$");
            addressValidityMap.put("streetAddress", valid);
        }
        if (fields.contains("city")) {
            // Accepts words of letters joined by '. ', '-', ' ' or an apostrophe, so 'St. Albans'
            // passes while 'Area 51' fails on the digits.
            boolean valid = !TextUtils.isEmpty(city) && city.matches("^([a-zA-Z\\u0080-\\u024F]+(?:\\. |-| |'))*[a-zA-Z\\u0080-\\u024F]*$");
            addressValidityMap.put("city", valid);
        }
        if (fields.contains("postCode")) {
            // At most 21 characters, e.g. '2000' or 'SW1A 1AA'.
            boolean valid = !TextUtils.isEmpty(postCode) && postCode.matches("^[\\w][\\w- .,]{0,20}$");
            addressValidityMap.put("postCode", valid);
        }
        return addressValidityMap;
    }

    /**
     * Without the street flag only the city is used; if nothing is available a fixed placeholder
     * is returned instead of an empty string.
     */
    public String getDisplayAddress(boolean street) {
        ArrayList<String> list = new ArrayList<>();
        if (street && streetAddress != null) list.add(streetAddress.trim());
        if (city != null && city.length() > 0) list.add(city.trim());
        if (list.isEmpty()) return "No address found";
        return TextUtils.join(", ", list);

    }

    public String getDisplayAddressForCheckout() {
        // Example: unit '12', street '72 Something Street', city 'Sydney', post code '2000' gives
        // '12/72 Something Street', then 'Sydney, 2000' on the next line; with no city the second
        // line starts with ', 2000'.
        StringBuilder sb = new StringBuilder();

        // We want it formatted like this:
        // 123/72 Something Street
        // City, Postcode

        if (!TextUtils.isEmpty(getUnitNumber())) {
            sb.append(getUnitNumber());
            sb.append("/");
        }

        if (!TextUtils.isEmpty(getStreetAddress())) {
            sb.append(getStreetAddress());
            sb.append("\n");
        }

        if (!TextUtils.isEmpty(getCity())) sb.append(getCity());

        if (!TextUtils.isEmpty(getPostCode())) {
            sb.append(", ");
            sb.append(getPostCode());
        }

        return sb.toString();
    }

    /**
     * Built from the serialized street1 and street2 fields, not the transient parts used by the
     * display methods, and gives an empty string when all are blank.
     */
    public String toString() {
        ArrayList<String> list = new ArrayList<>();
        if (street1 != null && street1.length() > 0) list.add(street1.trim());
        if (street2 != null && street2.length() > 0) list.add(street2.trim());
        if (city    != null && city.length()    > 0) list.add(city.trim());
        if (postCode != null && postCode.length() > 0) list.add(postCode.trim());
        return TextUtils.join(", ", list);
    }

    /**
     * Body text for the search suggestion, always including the street.
     */
    public String getBody() {
        return getDisplayAddress(true);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the exact order the Parcel constructor reads them; unit number and
     * extra are not written, so they are null on the receiving side.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(streetAddress);
        out.writeString(street1);
        out.writeString(street2);
        out.writeString(city);
        out.writeString(state);
        out.writeString(postCode);
        out.writeString(countryCode);
        out.writeString(phone);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
    }

    public OrderAddress(Parcel in) {
        this.streetAddress = in.readString();
        this.street1 = in.readString();
        this.street2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postCode = in.readString();
        this.countryCode = in.readString();
        this.phone = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    /**
     * Android uses this static creator to rebuild addresses, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<OrderAddress> CREATOR = new Parcelable.Creator<OrderAddress>() {
        public OrderAddress createFromParcel(Parcel in) {
            return new OrderAddress(in);
        }

        public OrderAddress[] newArray(int size) {
            return new OrderAddress[size];
        }
    };
}

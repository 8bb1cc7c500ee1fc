/*
 * A saved card in two roles: Gson parses it from the server, and ORMLite stores it in
 * "paymentcards", linked to its customer. The display helpers build card text from the stored
 * fields: a brand icon, a full or short holder name and an expiry string. The setters let a card
 * be put together field by field instead of from JSON. Serializable, so a card can be passed whole
 * between screens.
 */
package me.nortato.library.entities.payment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;

/**
 * A saved card of the customer, keyed by the server's card id. JSON gives the displayable card
 * data; the billing address columns are filled through PaymentMethod.toCard().
 */
@DatabaseTable(tableName = "paymentcards")
public class PaymentCard implements Serializable {

    /**
     * The server's card id is the primary key (not generated), so saving a card with the same id
     * again targets the same row.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * As a foreign field without auto-refresh, only the customer's id is stored in this row. A
     * loaded card holds a Customer with just its id set.
     */
    @DatabaseField(foreign = true, index = true)
    private Customer customer;
    @DatabaseField
    private boolean active;
    @SerializedName("brand")
    @DatabaseField
    private String brand;
    @SerializedName("first_name")
    @DatabaseField
    private String firstName;
    @SerializedName("last_name")
    @DatabaseField
    private String lastName;
    @SerializedName("masked_card_number")
    @DatabaseField
    private String maskedCardNumber;
    @SerializedName("expiry_month")
    @DatabaseField
    private String month;
    @SerializedName("expiry_year")
    @DatabaseField
    private String year;
    @DatabaseField
    private String line1;
    @DatabaseField
    private String city;
    @DatabaseField
    private String state;
    @DatabaseField
    private String postcode;
    @DatabaseField
    private String country;

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * 0 (no image) for brands without their own picture.
     */
    public int getBrandIcon() {
        // Brand strings are compared exactly and case-sensitively: "visa" gives the Visa icon,
        // while "Visa" or a null brand falls through to 0.
        if ("visa".equals(brand)) return R.drawable.card_visa;
        if ("master".equals(brand)) return R.drawable.card_master;
        if ("amex".equals(brand)) return R.drawable.card_amex;
        return 0;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * "Ann Lee"; with a missing part only the other one.
     */
    public String getFullName() {
        // Examples: (null, "Lee") gives "Lee", ("Ann", null) gives "Ann", and (null, null) gives
        // "" instead of null.
        if (TextUtils.isEmpty(firstName)) return lastName == null ? "" : lastName;
        if (TextUtils.isEmpty(lastName)) return firstName;
        return firstName + " " + lastName;
    }

    /**
     * The first name's initial and the last name, e.g. "A. Lee".
     */
    public String getShortName() {
        // With no first name, this falls back to getFullName, which yields the last name or "".
        // With no last name, the whole first name is returned, not just its initial.
        if (TextUtils.isEmpty(firstName)) return getFullName();
        if (TextUtils.isEmpty(lastName)) return firstName;
        // The char joins with the String ". ", so ("Ann", "Lee") becomes 'A' + ". " + "Lee" = "A.
        // Lee".
        return firstName.charAt(0) + ". " + lastName;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    /**
     * MM/YYYY, the form the card form reads back.
     */
    public String getExpiryString() {
        // The parts are joined as stored, so month "03" and year "2027" give "03/2027" with the
        // leading zero kept.
        return month + "/" + year;
    }

    public String getLine1() {
        return line1;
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

    public String getCountry() {
        return country;
    }

    /**
     * These setters fill a card outside of JSON parsing, field by field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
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

    public void setCountry(String country) {
        this.country = country;
    }
}

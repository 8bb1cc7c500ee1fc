/*
 * Models the signed-in customer both as a Gson JSON body and as an ORMLite row in the customers
 * table, keeping a locally generated id beside the backend id. Cards and orders are child rows
 * reached through foreign collections, while the payment method and push token live only in memory
 * or JSON. Helpers on top check name rules, build the profile picture URI, report venue locking
 * and format a debug dump that includes the card count and masked numbers.
 */
package me.nortato.library.entities.customer;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;

@DatabaseTable(tableName = "customers")
public class Customer {
    @SerializedName("venue_id") @DatabaseField private int venueId;
    @SerializedName("table_number") @DatabaseField private int tableNumber;

    @Expose @SerializedName("email_address") @DatabaseField private String emailAddress;
    @Expose @SerializedName("contact_email") @DatabaseField private String contactEmail;
    @Expose @SerializedName("contact_phone") @DatabaseField private String contactPhone;
    @Expose @SerializedName("allow_comms_nortato") @DatabaseField private boolean allowCommsNortato;
    @Expose @SerializedName("allow_comms_venue") @DatabaseField private boolean allowCommsVenue;
    /**
     * Stored with a database default of 0, so a row saved without a value reads back as no tip.
     */
    @DatabaseField(defaultValue = "0") private int defaultTip;

    @Expose @SerializedName("image_thumb_url") @DatabaseField private String imageUrl;
    /**
     * Filled either by Gson from payment_methods or by ORMLite from card rows pointing at this
     * customer; null when neither has run, a case hasCards and toString both handle.
     */
    @SerializedName("payment_methods") @ForeignCollectionField private Collection<PaymentCard> cards;

    @ForeignCollectionField private Collection<Order> orders;
    @DatabaseField(generatedId = true) private int id; // local database id
    @DatabaseField private int customerid; // backend
    @Expose @DatabaseField private String locale;
    @Expose @SerializedName("device_id") @DatabaseField private String deviceId;
    @Expose @SerializedName("app_version") @DatabaseField private String appVersion;
    @Expose @SerializedName("push_token") private String push_token;
    @DatabaseField @SerializedName("public_key") private String publicKey;
    @DatabaseField private String passwordHash;
    @Expose @SerializedName("first_name") @DatabaseField private String firstName;
    @Expose @SerializedName("last_name") @DatabaseField private String lastName;
    @Expose @DatabaseField private String gender;
    @Expose @DatabaseField @SerializedName("date_of_birth") private String dateOfBirth;

    /**
     * Not a database field, so it is only present on objects built from JSON.
     */
    @SerializedName("payment_method") private PaymentMethod paymentMethod;

    public int getId() {
        return this.id;
    }

    /**
     * Returns the backend id, not the locally generated one from getId.
     */
    public int getRealCustomerID() {
        return this.customerid;
    }

    public int getDefaultTip() { return this.defaultTip; }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Trims each part and joins them with one space; both names must be non-null or this throws.
     */
    public String getFullName() {
        return firstName.trim() + " " + lastName.trim();
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public boolean isAllowCommsNortato() {
        return allowCommsNortato;
    }

    public boolean isAllowCommsVenue() {
        return allowCommsVenue;
    }

    public Collection<PaymentCard> getCards() {
        return cards;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setEmailAddress(String emailAddress) {
        // Lowercased with the root locale, so addresses differing only in case are stored alike
        // whatever the device's language. A null argument throws.
        this.emailAddress = emailAddress.toLowerCase(Locale.ROOT);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setCards(Collection<PaymentCard> cards) {
        this.cards = cards;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setPushToken(String push_token) {
        this.push_token = push_token;
    }

    public void setAllowCommsNortato(boolean allowCommsNortato) {
        this.allowCommsNortato = allowCommsNortato;
    }

    public void setAllowCommsVenue(boolean allowCommsVenue) {
        this.allowCommsVenue = allowCommsVenue;
    }

    /**
     * False for both a null and an empty collection.
     */
    public boolean hasCards() {
        return cards != null && !cards.isEmpty();
    }

    /**
     * First name must be 2 to 35 letters, apostrophes or hyphens, with no digits or spaces; last
     * name has its whitespace removed first and then allows 1 to 35 such characters including
     * digits. Example: first 'Jo' with last 'Van Der Berg' becomes 'VanDerBerg' and passes, while
     * a first name of 'J' or 'Mary Ann' fails.
     */
    public boolean isValidName() {
        if (firstName == null || firstName.isEmpty()) return false;
        if (lastName == null || lastName.isEmpty()) return false;

        String lastNameNoSpaces = lastName.replaceAll("\\s", "");

        return firstName.matches("^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$")
                && lastNameNoSpaces.matches("^([\\u00c0-\\u01ffa-zA-Z0-9'\\-]){1,35}$");
    }

    public boolean hasFirstName() {
        return firstName != null && !firstName.isEmpty();
    }

    /**
     * A value beginning with '/' is taken as a local file path and wrapped as a file URI; anything
     * else is parsed as a URI string as it stands.
     */
    public Uri getProfilePictureUri() {
        if (imageUrl == null) return null;
        if (imageUrl.startsWith("/")) return Uri.fromFile(new File(imageUrl));
        else return Uri.parse(imageUrl);
    }

    /**
     * A venue id of 0, the field's default, means the customer is not tied to a venue.
     */
    public boolean isVenueLocked() {
        return venueId > 0;
    }

    public boolean isTableLocked() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists the local generated id first and the backend id second.
        builder.append("ID: "); builder.append(id); builder.append(" (generated), "); builder.append(customerid); builder.append(" (id) \n");
        builder.append("PK: "); builder.append(publicKey); builder.append("\n");
        builder.append("FN: "); builder.append(firstName); builder.append("\n");
        builder.append("LN: "); builder.append(lastName); builder.append("\n");
        builder.append("GENDER: "); builder.append(gender); builder.append("\n");
        builder.append("EMAIL: "); builder.append(emailAddress); builder.append("\n");
        // Shows the login email when no separate contact email is set.
        builder.append("CONTACT EMAIL: "); builder.append(contactEmail == null ? emailAddress : contactEmail); builder.append("\n");
        builder.append("IMG: "); builder.append(imageUrl == null ? "none" : imageUrl); builder.append("\n");

        // A customer without cards, as in hasCards(), shows a count of 0.
        builder.append("CARDS: ("); builder.append(cards == null ? 0 : cards.size()); builder.append(")\n");
        if (cards != null) for (PaymentCard card : cards) {
            builder.append("\t CARD "); builder.append(card.getId()); builder.append(" - "); builder.append(card.getMaskedCardNumber()); builder.append("\n");
        }

        return builder.toString();
    }

    public int getVenueId() {
        return this.venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public int getTableNumber() {
        return this.tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setDefaultTip(int defaultTip) {
        this.defaultTip = defaultTip;
    }

    public String getAppVersion() {
        return this.appVersion;
    }
}

/*
 * A write-only request body for adding a card. Callers set each field one at a time, and Gson
 * serializes the object under the keys shown. No setter returns anything or transforms its value.
 */
package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

import me.nortato.library.entities.customer.BillingAddress;

/**
 * A new card for the server, with card number and cvv encrypted under the EncryptionKey named by
 * forwardEncryptionKeyId. Other keys follow PaymentMethod.
 */
public class SecurePaymentMethod {
    /**
     * Holds whatever string the caller sets. The encryption, for example through
     * EncryptionKey.encryptString, has to happen before this setter is called, not inside this
     * class.
     */
    @SerializedName("card_number") private String cardNumber;
    @SerializedName("cvv") private String cvv;
    /**
     * An int, so an unset key id is still sent, as 0, rather than being left out.
     */
    @SerializedName("forward_encryption_key_id") private int forwardEncryptionKeyId;
    @SerializedName("brand") private String brand;
    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("expiry_month") private String expiryMonth;
    @SerializedName("expiry_year") private String expiryYear;
    @SerializedName("token") private String token;
    /**
     * The BillingAddress is written as a nested JSON object under this key, not flattened into the
     * card's own fields.
     */
    @SerializedName("billing_address_attributes") private BillingAddress billingAddress;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setForwardEncryptionKeyId(int forwardEncryptionKeyId) {
        this.forwardEncryptionKeyId = forwardEncryptionKeyId;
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

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
}

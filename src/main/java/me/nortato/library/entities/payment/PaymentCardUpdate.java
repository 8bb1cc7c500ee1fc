/*
 * Carries the edit-card form's values to whoever reads them back. Each setter returns this, so
 * calls chain, as in new PaymentCardUpdate().setName(n).setPostCode(p).setExpiry(e). Values are
 * stored as given, with no parsing or checks.
 */
package me.nortato.library.entities.payment;

/**
 * The edit-card form's values: name on the card, postcode and expiry as typed (MM/YYYY).
 */
public class PaymentCardUpdate {
    private String name;
    private String postCode;
    private String expiry;

    public String getName() {
        return name;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getExpiry() {
        return expiry;
    }

    public PaymentCardUpdate setName(String name) {
        this.name = name;
        return this;
    }

    public PaymentCardUpdate setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public PaymentCardUpdate setExpiry(String expiry) {
        this.expiry = expiry;
        return this;
    }
}

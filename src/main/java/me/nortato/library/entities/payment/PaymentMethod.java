/*
 * Maps a stored card (PaymentCard) to a payment-method object and back, with fields for a raw card
 * number, CVV and token that PaymentCard does not receive. The card constructor copies the id,
 * billing address, expiry, names, masked number and brand. toCard reverses that mapping, marks the
 * card active and attaches the customer from NortatoSession. card_number, cvv and token can only
 * be set here; no getter or toCard reads them.
 */
package me.nortato.library.entities.payment;

import me.nortato.library.entities.customer.BillingAddress;
import me.nortato.library.http.customer.NortatoSession;

public class PaymentMethod {
	
	private String card_number;
	private String cvv;
	private BillingAddress billing_address_attributes;
	private String expiry_month;
	private String expiry_year;
	private String first_name;
	private String last_name;
	private String masked_card_number;
	private String token;
	private int id;
	private String brand;

	/**
	 * Builds a new BillingAddress instead of reusing one: the card's line1 becomes the street and
	 * its country becomes the country code. Card number, CVV and token stay null until their
	 * setters are called.
	 */
	public PaymentMethod(PaymentCard card){
		this.id = card.getId();
		this.billing_address_attributes = new BillingAddress();
		this.billing_address_attributes.setCity(card.getCity());
		this.billing_address_attributes.setCountryCode(card.getCountry());
		this.billing_address_attributes.setPostcode(card.getPostcode());
		this.billing_address_attributes.setState(card.getState());
		this.billing_address_attributes.setStreet(card.getLine1());
		this.expiry_month = card.getMonth();
		this.expiry_year = card.getYear();
		this.first_name = card.getFirstName();
		this.last_name = card.getLastName();
		this.masked_card_number = card.getMaskedCardNumber();
		this.brand = card.getBrand();
	}

    public BillingAddress getBillingAddress() {
        return billing_address_attributes;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billing_address_attributes = billingAddress;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiry_month = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiry_year = expiryYear;
    }

    public void setCardNumber(String cardNumber) {
        this.card_number = cardNumber;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMaskedCardNumber() {
        return masked_card_number;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.masked_card_number = maskedCardNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves every reference null and id 0, including the billing address, so toCard must cope
     * with a missing address.
     */
    public PaymentMethod(){}
	
	/**
	 * The result is always active, and its customer is whoever NortatoSession holds when this
	 * runs, not a value saved on this object.
	 */
	public PaymentCard toCard(){
		PaymentCard card = new PaymentCard();
		card.setActive(true);
		card.setBrand(brand);
		card.setFirstName(first_name);
		card.setLastName(last_name);
		card.setId(id);
		card.setMaskedCardNumber(masked_card_number);
		card.setYear(expiry_year);
		card.setMonth(expiry_month);
		card.setCustomer(NortatoSession.getCurrentCustomer());
		// A billing address is null after the no-arg constructor or setBillingAddress(null). In
		// that case the card keeps its own defaults for city, country, street, postcode and state.
		if(billing_address_attributes != null){
			card.setCity(billing_address_attributes.getCity());
			card.setCountry(billing_address_attributes.getCountryCode());
			card.setLine1(billing_address_attributes.getStreet());
			card.setPostcode(billing_address_attributes.getPostcode());
			card.setState(billing_address_attributes.getState());
		}
		return card;
	}
}

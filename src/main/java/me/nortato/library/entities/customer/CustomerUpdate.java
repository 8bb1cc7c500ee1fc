package me.nortato.library.entities.customer;

import android.text.TextUtils;

/**
 * The profile form's edited values. The OrNull getters turn an empty field into null, so an empty
 * contact field clears it on the customer.
 */
public class CustomerUpdate {
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailOrNull() {
        return TextUtils.isEmpty(email) ? null : email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileOrNull() {
        return TextUtils.isEmpty(mobile) ? null : mobile;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

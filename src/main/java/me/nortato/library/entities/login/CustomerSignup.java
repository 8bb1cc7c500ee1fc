/*
 * Bundles a customer record with a login and a Google login so that all three travel as one Gson
 * payload. Each field carries @Expose, so a Gson built to require that annotation still reads and
 * writes all of them.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import me.nortato.library.entities.customer.Customer;

public class CustomerSignup {
    @Expose private Customer customer;
    @Expose private Login login;
    @Expose private GoogleLogin google_login;

    public Customer getCustomer() {
        return customer;
    }

    public Login getLogin() {
        return login;
    }

    public GoogleLogin getGoogleLogin() {
        return google_login;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setGoogleLogin(GoogleLogin google_login) {
        this.google_login = google_login;
    }
}

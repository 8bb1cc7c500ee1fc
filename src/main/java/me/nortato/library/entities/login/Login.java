package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import me.nortato.library.other.Constants;

/**
 * E-mail login. password holds Auth.getPasswordHash of what was typed, never the plain text.
 */
public class Login {
    @Expose private String email_address;
    @Expose private String password;

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isValidEmail() {
        return email_address != null && email_address.matches(Constants.EMAIL_REGEX);
    }
}

/*
 * A login request that callers fill through setters and Gson serializes. No field has
 * @SerializedName, so the snake_case field names themselves become the JSON keys. Serializable, so
 * a filled instance can be carried between components before it is sent.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A Google sign-in: the Google account's id, e-mail, ID token and names, sent to the server.
 */
public class GoogleLogin implements Serializable {
    @Expose private String id;
    @Expose private String email_address;
    @Expose private String id_token;
    @Expose private String first_name;
    @Expose private String last_name;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
}

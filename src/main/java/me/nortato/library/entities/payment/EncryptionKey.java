package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.nortato.library.other.SecureUtils;

/**
 * The server's RSA public key (PEM) for sending card details encrypted. Its id tells the server
 * which key was used.
 */
@DatabaseTable(tableName = "encryptionkeys")
public class EncryptionKey {

    @DatabaseField(id = true)
    private int id;
    @SerializedName("public_key")
    @DatabaseField
    private String publicKey;

    public int getId() {
        return id;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String encryptString(String value) throws Exception {
        return SecureUtils.encryptWithPublicKey(this, value);
    }
}

/*
 * Encrypts text with an RSA public key supplied as a PEM string, and reads the device's Android
 * ID. encryptWithPublicKey strips the PEM header and footer and Base64-decodes the remaining body
 * into an X.509 key spec. It then encrypts the UTF-8 bytes with PKCS#1 v1.5 padding and returns
 * the ciphertext Base64-encoded.
 */
package me.nortato.library.other;

import android.provider.Settings;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.Cipher;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.EncryptionKey;

public class SecureUtils {

    private static String ENCODING = "UTF-8";
    private static String RSA_CIPHER_WITH_PKCS = "RSA/None/PKCS1Padding";
    private static String RSA_CIPHER = "RSA";

    private static String stripPublicKeyHeaders(String publicKey) {
        publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----", "");
        publicKey = publicKey.replace("-----END PUBLIC KEY-----", "");
        return publicKey;
    }

    // Encrypts the value with the RSA public key and returns the result Base64-encoded
    public static String encryptWithPublicKey(EncryptionKey publicKey, String valueToEncrypt) throws Exception {
        // A missing key fails here with this message rather than as a bare exception inside
        // stripPublicKeyHeaders.
        Objects.requireNonNull(publicKey.getPublicKey(), "Public key of Encryption Key returned null");
        byte[] inputBytes = valueToEncrypt.getBytes(ENCODING);

        PublicKey key = getRSAPublicKeyFromString(stripPublicKeyHeaders(publicKey.getPublicKey()));
        // PKCS#1 padding uses 11 bytes, so a 2048-bit key accepts at most 245 input bytes and
        // doFinal throws on longer input. Its 256-byte output becomes 344 Base64 characters, and
        // DEFAULT also inserts line breaks.
        Cipher cipher = Cipher.getInstance(RSA_CIPHER_WITH_PKCS);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(inputBytes);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private static PublicKey getRSAPublicKeyFromString(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_CIPHER);
        byte[] keyBytes = Base64.decode(key.getBytes(ENCODING), Base64.DEFAULT);
        return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static String getUniqueDeviceId() {
        return Settings.Secure.getString(NortatoApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

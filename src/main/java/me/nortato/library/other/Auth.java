package me.nortato.library.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for the login and for signing requests. Both are lower-case hex SHA-256; the server
 * computes the same values.
 */
public class Auth {

    /**
     * The hash sent and stored instead of the password itself.
     */
    public static String getPasswordHash(String plainPassword) {
        return sha256(plainPassword);
    }

    /**
     * The "hash" header of a signed request: SHA-256 of the e-mail address followed by the path
     * relative to the API address, e.g. "customer/image".
     */
    public static String generateHash(String emailAddress, String relativePath) {
        return sha256(emailAddress + relativePath);
    }

    private static String sha256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}

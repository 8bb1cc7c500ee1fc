package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.crypto.Cipher;

import stubs.server.StubServer.ApiException;

/**
 * Customers, their sign-in, profile picture, payment cards and loyalty points. The "accounts" of
 * data.json are there from the start: a venue's own account (a till) carries its venue_id, and
 * signs in with its plain "password" as the app sends it (hashed).
 */
class Accounts {

    /** Customer keys the server sets itself, or that are never stored. */
    private static final List<String> SERVER_KEYS = Arrays.asList("id", "customerid", "public_key", "passwordHash",
            "push_token", "payment_methods", "payment_method", "orders", "venue_id", "table_number", "email_address");
    private static final int KEY_ID = 1;
    /** A well-formed card the card issuer declines when the server verifies a new card. */
    private static final String DECLINED_CARD = "4000000000000002";

    static class Customer {
        final int id;
        String email;
        String passwordHash;
        String googleId;
        final String publicKey;
        final JsonObject profile = new JsonObject();
        final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
        int points;
        int venueId;
        byte[] image;

        Customer(int id, String email, String publicKey) {
            this.id = id;
            this.email = email;
            this.publicKey = publicKey;
        }
    }

    private final Data data;
    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Customer> byKey = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private static KeyPair sharedCardKey;
    private final KeyPair cardKey;
    private int nextCardId = 1;

    Accounts(Data data) {
        this.data = data;
        cardKey = cardKey();
        for (JsonElement e : Json.arr(data.root, "accounts")) {
            JsonObject profile = e.getAsJsonObject().deepCopy();
            String password = Json.str(profile, "password");
            profile.remove("password");
            Customer c = create(email(Json.str(profile, "email_address")), profile);
            c.passwordHash = StubServer.sha256(password);
            c.venueId = Json.integer(profile, "venue_id", 0);
        }
    }

    /** Made once for the JVM: each server start would otherwise spend a while on a new pair. */
    private static synchronized KeyPair cardKey() {
        if (sharedCardKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                sharedCardKey = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return sharedCardKey;
    }

    Customer byPublicKey(String publicKey) {
        return publicKey == null ? null : byKey.get(publicKey);
    }

    private Customer byEmail(String email) {
        for (Customer c : customers.values()) {
            if (c.email.equals(email)) return c;
        }
        return null;
    }

    private static String email(String address) {
        if (Json.isBlank(address)) throw new ApiException(400, 1000, "Please enter your email address");
        return address.trim().toLowerCase();
    }

    private Customer create(String email, JsonObject profile) {
        if (byEmail(email) != null) throw new ApiException(409, 1004, "An account with this email address already exists");
        byte[] key = new byte[16];
        random.nextBytes(key);
        Customer c = new Customer(customers.size() + 1, email, HexFormat.of().formatHex(key));
        merge(c, profile);
        c.points = Json.integer(Json.obj(data.root, "loyalty"), "welcome_points", 0);
        customers.put(c.id, c);
        byKey.put(c.publicKey, c);
        return c;
    }

    private static void merge(Customer c, JsonObject profile) {
        if (profile == null) return;
        for (Entry<String, JsonElement> e : profile.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) c.profile.add(e.getKey(), e.getValue());
        }
    }

    /** POST customer: {customer, login{email_address, password}} or {customer, google_login}. */
    JsonObject signup(JsonObject body) {
        JsonObject login = Json.obj(body, "login");
        JsonObject google = Json.obj(body, "google_login");
        JsonObject profile = Json.obj(body, "customer");
        if (google != null && login == null) return googleLogin(google, profile);
        if (login == null || Json.isBlank(Json.str(login, "password"))) {
            throw new ApiException(400, 1000, "Please choose a password");
        }
        String address = Json.str(login, "email_address");
        Customer c = create(email(address != null ? address : Json.str(profile, "email_address")), profile);
        c.passwordHash = Json.str(login, "password").toLowerCase();
        return customerJson(c);
    }

    /** POST login: the e-mail address and the client's password hash must match the signup's. */
    JsonObject login(JsonObject body) {
        Customer c = byEmail(email(Json.str(body, "email_address")));
        String password = Json.str(body, "password");
        if (c == null || c.passwordHash == null || password == null || !c.passwordHash.equalsIgnoreCase(password)) {
            throw new ApiException(401, 1002, "The email address or password is incorrect");
        }
        return customerJson(c);
    }

    /** POST login/google: signs in the account of that e-mail address, creating it the first time. */
    JsonObject googleLogin(JsonObject body) {
        return googleLogin(body, body);
    }

    private JsonObject googleLogin(JsonObject google, JsonObject profile) {
        String googleId = Json.str(google, "id");
        if (Json.isBlank(Json.str(google, "id_token")) && Json.isBlank(googleId)) {
            throw new ApiException(401, 1002, "Google sign-in failed");
        }
        String email = email(Json.str(google, "email_address"));
        Customer c = byEmail(email);
        if (c != null && c.googleId != null && googleId != null && !c.googleId.equals(googleId)) {
            throw new ApiException(401, 1002, "Google sign-in failed");
        }
        if (c == null) {
            JsonObject names = profile == null || profile == google ? new JsonObject() : profile.deepCopy();
            for (String key : new String[] {"first_name", "last_name"}) {
                if (google.has(key) && !names.has(key)) names.add(key, google.get(key));
            }
            c = create(email, names);
        }
        if (googleId != null) c.googleId = googleId;
        return customerJson(c);
    }

    void forgotPassword(String address) {
        Customer c = byEmail(email(address));
        if (c != null) System.out.println("stub server: password reset e-mail for " + c.email);
    }

    JsonObject customerJson(Customer c) {
        JsonObject json = c.profile.deepCopy();
        json.addProperty("customerid", c.id);
        json.addProperty("venue_id", c.venueId);
        json.addProperty("table_number", 0);
        json.addProperty("email_address", c.email);
        json.addProperty("public_key", c.publicKey);
        json.add("payment_methods", cards(c));
        return json;
    }

    /**
     * PUT customer: the app sends the whole customer, leaving out the fields it has cleared, so
     * the profile becomes the fields sent; a new e-mail address must be free.
     */
    JsonObject update(Customer c, JsonObject body) {
        String address = Json.str(body, "email_address");
        if (!Json.isBlank(address) && !email(address).equals(c.email)) {
            if (byEmail(email(address)) != null) {
                throw new ApiException(409, 1004, "An account with this email address already exists");
            }
            c.email = email(address);
        }
        c.profile.entrySet().removeIf(e -> !body.has(e.getKey()));
        merge(c, body);
        return customerJson(c);
    }

    JsonObject putImage(Customer c, byte[] jpeg, String host) {
        if (jpeg.length == 0) throw new ApiException(400, 1000, "The picture is empty");
        c.image = jpeg;
        c.profile.addProperty("image_thumb_url", "http://" + host + StubServer.BASE_PATH + "images/customers/" + c.id + ".jpg");
        return customerJson(c);
    }

    byte[] image(int customerId) {
        Customer c = customers.get(customerId);
        if (c == null || c.image == null) throw new ApiException(404, 1003, "Not found");
        return c.image;
    }

    JsonObject feedback(Customer c, JsonObject body) {
        int rating = Json.integer(body, "rating", 0);
        if (rating < 1 || rating > 5) throw new ApiException(400, 1000, "Please choose a rating from 1 to 5");
        System.out.println("stub server: feedback from customer " + c.id + ": " + body);
        return body;
    }

    JsonObject loyalty(Customer c, Data.Venue venue) {
        JsonObject json = new JsonObject();
        json.addProperty("points_balance", c == null ? 0 : c.points);
        json.add("rewards", Json.bool(venue.settings, "loyalty", false) ? Json.arr(venue.json, "rewards") : new JsonArray());
        return json;
    }

    // Payment cards

    JsonObject encryptionKey() {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(cardKey.getPublic().getEncoded());
        JsonObject json = new JsonObject();
        json.addProperty("id", KEY_ID);
        json.addProperty("public_key", "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----");
        return json;
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, cardKey.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).trim();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiException(400, 1012, "The card details could not be read");
        }
    }

    JsonArray cards(Customer c) {
        JsonArray result = new JsonArray();
        for (JsonObject card : c.cards.values()) result.add(card);
        return result;
    }

    JsonObject card(Customer c, int id) {
        JsonObject card = c.cards.get(id);
        if (card == null) throw new ApiException(404, 1003, "This card could not be found");
        return card;
    }

    /** POST customer/payment_methods: decrypts number and CVV, checks them and keeps the card masked. */
    JsonObject addCard(Customer c, JsonObject body) {
        if (Json.isBlank(Json.str(body, "card_number")) || Json.isBlank(Json.str(body, "cvv"))) {
            throw new ApiException(400, 1012, "Please enter the card number and security code");
        }
        if (body.has("forward_encryption_key_id") && Json.integer(body, "forward_encryption_key_id", 0) != KEY_ID) {
            throw new ApiException(400, 1012, "The card details could not be read");
        }
        String number = decrypt(Json.str(body, "card_number")).replaceAll("[ -]", "");
        String cvv = decrypt(Json.str(body, "cvv"));
        if (!number.matches("\\d{12,19}") || !luhn(number)) throw new ApiException(400, 1012, "The card number is not valid");
        if (!cvv.matches("\\d{3,4}")) throw new ApiException(400, 1012, "The security code is not valid");
        if (number.equals(DECLINED_CARD)) throw new ApiException(402, 1012, "Your card was declined");
        JsonObject card = new JsonObject();
        card.addProperty("id", 0);
        card.addProperty("active", true);
        card.addProperty("brand", Json.str(body, "brand"));
        card.addProperty("first_name", Json.str(body, "first_name"));
        card.addProperty("last_name", Json.str(body, "last_name"));
        card.addProperty("masked_card_number", "**** **** **** " + number.substring(number.length() - 4));
        setExpiry(card, Json.str(body, "expiry_month"), Json.str(body, "expiry_year"));
        JsonObject address = Json.obj(body, "billing_address_attributes");
        card.add("billing_address_attributes", address == null ? new JsonObject() : address);
        card.addProperty("id", nextCardId);
        c.cards.put(nextCardId++, card);
        return card;
    }

    /** PUT customer/payment_methods/{id}: name, expiry, brand and billing address. */
    JsonObject updateCard(Customer c, int id, JsonObject body) {
        JsonObject card = card(c, id);
        for (String key : new String[] {"first_name", "last_name", "brand"}) {
            if (!Json.isBlank(Json.str(body, key))) card.addProperty(key, Json.str(body, key));
        }
        if (body.has("expiry_month") || body.has("expiry_year")) {
            setExpiry(card, Json.str(body, "expiry_month") != null ? Json.str(body, "expiry_month") : Json.str(card, "expiry_month"),
                    Json.str(body, "expiry_year") != null ? Json.str(body, "expiry_year") : Json.str(card, "expiry_year"));
        }
        JsonObject address = Json.obj(body, "billing_address_attributes");
        if (address != null) {
            for (Entry<String, JsonElement> e : address.entrySet()) card.getAsJsonObject("billing_address_attributes").add(e.getKey(), e.getValue());
        }
        return card;
    }

    void deleteCard(Customer c, int id) {
        card(c, id);
        c.cards.remove(id);
    }

    private static void setExpiry(JsonObject card, String month, String year) {
        YearMonth expiry;
        try {
            int y = Integer.parseInt(year.trim());
            expiry = YearMonth.of(y < 100 ? 2000 + y : y, Integer.parseInt(month.trim()));
        } catch (RuntimeException e) {
            throw new ApiException(400, 1012, "The expiry date is not valid");
        }
        if (expiry.isBefore(YearMonth.now())) throw new ApiException(400, 1012, "This card has expired");
        card.addProperty("expiry_month", String.format("%02d", expiry.getMonthValue()));
        card.addProperty("expiry_year", String.valueOf(expiry.getYear()));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}

/*
 * Reads values from Gson objects without failing on missing data. Money is rounded to two places
 * half-up, arrays default to a new empty one, and a path segment that is not an integer becomes a
 * 404 ApiException.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Null-safe reads from Gson trees; an absent key, a JSON null or a null object give the default. */
final class Json {

    private Json() {
    }

    private static JsonElement get(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = get(o, key);
        return e == null ? fallback : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = get(o, key);
        return e == null ? fallback : e.getAsBoolean();
    }

    /** A money amount, rounded to pence. */
    static BigDecimal money(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return (e == null ? BigDecimal.ZERO : e.getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A numeric path segment; anything else is a 404. */
    static int id(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiException(404, 1003, "Not found");
        }
    }
}
